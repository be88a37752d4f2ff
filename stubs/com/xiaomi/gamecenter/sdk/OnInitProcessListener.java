/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt here): init
 * callback.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethod, int gameConfig);

    void onMiSplashEnd();
}
