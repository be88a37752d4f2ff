/*
 * Stand-in for the Xiaomi ad SDK (ads are not rebuilt here): a loaded rewarded video; played as a
 * plain 看完 / 跳过 dialog.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        // A dialog stands in for the video. onAdClicked and onAdError never fire, and the reward
        // is an empty MMAdReward.
        new AlertDialog.Builder(activity)
                .setTitle("激励视频")
                .setMessage("广告")
                .setCancelable(false)
                .setPositiveButton("看完", (dialog, which) -> MMAdError.MAIN.post(() -> {
                    listener.onAdVideoComplete(this);
                    listener.onAdReward(this, new MMAdReward());
                    listener.onAdClosed(this);
                }))
                .setNegativeButton("跳过", (dialog, which) -> MMAdError.MAIN.post(() -> {
                    listener.onAdVideoSkipped(this);
                    listener.onAdClosed(this);
                }))
                .show();
        MMAdError.MAIN.post(() -> listener.onAdShown(this));
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }
}
