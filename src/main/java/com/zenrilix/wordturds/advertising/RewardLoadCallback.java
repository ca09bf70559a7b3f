/*
 * A loaded rewarded ad goes into AdManager.rewardAd with rewardCallback attached; a failed load
 * nulls the field without retrying.
 */
package com.zenrilix.wordturds.advertising;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardLoadCallback extends RewardedAdLoadCallback
{
	@Override
	public void onAdLoaded(RewardedAd ad)
	{
		AdManager.rewardAd = ad;
		AdManager.rewardAd.setFullScreenContentCallback(AdManager.rewardCallback);
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		AdManager.rewardAd = null;
	}
}
