/*
 * Stand-in for Umeng analytics (its servers can't be had here): each call is logged under tag
 * UMeng.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "UMeng";

    public enum PageMode {
        AUTO
    }

    /**
     * Only logs; nothing is stored or uploaded, whereas Umeng records the event for reporting.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    public static void onProfileSignIn(String provider, String id) {
        Log.i(TAG, "onProfileSignIn " + provider + " " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff");
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "setSessionContinueMillis " + millis);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode " + mode);
    }
}
