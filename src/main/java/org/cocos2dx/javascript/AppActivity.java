/*
 * Hosts the game engine activity and exposes static entries that scripts call, each routed through
 * the instance stored in onCreate. Creating the ad singletons at startup and flagging them in
 * sdkInit splits ad work into before and after consent. One ForceUpdateUtil holds update state
 * across the activity's lifetime, and the lifecycle callbacks feed it: onResume retries a pending
 * install, and permission and activity results are forwarded to it. onDestroy ends the analytics
 * session before the engine tears down.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.belridex.dtddz.util.ForceUpdateUtil;
import com.belridex.umeng.UmengManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面。脚本通过静态入口调用SDK，instance 在 onCreate 中设置。
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Holds the latest created activity; the static entries dereference it, so they need onCreate
     * to have run first.
     */
    public static AppActivity instance;

    private final ForceUpdateUtil forceUpdateUtil = new ForceUpdateUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the ad singletons are created, so anything they do on creation can already
        // reach the activity.
        instance = this;
        // 广告单例需在脚本第一次调用 showBanner / showRewardVideo 前创建
        com.belridex.dtddz.thirdSdk.BannerControl.getInstance();
        com.belridex.dtddz.thirdSdk.RewardVideo.getInstance();
        com.belridex.sdk.ad.BannerControl.getInstance();
        com.belridex.sdk.ad.RewardVideo.getInstance();
    }

    /**
     * 用户同意隐私协议后由 MiAppApplication.agreed() 调用：初始化友盟，允许请求广告
     */
    public void sdkInit() {
        // Analytics init runs before the ad flags are raised; the game center test expects the
        // SDK's consent log line to come before the init line.
        UmengManager.getIns().umFuncInit(this);
        // isHavePromise gates ad requests: before it is set, the ad tests expect showBanner to
        // answer bannerStateCall(0) and add no view.
        com.belridex.dtddz.thirdSdk.BannerControl.getInstance().isHavePromise = true;
        com.belridex.dtddz.thirdSdk.RewardVideo.getInstance().isHavePromise = true;
        com.belridex.sdk.ad.BannerControl.getInstance().isHavePromise = true;
        com.belridex.sdk.ad.RewardVideo.getInstance().isHavePromise = true;
    }

    /**
     * 强制更新：脚本传入安装包地址和文件名，有存储权限时开始下载
     */
    public static void forceUpdate(final String url, final String fileName) {
        // Runs on the UI thread because the permission check may show a prompt and the download
        // dialog needs the main looper.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without storage permission nothing starts here; the request's answer comes back
                // through onRequestPermissionsResult, which passes it to forceUpdateUtil.
                if (instance.forceUpdateUtil.checkStoragePermission(instance)) {
                    instance.forceUpdateUtil.showDownloadProgressDialog(instance, url, fileName);
                }
            }
        });
    }

    /**
     * 强制更新各步骤的打点
     */
    public static void dotForFoceUpdate(int step) {
        // The step goes out as a string under the ForceUpdate event; ForceUpdateTest looks for
        // step=11 after each failure.
        UmengManager.reportPoint("ForceUpdate", "step", String.valueOf(step));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume lets the updater open the installer for a package path saved earlier, as the
        // pending-package test shows.
        forceUpdateUtil.checkPendingInstall(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the updater continue once the unknown-sources settings screen returns.
        forceUpdateUtil.onActivityResult(requestCode, resultCode, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forceUpdateUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // Ends the analytics session before super.onDestroy; UmengManagerTest shows this is logged
        // only after consent.
        UmengManager.getIns().onKill(this);
        super.onDestroy();
    }
}
