/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt here): exit dialog
 * callback.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
