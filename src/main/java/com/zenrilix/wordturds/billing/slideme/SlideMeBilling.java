/*
 * Initialization runs startSetup, then queryInventory for every SKU, and onInventoryLoaded stores
 * prices, currencies and owned non-consumables before reporting success. A failure at either step
 * reports false. purchaseFeature wraps the client's callback so that onPurchaseFinished knows
 * which Feature was asked for. Unlike the other stores, every purchase outcome here reports that
 * requested feature.
 */
package com.zenrilix.wordturds.billing.slideme;

import android.app.Activity;

import com.slideme.iab.SlideMeIab;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.billing.PurchaseResult;
import com.zenrilix.wordturds.billing.StoreBilling;

import java.util.List;

/**
 * SlideMe's store, through its in-app billing client. Initializing connects, then reads the price
 * of every Feature and what the user owns.
 */
public class SlideMeBilling extends StoreBilling
{
	private SlideMeIab client;
	private Activity activity;

	@Override
	public void initialize(Activity parent)
	{
		activity = parent;
		if (client != null) {
			// A repeated initialize disposes the previous client before creating another.
			client.dispose();
		}
		client = new SlideMeIab(parent);
		client.startSetup(success -> {
			if (!success) {
				initializationComplete(false);
				return;
			}
			client.queryInventory(allSkus(), this::onInventoryLoaded);
		});
	}

	private void onInventoryLoaded(boolean success, List<SlideMeIab.Item> products, List<SlideMeIab.Item> purchases)
	{
		if (!success) {
			initializationComplete(false);
			return;
		}
		for (SlideMeIab.Item product : products) {
			Feature feature = Feature.getFeature(product.getSku());
			if (feature != null) {
				BillingState.setFeaturePrice(feature, product.getPrice());
				BillingState.setFeatureCurrency(feature, product.getCurrency());
			}
		}
		for (SlideMeIab.Item purchase : purchases) {
			Feature feature = Feature.getFeature(purchase.getSku());
			if (feature == null) {
				continue;
			}
			// Owned consumables are consumed rather than stored, matching the other stores.
			if (feature.isConsumable()) {
				client.consume(purchase);
			} else {
				BillingState.setFeaturePurchased(feature, true);
			}
		}
		BillingState.setInitialized();
		initializationComplete(true);
	}

	private void onPurchaseFinished(Feature feature, int result, SlideMeIab.Item purchase)
	{
		switch (result) {
			case SlideMeIab.RESULT_OK:
				// feature is the one requested, so it is never null here, and only consumables are
				// consumed after a successful buy.
				if (feature.isConsumable()) {
					client.consume(purchase);
				}
				purchaseComplete(feature, PurchaseResult.SUCCESS);
				break;
			case SlideMeIab.RESULT_USER_CANCELED:
				purchaseComplete(feature, PurchaseResult.USER_CANCELLED);
				break;
			case SlideMeIab.RESULT_ITEM_ALREADY_OWNED:
				purchaseComplete(feature, PurchaseResult.ALREADY_OWNED);
				break;
			default:
				purchaseComplete(feature, PurchaseResult.FAILURE);
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		if (client != null) {
			client.dispose();
			client = null;
		}
	}

	@Override
	public void purchaseFeature(Feature feature)
	{
		// The lambda captures the requested feature, so the result is matched to it even though
		// the callback only carries the purchase.
		client.purchase(activity, feature.getSku(), (result, purchase) -> onPurchaseFinished(feature, result, purchase));
	}
}
