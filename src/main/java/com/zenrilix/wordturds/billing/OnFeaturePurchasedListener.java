/*
 * Callback that receives the Feature a purchase concerned and its PurchaseResult.
 */
package com.zenrilix.wordturds.billing;

public interface OnFeaturePurchasedListener
{
	public void onFeaturePurchased(Feature feature, PurchaseResult result);
}
