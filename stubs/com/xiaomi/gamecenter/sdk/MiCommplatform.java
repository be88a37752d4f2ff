/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt here). Init ends the
 * SDK splash at once; login asks for consent first and then shows a plain 登录 / 取消 dialog whose
 * account is made on this device; exit shows 退出 / 取消; payment always answers unpaid. Every answer
 * arrives on the main thread after the call has returned.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_CANCEL = -12;
    private static final int LOGIN_FAILED = -102;
    private static final int LOGIN_IN_PROGRESS = -18006;
    private static final int EXIT_CONFIRMED = 10001;
    private static final int EXIT_CANCELLED = 10000;
    private static final int PAY_UNPAID = -18004;

    private static MiCommplatform instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** What miUniPay answers: unpaid. Only test code sets it otherwise. */
    private static int payCode = PAY_UNPAID;

    private boolean userAgreed = false;
    private AlertDialog loginDialog;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        // Always reports one login method and config 0 with no server contact, where the SDK's
        // Init talks to Xiaomi's services.
        handler.post(() -> {
            listener.finishInitProcess(Collections.singletonList("xiaomi"), 0);
            listener.onMiSplashEnd();
        });
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
        userAgreed = true;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        if (!userAgreed) {
            handler.post(() -> listener.finishLoginProcess(LOGIN_FAILED, null));
            return;
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            handler.post(() -> listener.finishLoginProcess(LOGIN_IN_PROGRESS, null));
            return;
        }
        loginDialog = new AlertDialog.Builder(activity)
                .setTitle("小米账号登录")
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    loginDialog = null;
                    // The session id is a fresh random UUID on every login, so no server could
                    // verify it, unlike the SDK's, which Xiaomi's servers issue.
                    MiAccountInfo info = new MiAccountInfo(deviceUid(activity), UUID.randomUUID().toString());
                    handler.post(() -> listener.finishLoginProcess(LOGIN_SUCCESS, info));
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    loginDialog = null;
                    handler.post(() -> listener.finishLoginProcess(LOGIN_CANCEL, null));
                })
                .show();
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> handler.post(() -> listener.onExit(EXIT_CONFIRMED)))
                .setNegativeButton("取消", (dialog, which) -> handler.post(() -> listener.onExit(EXIT_CANCELLED)))
                .show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        // payCode is read when miUniPay is called, so a later change does not alter an answer
        // already posted. No payment screen is shown, unlike the SDK.
        final int code = payCode;
        handler.post(() -> listener.finishPayProcess(code));
    }

    /** The account id of this device: made once and kept. */
    private static String deviceUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mi_stub_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
