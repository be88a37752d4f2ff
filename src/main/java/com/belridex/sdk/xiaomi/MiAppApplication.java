/*
 * Bridges the Xiaomi game SDK to the Cocos2d-x JavaScript layer through static entry points. Every
 * entry point acts on AppActivity.instance, so that activity must exist before any of them run.
 * onCreate stores the application instance and the app id and key in static fields. agreed then
 * tells the SDK that the user accepted the privacy terms and asks the activity to initialise the
 * SDK. loginXiaomi and gameExit pass listeners to the SDK, and login results go back to script
 * through AppBridge.onSdkLoginInfo, evaluated on the GL thread.
 */
package com.belridex.sdk.xiaomi;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MiAppApplication extends Application {
    private static final String TAG = MiAppApplication.class.getName();
    public static MiAppApplication instance;
    public static MiAppInfo appInfo;
    public static boolean miSplashEnd;
    /**
     * Sent as the first argument of the successful AppBridge.onSdkLoginInfo call; being public and
     * mutable, it is read when the GL-thread runnable runs, not when login starts.
     */
    public static String loginOrigin = "6";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        instance = this;

        // 初始化SDK信息
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
    }

    public static void agreed() {
        // 用户同意隐私协议后通知SDK，再初始化
        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);

        AppActivity.instance.sdkInit();
    }

    public static void loginXiaomi() {
        MiCommplatform.getInstance().miLogin(AppActivity.instance, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                // Codes -12 and -102 and any unlisted code all call AppBridge.onSdkLoginInfo with
                // no arguments, so script gets the same empty callback for each of them and cannot
                // tell them apart.
                switch (code) {
                    case -12:
                        //取消登录
                        Log.i(TAG, "取消登录: ");
                        // evalString is posted to the GL thread because the Cocos script engine
                        // runs there, not on the thread that delivers the SDK callback.
                        AppActivity.instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "AppBridge.onSdkLoginInfo()");
                            }
                        });
                        break;
                    case -18006:
                        //登录操作正在进行中
                        Log.i(TAG, "登录操作正在进行中: ");
                        // The posted runnable is empty, so script receives no callback for this
                        // code.
                        AppActivity.instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                        break;
                    case -102:
                        Log.d(TAG, "登录失败----" + code);
                        //登录失败
                        AppActivity.instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "AppBridge.onSdkLoginInfo()");
                            }
                        });
                        break;
                    case 0:
                        //登录成功
                        final String uid = info.getUid();
                        final String session = info.getSessionId();
                        Log.d(TAG, "info " + uid);
                        AppActivity.instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.i(TAG, "登录成功----");
                                // With uid 123 and session abc this evaluates
                                // AppBridge.onSdkLoginInfo("6","abc","123"): origin, then session,
                                // then uid, each wrapped in double quotes.
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "AppBridge.onSdkLoginInfo(\"" + loginOrigin + "\",\"" +
                                                session + "\",\"" + uid + "\")");

                            }
                        });
                        break;
                    default:
                        Log.i(TAG, "loginDefult: ");
                        AppActivity.instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "AppBridge.onSdkLoginInfo()");
                            }
                        });
                        //其他错误码
                        break;
                }
            }
        });
    }

    public static void gameExit() {
        MiCommplatform.getInstance().miAppExit(AppActivity.instance, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 ends the process, by killing its own pid; any other code returns
                // here and the game keeps running.
                if (code == 10001) {//10001为游戏退出的错误码
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public static void toastTips(final String msg) {
        Log.d(TAG, "退出游戏");
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prefixing with an empty string turns a null msg into the text null; the toast is
                // posted with runOnUiThread because it must be shown from the UI thread.
                Toast.makeText(AppActivity.instance, "" + msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
