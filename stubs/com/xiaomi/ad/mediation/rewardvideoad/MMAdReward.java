/*
 * Stand-in for the Xiaomi ad SDK (ads are not rebuilt here): the reward a watched video earns.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
