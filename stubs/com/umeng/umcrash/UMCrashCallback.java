/*
 * Stand-in for Umeng crash reporting's callback for custom info (its servers can't be had here): each call is logged under tag UMeng.
 */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
