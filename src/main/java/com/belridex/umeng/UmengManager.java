/*
 * Wraps Umeng analytics and crash reporting in one lazily created instance reached through getIns.
 * preInitUmeng does the pre-initialisation. umFuncInit grants the policy, sets a 40 second session
 * interval, initialises the SDK, turns on logging, requests the OAID, reports an Init event and
 * configures crash reporting. readyInit sets the static isReadyInit flag that onKill checks. Event
 * reports share the pointMap field, and each report replaces it with a fresh one-entry map.
 */
package com.belridex.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;

public class UmengManager {

    private static final  String TAG = "UmengManager";
    private static UmengManager INS;

    private String umengkey = "YOUR_UMENG_APPKEY";
    private String chanel = "ddzXiaomi";
    /**
     * Static so that setGameVersion can change it before any instance exists; umFuncInit reads it
     * when configuring UMCrash, so a setGameVersion call made after that no longer reaches crash
     * reporting.
     */
    private static String gameVersion = "1.0.0";
    /**
     * Set only by readyInit and never cleared, so once initialised it stays true for the life of
     * the process.
     */
    private static boolean isReadyInit = false;

    // 事件上报的参数表
    private HashMap pointMap = new HashMap();

    public static UmengManager getIns() {
        if (INS == null) {
            INS = new UmengManager();
        }
        return INS;
    }

    // 初始化前预定义 开启
    public void preInitUmeng(Context context) {
        UMConfigure.preInit(context, umengkey, chanel);

        //应用初始化时间收集开启
        UMConfigure.setProcessEvent(true);
        Log.i(TAG, "preInitUmeng: ");



    }
    // 初始化前预定义  结束

    public void readyInit(Context context) {
        UMConfigure.init(context, umengkey, chanel, UMConfigure.DEVICE_TYPE_PHONE, "");

        isReadyInit = true;
        Log.i(TAG, "readyInit: ");
    }

    //退出时使用，初始化后才生效
    public void onKill(Context context) {
        // Before readyInit has run, this returns without telling the SDK the process is ending and
        // without signing the profile off.
        if(!isReadyInit) return;
        MobclickAgent.onKillProcess(context);
        profileSignOff();
        Log.i(TAG, "onKill: ");
    }

    //设置会话间隔
    public void setSessionContinueMillis(long sleepTime) {
        MobclickAgent.setSessionContinueMillis(sleepTime);
    }
    public void setDebugLog(boolean enabled){
        UMConfigure.setLogEnabled(enabled);
    }

    //获取 oaid 并打印
    public void getOaid(Context context) {
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                Log.i(TAG, "onGetOaid: "+oaid);
            }
        });
    }

    /**
     * The policy grant and the session interval are set before readyInit, and the init event is
     * reported after it.
     */
    public void umFuncInit(Context context) {
        //调用SDK隐私合规接口
        UMConfigure.submitPolicyGrantResult(context, true);
        // 设置会话间隔为40秒
        setSessionContinueMillis(40000L);
        //初始化SDK
        readyInit(context);
        //用户日志信息输出总开关
        setDebugLog(true);
        //oaid 获取
        getOaid(context);
        //页面采集模式为自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Sends event Init carrying the single pair InitSuccess=001.
        setDataPoint(context,"Init","InitSuccess","001");

        // 崩溃
        Log.i(TAG, "初始化友盟的游戏版本号: "+gameVersion);
        // Uses gameVersion as it stands at this call, which is 1.0.0 unless setGameVersion ran
        // earlier.
        UMCrash.setAppVersion(gameVersion, "release", "1");
        //注册回调接口设置自定义信息
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                // The returned text is attached to crash reports as the custom information.
                return "应用发生了闪退";
            }
        });

    }

    //上报事件
    public void setDataPoint(Context context, String pointNum, String key, String datas){
        // A new map on each call keeps keys from earlier events out of this one; the map stored in
        // the field is the same object handed to the SDK.
        pointMap = new HashMap();
        pointMap.put(key, datas);
        MobclickAgent.onEventObject(context, pointNum, pointMap);

    }

    /**
     * 设置用户登录的Id及账号来源。
     *
     * @param id:用户登录的唯一Id
     * @param loginChanel:用户账号的来源
     */
    public static void profileSignIn(String loginChanel,String id) {
        MobclickAgent.onProfileSignIn(loginChanel,id);
    }

    /**
     * 用户登出。
     */
    public static void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    // 全局上报点
    public static void reportPoint(String pointNum,String key,String datas){
        // This throws if getIns() has never been called. Like setDataPoint, it starts a new map, so
        // each event carries only its own key.
        INS.pointMap = new HashMap();
        INS.pointMap.put(key,datas);
        MobclickAgent.onEventObject(AppActivity.instance, pointNum, INS.pointMap);
    }

    public static void  setGameVersion(String version) {
        Log.i(TAG, "传入的版本号: "+version);
        gameVersion = version;
    }

}
