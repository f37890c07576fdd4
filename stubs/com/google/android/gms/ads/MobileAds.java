/*
 * Stand-in for the ads SDK, which no registry serves. It acts as an ad server that always fills:
 * every request with an ad unit loads, and a shown ad plays through at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
