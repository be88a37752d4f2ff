/*
 * Loads and plays one rewarded video per request and reports the outcome to JavaScript through
 * AppBridge.onVideoAdvertResult. showRewardVideo checks isHavePromise, then init creates an
 * MMAdRewardVideo for the id and requestAd loads it; the load listener shows the ad as soon as it
 * arrives. The interaction listener sets isSendReward on a reward or completion and, on close,
 * turns that flag into state 0 or 1, then clears it for the next play. Errors while loading or
 * playing report state 2 with the SDK error code.
 */
package com.belridex.dtddz.thirdSdk;

import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 激励视频广告
 */
public class RewardVideo {
    public static final String TAG = "RewardVideoActivity";
    /**
     * Created lazily by getInstance; showRewardVideo reads it directly, so getInstance must have
     * run before.
     */
    public static RewardVideo instance;

    /**
     * Third argument of every JS result.
     */
    public static String adOrigin = "6";

    private MMAdRewardVideo mAdHorRewardVideo;

    /**
     * Set by the reward or completion callbacks and cleared in onAdClosed after the result is
     * sent.
     */
    private boolean isSendReward = false;
    public boolean isHavePromise = false;
    public static RewardVideo getInstance() {
        if (instance == null) {
            instance = new RewardVideo();
        }
        return instance;
    }

    // 显示激励视屏广告
    public static void showRewardVideo(String id) {
        if(instance.isHavePromise){
            Log.i(TAG, "视频拉取成功 " + id);
            getInstance().init(id);
        } else {
            Log.i(TAG, "视频拉取失败 " + id);
            callJs("2", -1);
        }
    }
    /**
     * A new loader is made on every call, so each request loads fresh; onCreate must run before
     * requestAd loads.
     */
    private void init(String id) {
        Log.i(TAG, "最终使用的广告id " + id);
        if (mAdHorRewardVideo != null) {
            mAdHorRewardVideo = null;
        }
        mAdHorRewardVideo = new MMAdRewardVideo(AppActivity.instance, id);
        mAdHorRewardVideo.onCreate();
        requestAd();
    }

    /**
     * Landscape 1920x1080 config asking for one reward; getListener's callback shows the ad once
     * loaded.
     */
    public void requestAd() {
        //设置ad拉取的相关参数
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1080;
        adConfig.imageWidth = 1920;
        adConfig.viewWidth = 1920;
        adConfig.viewHeight = 1080;
        adConfig.rewardName = "reward";
        adConfig.rewardCount = 1;
        adConfig.setRewardVideoActivity(AppActivity.instance);
        //请求广告
        mAdHorRewardVideo.load(adConfig, getListener());
    }


    private MMAdRewardVideo.RewardVideoAdListener getListener() {
        return new MMAdRewardVideo.RewardVideoAdListener() {
            /**
             * 激励视频广告加载成功,调用show展示广告
             */
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // A null ad is reported as failure with error -1.
                if (ad != null) {
                    Log.i(TAG, "onAdLoad: ");
                    ad.setInteractionListener(getShowListener());
                    ad.showAd(AppActivity.instance);

                } else {
                    callJs("2", -1);
                }
            }

            /**
             * 激励视频广告加载失败
             */
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.i(TAG, "onLoadError: " + error.toString());
                callJs("2", error.errorCode);
            }
        };
    }

    private MMRewardVideoAd.RewardVideoAdInteractionListener getShowListener() {
        return new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                // 只做标记，奖励结果在onAdClosed中统一回调，一次观看只回调一次
                Log.i(TAG, "onAdReward: ");
                isSendReward = true;
            }

            @Override
            public void onAdShown(MMRewardVideoAd ad) {

            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.i(TAG, "onAdVideoComplete: ");
                // Finishing the video counts as earning the reward even if onAdReward never fires.
                isSendReward = true;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.i(TAG, "onAdClosed: ");
                // Example: reward seen then closed evaluates ("0","0","6"); closed without reward
                // evaluates ("1","-1","6").
                if (isSendReward) {
                    callJs("0", 0);
                } else {
                    callJs("1", -1);
                }
                isSendReward = false;
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Log.i(TAG, "onAdError: " + error.errorCode);
                callJs("2", error.errorCode);

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {

            }
        };
    }

    /**
     * 0成功 1跳过不给 2失败
     */
    public static void callJs(String state, int err) {
        // Posted to the GL thread because script evaluation runs there; example: callJs("2", 5)
        // evaluates AppBridge.onVideoAdvertResult("2","5","6").
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onVideoAdvertResult(\"" + state + "\",\"" + err + "\",\"" + adOrigin + "\")");
            }
        });
    }
}
