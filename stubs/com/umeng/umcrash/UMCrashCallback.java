/*
 * Stand-in for Umeng crash reporting (its servers can't be had here): the callback that gives
 * custom info.
 */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
