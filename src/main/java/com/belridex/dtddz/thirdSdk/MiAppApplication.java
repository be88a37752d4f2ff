/*
 * Sets up Mi SDK app info at process start and gives the game static entry points for privacy
 * consent, login, exit and toast messages. agreed comes first: it passes the user's consent to
 * MiCommplatform and then calls AppActivity.sdkInit. loginXiaomi maps the SDK login result codes
 * to AppBridge.onSdkLoginInfo calls on the GL thread, with three arguments on success and none
 * otherwise. miSplashEnd is the flag SplashActivity polls before leaving the splash.
 */
package com.belridex.dtddz.thirdSdk;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.belridex.umeng.UmengManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.List;

public class MiAppApplication extends Application {
    /**
     * Set in onCreate; the static methods use AppActivity.instance rather than this field.
     */
    public static MiAppApplication instance;

    /**
     * Holds the app id and key set in onCreate.
     */
    public static MiAppInfo appInfo;
    private static final String TAG = MiAppApplication.class.getName();
    /**
     * Sent as the first argument of the success login callback to JS.
     */
    public static String loginOrigin = "6";

    /**
     * SplashActivity checks this every 200 ms and moves on only once it is true.
     */
    public static boolean miSplashEnd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");

        instance = this;
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");//APPID
        appInfo.setAppKey("YOUR_MI_APP_KEY");//APPKEY
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                Log.i(TAG, "finishInitProcess: " + loginMethod + " " + gameConfig);
            }

            @Override
            public void onMiSplashEnd() {
                miSplashEnd = true;
            }
        });
        UmengManager.getIns().preInitUmeng(this);
    }

    /**
     * Both calls go through AppActivity.instance, so the game activity must already exist.
     */
    public static void agreed() {
        // 允许隐私协议
        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);
        // 初始化
        AppActivity.instance.sdkInit();
    }

    /**
     * 小米登录
     */
    public static void loginXiaomi() {
        // 登录
        MiCommplatform.getInstance().miLogin(AppActivity.instance, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Codes 0, -12, -102 and any other value each send one onSdkLoginInfo call to JS;
                // -18006 posts an empty runnable and sends nothing.
                switch (code) {
                    case -18006:
                        Log.i(TAG, "登录操作正在进行中: ");

                        AppActivity.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case 0:

                        // uid and session are read here and captured by the GL-thread runnable
                        // below.
                        String uid = miAccountInfo.getUid();
                        String session = miAccountInfo.getSessionId();
                        Log.d(TAG, "info " + uid);
                        AppActivity.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "登录成功----");
                                // Example: with uid u1 and session s1 this evaluates
                                // AppBridge.onSdkLoginInfo("6","s1","u1"); note session comes
                                // before uid.
                                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onSdkLoginInfo(" + "\"" + loginOrigin + "\"" +  "," + "\"" + session + "\"" + "," + "\"" + uid + "\"" +")");
                            }
                        });
                        break;
                    case -12:
                        Log.i(TAG, "取消登录: ");

                        AppActivity.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onSdkLoginInfo()");
                            }
                        });
                        break;
                    case -102:
                        Log.d(TAG, "登录失败----"+code);

                        AppActivity.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onSdkLoginInfo()");
                            }
                        });
                        break;
                    default:
                        Log.i(TAG, "loginDefult: ");

                        AppActivity.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onSdkLoginInfo()");
                            }
                        });
                        break;
                }
            }
        });
    }
    /**
     * Only code 10001 ends the game, by killing the process directly; any other code leaves it
     * running.
     */
    public static void gameExit() {
        MiCommplatform.getInstance().miAppExit(AppActivity.instance, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001：确认退出游戏
                if (code == 10001) {

                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }
        });
    }

    /**
     * Posts to the UI thread because a Toast must be shown from there; msg+"" turns a null msg
     * into the text "null".
     */
    public static void toastTips(String msg) {
        Log.d(TAG, "退出游戏");
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.instance, msg+"", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
