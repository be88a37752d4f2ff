/*
 * Shows one banner ad at the bottom of the game's root content view and reports its state to
 * JavaScript. showBanner first queues hideBanner, then, if isHavePromise is set, calls init, which
 * builds a fresh MMAdBanner and goes through setPos to loadAD. loadAD builds the SDK container and
 * config, and its load listener moves that container into a new mAdContainer under contentView and
 * shows the first ad. Views and the current ad sit in static or singleton fields shared by these
 * methods, and adShowId lets a late load see that hideBanner ran meanwhile.
 */
package com.belridex.dtddz.thirdSdk;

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
    public static final String TAG = "BannerControl";
    /**
     * Created lazily by getInstance; showBanner reads this field directly, so getInstance must
     * have run before the first showBanner.
     */
    public static BannerControl instance;
    public String id;
    /**
     * RelativeLayout rule verb that loadAD stores and adds to both the SDK container's and the
     * outer layout's params.
     */
    public int uiEnum;
    /**
     * Config of the latest load; the load callback reads the banner container back through this
     * field rather than through bannerView.
     */
    public static MMAdConfig adConfig;

    /**
     * Render target handed to the SDK; a new one is created for every load.
     */
    public static RelativeLayout bannerView;
    /**
     * The activity's android.R.id.content frame, captured once when the singleton is created;
     * mAdContainer is added to it.
     */
    public static FrameLayout contentView;

    /**
     * Loader for the current ad unit id, replaced on every init.
     */
    private MMAdBanner banner;
    /**
     * Ad shown from the last successful load; destroyed before a newer ad replaces it and by
     * hideBanner.
     */
    private MMBannerAd bannerAd;

    // 展示序号，每次hideBanner()加一，用于判断加载回来的广告是否已被隐藏
    private static int adShowId = 1;
    /**
     * When false, showBanner requests nothing and JS is told the banner failed.
     */
    public boolean isHavePromise = false;

    /**
     * 承载banner容器的外层布局，添加在contentView中
     */
    public static RelativeLayout mAdContainer;

    /**
     * Needs AppActivity.instance to exist with its content view set, because contentView is looked
     * up here on first creation.
     */
    public static BannerControl getInstance() {
        if (instance == null) {
            instance = new BannerControl();
            contentView = AppActivity.instance.findViewById(android.R.id.content);
        }
        return instance;
    }
    /**
     * hideBanner only posts its removal to the UI thread, but bumps adShowId at once, so the load
     * that init starts records the new number; the callback compares it when the ad is shown.
     */
    public static void showBanner(String id, String number, String pos) {
        hideBanner();
        Log.i(TAG, "showBanner: ");
        if(instance.isHavePromise){
            instance.init(id, pos);
        } else {
            javaCallJs(false);
        }
    }
    /**
     * Drops the previous loader and destroys the previous ad before creating a loader for
     * bannerId; onCreate must run before the load that setPos starts.
     */
    private void init(String bannerId, String pos) {
        Log.i(TAG, "最终使用的bannerid: " + bannerId);
        if (banner != null) {
            banner = null;
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        }
        banner = new MMAdBanner(AppActivity.instance, bannerId);
        banner.onCreate();
        setPos(pos, bannerId);
    }

    /**
     * rule is added with ALIGN_PARENT_BOTTOM to 1000x220 px layout params; the SDK is told a 600x90
     * view and a 640x320 image.
     */
    private void loadAD(int rule) {
        getInstance().uiEnum = rule;

        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        bannerView = new RelativeLayout(AppActivity.instance);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1000, 220);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(getInstance().uiEnum);
        bannerView.setLayoutParams(params);
        adConfig.setBannerContainer(bannerView);
        adConfig.setBannerActivity(AppActivity.instance);
        // 记录加载时的展示序号，展示时与当前序号比较
        int id = BannerControl.adShowId;
        // Callbacks arrive later, after loadAD has returned; the no-ad, load-error and render-fail
        // paths each report false to JS.
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }

                if (ads != null && ads.size() > 0) {
                    Log.i(TAG, "onBannerAdLoaded: 有ad");
                    try {
                        // A new outer layout is built per load with the same 1000x220 bottom
                        // params, so the banner ends up on screen under contentView.
                        mAdContainer = new RelativeLayout(AppActivity.instance);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1000, 220);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(getInstance().uiEnum);
                        // 先从原父视图中移除banner容器
                        ViewGroup parent = (ViewGroup) adConfig.getBannerContainer().getParent();
                        // The container must be detached first, because Android's addView throws
                        // if the view already has a parent.
                        if (parent != null)
                            parent.removeView(adConfig.getBannerContainer());
                        mAdContainer.addView(adConfig.getBannerContainer(), params);
                        contentView.addView(mAdContainer);
                        // Only the first ad of the list is shown.
                        bannerAd = ads.get(0);
                        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
                            @Override
                            public void onAdDismissed() {
                                Log.i(TAG, "onAdDismissed: ");
                            }

                            @Override
                            public void onAdClicked() {
                                Log.i(TAG, "onAdClicked: ");
                            }

                            @Override
                            public void onAdShow() {
                                Log.i(TAG, "onAdShow: ");
                                // 加载期间调用过hideBanner()时，不再展示
                                if (id != BannerControl.adShowId) {
                                    // Example: a load starts with adShowId 3, hideBanner runs
                                    // during loading and makes it 4; onAdShow sees 3 != 4 and
                                    // removes the banner again instead of reporting success.
                                    hideBanner();
                                } else {
                                    javaCallJs(true);
                                }
                            }

                            @Override
                            public void onAdRenderFail(int errorCode, String errorMsg) {
                                Log.i(TAG, "onAdRenderFail: " + errorCode);
                                javaCallJs(false);

                            }
                        });
                    } catch (Exception e) {

                    }
                } else {
                    Log.i(TAG, "onBannerAdLoaded: 无ad");
                    javaCallJs(false);
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                Log.i(TAG, "onBannerAdLoadError: " + error.errorCode);
                javaCallJs(false);

            }
        });
    }

    /**
     * 隐藏mAdContainer容器
     * adShowId加一
     */
    public static void hideBanner() {
        // Any thread may call this, since all view work is posted to the UI thread; the increment
        // counts at once, so a load already under way sees the hide.
        Log.d(TAG, "调用hideBanner: ");
        adShowId++;
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check means repeated calls skip removal; clearing the field makes the
                // next load build a new container.
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                    contentView.removeView(mAdContainer);
                    mAdContainer = null;
                }
                // Reaches the ad through getInstance because this method is static.
                if (getInstance().bannerAd != null) {
                    getInstance().bannerAd.destroy();
                }
            }
        });
    }
    /**
     * pos only reaches the log; every banner gets the same rule.
     */
    private static void setPos(String pos, String id) {
        Log.d(TAG, pos);
        getInstance().loadAD(RelativeLayout.CENTER_IN_PARENT);
    }
    /**
     * Reports show as success and render failure as failure, without the adShowId check that
     * loadAD's own listener makes.
     */
    private MMBannerAd.AdBannerActionListener getListener() {
        return new MMBannerAd.AdBannerActionListener(){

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
            public void onAdRenderFail(int errorCode, String errorMsg) {
                Log.i(TAG, "onAdRenderFail: " + errorCode);
                javaCallJs(false);

            }
        };
    }
    /**
     * js回调 0 失败 1 成功
     */
    public static void javaCallJs(boolean isSuccess) {
        // Script evaluation must run on the Cocos GL thread, so the call is posted there instead
        // of run on the caller's thread.
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess){
                    Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.bannerStateCall(" + 1 + ")");
                } else {
                    Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.bannerStateCall(" + 0 + ")");
                }
            }
        });
    }
}
