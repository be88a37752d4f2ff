/*
 * Loads a rewarded video, shows it as soon as it arrives, then tells JavaScript how it ended
 * through AppBridge.onVideoAdvertResult. showRewardVideo checks isHavePromise. init makes a new
 * MMAdRewardVideo, and requestAd loads it with getListener, whose load callback attaches
 * getShowListener and shows the ad. isSendReward is set by the reward or completion callback, then
 * read and reset on close, which chooses between status 0 and 1. Load and play errors send status
 * 2 with the error code.
 */
package com.belridex.sdk.ad;

import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardVideo {

    public static final String TAG = "RewardVideoActivity";
    public static RewardVideo instance;
    private MMAdRewardVideo mAdHorRewardVideo;
    private boolean isSendReward = false; //是否成功激励，用以判读奖励类视频的回调
    /**
     * Sent as the third argument of every result.
     */
    public static String adOrigin = "6";
    /**
     * This class never sets it; while it is false, showRewardVideo sends status 2 with code -1 and
     * loads nothing.
     */
    public boolean isHavePromise = false;

    public static RewardVideo getInstance() {
        if (instance == null) {
            instance = new RewardVideo();
        }
        return instance;
    }
    public static void showRewardVideo(String id){
        if(getInstance().isHavePromise){
            Log.i(TAG, "视频拉取成功 "+id);
            RewardVideo.getInstance().init(id);
        }else {
            Log.i(TAG, "视频拉取失败 "+id);
            callJs("2",-1);
        }
    }

    private void init(String sdkId){
        Log.i(TAG, "最终使用的广告id "+sdkId);
        if(mAdHorRewardVideo != null){
            // The old loader is only dropped, not destroyed; each call builds a new one.
            mAdHorRewardVideo = null;
        }
        mAdHorRewardVideo = new MMAdRewardVideo(AppActivity.instance,sdkId);
        mAdHorRewardVideo.onCreate();
        requestAd();
    }

    private MMAdRewardVideo.RewardVideoAdListener getListener(){
        return new MMAdRewardVideo.RewardVideoAdListener() {

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if(mmRewardVideoAd != null){
                    Log.i(TAG, "onAdLoad: ");
                    mmRewardVideoAd.setInteractionListener(getShowListener());
                    // The ad is shown as soon as it loads; nothing is kept for a later show.
                    mmRewardVideoAd.showAd(AppActivity.instance);
                }else {
                    callJs("2",-1);
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log.i(TAG, "onLoadError: "+mmAdError.toString());
                callJs("2",mmAdError.errorCode);
            }

        };
    }

    private MMRewardVideoAd.RewardVideoAdInteractionListener getShowListener(){
        return new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                Log.i(TAG, "onAdReward: ");
                isSendReward = true; //获取奖励成功
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                Log.i(TAG, "onAdVideoComplete: ");
                // Either this or onAdReward is enough for the close to count as rewarded.
                isSendReward = true; //播放完毕，视频视为成功
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                Log.i(TAG, "onAdClosed: ");
                //在关闭的时候对是否奖励类视频进行判断 isSendReward是否激励成功
                if(isSendReward==true){
                    callJs("0",0);
                }else {
                    callJs("1",-1);
                }
                // Reset so the next video, which uses the same singleton and flag, starts out
                // unrewarded.
                isSendReward = false;//重置成功状态
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                Log.i(TAG, "onAdError: "+mmAdError.errorCode);
                callJs("2",mmAdError.errorCode);
            }
        };
    }

    public void requestAd() {
        // 创建广告请求参数
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1080;
        adConfig.imageWidth = 1920;
        adConfig.viewWidth = 1920;
        adConfig.viewHeight = 1080;
        adConfig.rewardName = "reward";
        adConfig.rewardCount = 1;
        adConfig.setRewardVideoActivity(AppActivity.instance);
        mAdHorRewardVideo.load(adConfig,getListener());
    }

    /**
     * status --
     * 0：领取奖励成功(视频播放完成)
     * 1：领取奖励失败(视频播放未完成)
     * 2：视频播放失败
     */
    public static  void callJs(final String status, final int errCode) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Every value is sent quoted as a string; for example, callJs("2",-1) evaluates
                // AppBridge.onVideoAdvertResult("2","-1","6") on the GL thread.
                Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onVideoAdvertResult(\"" + status + "\",\""+errCode+"\",\""+adOrigin+"\")");
            }
        });
    }
}
