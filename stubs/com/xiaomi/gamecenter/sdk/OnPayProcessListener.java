/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt here): payment
 * result callback.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
