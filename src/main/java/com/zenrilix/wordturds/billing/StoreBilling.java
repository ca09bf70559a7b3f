package com.zenrilix.wordturds.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the three stores share: the listeners they report to, and the purchase state they keep in
 * BillingState. Their purchase screens answer through the store's own listener, so no activity
 * result is theirs.
 */
public abstract class StoreBilling implements BillingInterface
{
	private OnInitializationCompleteListener initializationListener;
	private OnFeaturePurchasedListener purchaseListener;

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean isFeaturePurchased(Feature feature)
	{
		return BillingState.isFeaturePurchased(feature);
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener)
	{
		initializationListener = listener;
	}

	@Override
	public void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener)
	{
		purchaseListener = listener;
	}

	/**
	 * The SKU of every Feature, the products each store is asked about.
	 */
	protected static List<String> allSkus()
	{
		List<String> skus = new ArrayList<>();
		for (Feature feature : Feature.values()) {
			skus.add(feature.getSku());
		}
		return skus;
	}

	protected void initializationComplete(boolean success)
	{
		if (initializationListener != null) {
			initializationListener.onInitializationComplete(success);
		}
	}

	protected void purchaseComplete(Feature feature, PurchaseResult result)
	{
		if (purchaseListener != null) {
			purchaseListener.onFeaturePurchased(feature, result);
		}
	}
}
