/*
 * Stores a loaded interstitial in AdManager's static field with the shared full-screen callback
 * attached, which later clears it and reloads; a failed load leaves the field null and starts no
 * retry here.
 */
package com.zenrilix.wordturds.advertising;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
	@Override
	public void onAdLoaded(InterstitialAd adInterstitialAd)
	{
		AdManager.interstitialAd = adInterstitialAd;
		AdManager.interstitialAd.setFullScreenContentCallback(AdManager.interstitialCallback);
	}

	@Override
	public void onAdFailedToLoad(LoadAdError adError)
	{
		AdManager.interstitialAd = null;
	}
}
