package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view, not the SDK: it shows no ad, and keeps its unit,
 * its size and the last request it was asked to load.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        adRequest = request;
    }

    /** The request of the last loadAd; a stand-in's record, for tests. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
