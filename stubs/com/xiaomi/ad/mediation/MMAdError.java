/*
 * Stand-in for the Xiaomi ad SDK (ads are not rebuilt here): why a load failed. A blank ad id fails
 * with ERROR_INVALID_TAG_ID.
 */
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MMAdError {
    public static final int ERROR_INVALID_TAG_ID = -300;

    /** Every ad callback of the stand-in is posted here, after the call that asked for it. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The error for an ad id that cannot be loaded, or null when it can. */
    public static MMAdError checkTagId(String tagId) {
        return TextUtils.isEmpty(tagId == null ? null : tagId.trim())
                ? new MMAdError(ERROR_INVALID_TAG_ID, "invalid ad tag id") : null;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
