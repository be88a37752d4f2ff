/*
 * Shows a banner ad at the bottom of the game's activity and tells JavaScript whether it appeared.
 * showBanner first hides any current banner. Then, if isHavePromise is set, init builds a new
 * MMAdBanner and setPos hands a layout rule to loadAD, which prepares the config and container and
 * starts the load. A loaded ad is placed in a fresh container over contentView and shown, and each
 * outcome goes through javaCallJs as 1 or 0. The singleton and static fields are shared by every
 * path, and adShowId lets hideBanner cancel a load already under way.
 */
package com.belridex.sdk.ad;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BannerControl {

    /**
     * Rebuilt by every loadAD; the load callback reads the banner container back from this field
     * rather than from a local, so it sees whichever config was set last.
     */
    public static MMAdConfig adConfig;
    public static final String TAG = "BannerControl";
    /**
     * A RelativeLayout rule verb passed to addRule for both the load container and the display
     * container; setPos always passes CENTER_IN_PARENT.
     */
    public int uiEnum;
    /**
     * The activity's android.R.id.content frame, looked up once when the singleton is first made;
     * the display container is added to and removed from it.
     */
    public static FrameLayout contentView;
    public static RelativeLayout bannerView;
    /**
     * Wrapper for the shown banner; set in the load callback, then removed from contentView and
     * set to null by hideBanner.
     */
    public static RelativeLayout mAdContainer;
    private MMAdBanner banner;
    private MMBannerAd bannerAd;
    public String id;
    /**
     * This class never sets it; while it is false, showBanner loads nothing and reports 0.
     */
    public boolean isHavePromise = false;
    private static BannerControl instance;
    /**
     * The first call also caches contentView, so AppActivity.instance must already exist and have
     * its content set.
     */
    public static BannerControl getInstance() {
        if (instance == null) {
            instance = new BannerControl();
            contentView = AppActivity.instance.findViewById(android.R.id.content);
        }
        return instance;
    }
    public static void showBanner(String sdkId, String key, String pos){
        // Hiding first bumps adShowId, so an earlier load that shows later removes itself instead
        // of reporting 1; the view removal is posted and runs after this call.
        hideBanner();
        Log.i(TAG, "showBanner: ");
        if(getInstance().isHavePromise){
            getInstance().init(sdkId,pos);
        }else {
            javaCallJs(false);
        }
    }

    /**
     * Drops the previous banner, builds a new one for sdkId and starts the load through setPos;
     * pos is only logged there.
     */
    private void init(String sdkId, String pos){
        Log.i(TAG, "最终使用的bannerid: "+sdkId);
        if(banner != null){
            banner = null;
            if(bannerAd != null){
                bannerAd.destroy();
            }
        }
        banner = new MMAdBanner(AppActivity.instance,sdkId);
        banner.onCreate();
        getInstance().setPos(pos,sdkId);
    }

    /**
     * pos is stored in uiEnum so that the load callback, which runs later, uses the same rule for
     * the display container.
     */
    private void loadAD(int pos) {
        getInstance().uiEnum = pos;
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        bannerView = new RelativeLayout(AppActivity.instance);
        // Fixed pixel size of 1000 by 220, held to the bottom of its parent plus the rule in
        // uiEnum.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1000, 220);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(getInstance().uiEnum);
        bannerView.setLayoutParams(layoutParams);
        adConfig.setBannerContainer(bannerView);
        adConfig.setBannerActivity(AppActivity.instance);//设置使用banner广告的activity
        // The show generation is captured when the load starts. hideBanner bumps it, so a hide
        // that runs before the ad is shown makes onAdShow remove the ad instead of reporting
        // success.
        final int id = adShowId;
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(final List<MMBannerAd> ads) {
                // Any earlier ad is destroyed before the new list is looked at, even when the list
                // turns out to be empty.
                if(bannerAd != null){
                    bannerAd.destroy();
                    bannerAd = null;
                }
                // A null or empty list is reported as 0.
                if (ads != null && ads.size() > 0) {
                    Log.i(TAG, "onBannerAdLoaded: 有ad");
                    try {
                        mAdContainer = new RelativeLayout(AppActivity.instance);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1000, 220);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(getInstance().uiEnum);
                        ViewGroup bannerParent = (ViewGroup) adConfig.getBannerContainer().getParent();
                        if(bannerParent != null){
                            bannerParent.removeView(adConfig.getBannerContainer());  //先从原父view中移除，才能加入新容器
                        }
                        mAdContainer.addView(adConfig.getBannerContainer(),layoutParams);
                        // contentView is a FrameLayout, so the newly added container is drawn
                        // above the views already in it.
                        contentView.addView(mAdContainer);
                        bannerAd = ads.get(0);
                        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
                            @Override
                            public void onAdShow() {
                                Log.i(TAG, "onAdShow: ");
                                // Example: the load begins with adShowId 3, so id is 3; a
                                // hideBanner raises it to 4 before the ad shows, so 3 != 4 and
                                // hideBanner runs again (adShowId becomes 5), removing this
                                // container and sending nothing to JavaScript.
                                if(id != adShowId){
                                    hideBanner();
                                }else {
                                    javaCallJs(true);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                Log.i(TAG, "onAdClicked: ");
                            }

                            @Override
                            public void onAdDismissed() {
                                Log.i(TAG, "onAdDismissed: ");
                            }

                            @Override
                            public void onAdRenderFail(int errorcode, String msg) {
                                Log.i(TAG, "onAdRenderFail: "+errorcode);
                                javaCallJs(false);
                            }
                        });
                    }catch (Exception e){}

                    }else {
                        Log.i(TAG, "onBannerAdLoaded: 无ad");
                    javaCallJs(false);
                }

            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.i(TAG, "onBannerAdLoadError: "+mmAdError.errorCode);
                javaCallJs(false);
            }
        });
    }
    /**
     * 隐藏广告
     */
    private static int adShowId = 1;
    /**
     * The removal is posted to the UI thread and happens after this method returns; the counter is
     * bumped at once, so a load under way sees the hide.
     */
    public static void hideBanner() {

        Log.d(TAG, "调用hideBanner: ");
        adShowId++;
            //在主线程中移除视图
            AppActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    // The null check lets hideBanner run when nothing is shown, or twice in a row.
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                        contentView.removeView(mAdContainer);
                        mAdContainer = null;
                    }
                    // The ad is destroyed, but the field keeps its reference until
                    // onBannerAdLoaded clears it.
                    if (getInstance().bannerAd != null) {
                        getInstance().bannerAd.destroy();

                    }
                }
            });
    }
    /**
     * 设置广告位置，目前固定居中
     * @param index
     * @param key
     */
    private static void setPos(String index, String key){
        // index is only logged and key is unused.
        Log.d(TAG, index);
        getInstance().loadAD(RelativeLayout.CENTER_IN_PARENT);
    }
    private MMBannerAd.AdBannerActionListener getListener(){
        return new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");
                javaCallJs(true);
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");

            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "onAdDismissed: ");

            }

            @Override
            public void onAdRenderFail(int errorcode, String msg) {
                Log.i(TAG, "onAdRenderFail: "+errorcode);
                javaCallJs(false);
            }
        };
    }
    /**
     * banner的返回信息
     */
    public static void javaCallJs(final boolean isSuccess) {
        // Cocos2d-x runs the JavaScript engine on the GL thread, so the call is posted there; it
        // evaluates SdkUtil.bannerStateCall(1) on success and SdkUtil.bannerStateCall(0)
        // otherwise.
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(isSuccess){
                    Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.bannerStateCall(" + 1 + ")");
                }else {
                    Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.bannerStateCall(" + 0 + ")");
                }
            }
        });
    }
}
