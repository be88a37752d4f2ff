/*
 * Stand-in for Umeng crash reporting (its servers can't be had here): each call is logged under tag
 * UMeng.
 */
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    private static final String TAG = "UMeng";

    public static void setAppVersion(String version, String subVersion, String buildId) {
        Log.i(TAG, "setAppVersion " + version + " " + subVersion + " " + buildId);
    }

    public static void registerUMCrashCallback(UMCrashCallback callback) {
        Log.i(TAG, "registerUMCrashCallback " + callback.onCallback());
    }
}
