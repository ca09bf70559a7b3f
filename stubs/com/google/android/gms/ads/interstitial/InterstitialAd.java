package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** Stand-in for Google Mobile Ads' interstitial: a load answers on the main looper with an ad. */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId, AdRequest adRequest) {
        super(adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId, adRequest)));
    }

    public void show(Activity activity) {
        showOnce(activity, () -> {});
    }
}
