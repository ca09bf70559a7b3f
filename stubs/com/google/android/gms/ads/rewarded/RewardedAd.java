package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' rewarded ad: a load answers on the main looper with an ad,
 * whose show grants its reward before it is dismissed.
 */
public class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId, AdRequest adRequest) {
        super(adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId, adRequest)));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showOnce(activity, () -> listener.onUserEarnedReward(new RewardItem() {}));
    }
}
