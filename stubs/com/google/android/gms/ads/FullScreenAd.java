package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Part of the Google Mobile Ads stand-in: what its interstitial and rewarded ads share. An ad is
 * loaded with its request and shows once: show() runs the callbacks of a shown ad and then of its
 * dismissal; a second show() fails, as an ad that was already shown does.
 */
public abstract class FullScreenAd {
    private final String adUnitId;
    private final AdRequest adRequest;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};
    private boolean shown;

    protected FullScreenAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    /** The request that this ad was loaded with; a stand-in's record, for tests. */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected boolean showOnce(Activity activity, Runnable whileShown) {
        if (shown || activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return false;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        whileShown.run();
        callback.onAdDismissedFullScreenContent();
        return true;
    }
}
