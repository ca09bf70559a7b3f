/*
 * Initialization runs connect, querySkuDetails and queryOwnedPurchases in that order, each started
 * only when the step before succeeds, and reports false at the first failure. The skuDetails map
 * filled by the details query is what purchaseFeature needs, so a Feature whose details never
 * arrived cannot be bought. Purchases from a launched flow come back through onPurchasesUpdated,
 * which finishes each purchased item and reports it. The activity saved by initialize is the one
 * the purchase flow is launched from.
 */
package com.zenrilix.wordturds.billing.google_v2;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.billing.PurchaseResult;
import com.zenrilix.wordturds.billing.StoreBilling;

import java.util.HashMap;
import java.util.List;

/**
 * Google Play's store, through the Play Billing client. Initializing connects, reads the price of
 * every Feature and what the user owns; a cancel or failure reports no feature, so the activity
 * falls back on the pending purchase.
 */
public class GoogleBillingV2 extends StoreBilling implements PurchasesUpdatedListener
{
	private BillingClient billingClient;
	private Activity activity;
	private final HashMap<Feature, SkuDetails> skuDetails = new HashMap<>();

	@Override
	public void initialize(Activity parent)
	{
		activity = parent;
		// Calling initialize again ends the old client's connection before a new client replaces
		// it.
		if (billingClient != null) {
			billingClient.endConnection();
		}
		// The billing library requires enablePendingPurchases before build.
		billingClient = BillingClient.newBuilder(parent).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					querySkuDetails();
				} else {
					initializationComplete(false);
				}
			}

			// A dropped connection is not reopened here; only another initialize call connects
			// again.
			@Override
			public void onBillingServiceDisconnected()
			{
			}
		});
	}

	private void querySkuDetails()
	{
		// Only one-time INAPP products are queried, one per Feature SKU.
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(allSkus()).setType(BillingClient.SkuType.INAPP).build();
		billingClient.querySkuDetailsAsync(params, (billingResult, detailsList) -> {
			if (billingResult.getResponseCode() != BillingResponseCode.OK) {
				initializationComplete(false);
				return;
			}
			for (SkuDetails details : detailsList) {
				Feature feature = Feature.getFeature(details.getSku());
				if (feature != null) {
					// Only features whose details arrived can later be bought, since
					// purchaseFeature looks them up here.
					skuDetails.put(feature, details);
					BillingState.setFeaturePrice(feature, details.getPrice());
					BillingState.setFeatureCurrency(feature, details.getPriceCurrencyCode());
				}
			}
			queryOwnedPurchases();
		});
	}

	private void queryOwnedPurchases()
	{
		// This call is synchronous, so initialization completes on whatever thread ran the details
		// callback.
		Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (owned.getResponseCode() != BillingResponseCode.OK) {
			initializationComplete(false);
			return;
		}
		for (Purchase purchase : owned.getPurchasesList()) {
			Feature feature = Feature.getFeature(purchase.getSku());
			// Purchases in any state other than PURCHASED, such as pending ones, are skipped until
			// they complete.
			if (feature != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				if (!feature.isConsumable()) {
					BillingState.setFeaturePurchased(feature, true);
				}
				// An owned consumable found at startup is consumed without being reported through
				// purchaseComplete.
				finishPurchase(feature, purchase);
			}
		}
		BillingState.setInitialized();
		initializationComplete(true);
	}

	/**
	 * A consumable is consumed so that it can be bought again; a non-consumable is acknowledged.
	 */
	private void finishPurchase(Feature feature, Purchase purchase)
	{
		if (feature.isConsumable()) {
			// The consume result is ignored by the empty callback.
			billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
					(billingResult, purchaseToken) -> {});
		} else if (!purchase.isAcknowledged()) {
			billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
					billingResult -> {});
		}
	}

	@Override
	public void onDestroy()
	{
		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		switch (billingResult.getResponseCode()) {
			case BillingResponseCode.OK:
				// A null list only comes from purchaseFeature's failure path, and that path never
				// has the OK code, so the list is read only when the library supplies it.
				for (Purchase purchase : purchases) {
					Feature feature = Feature.getFeature(purchase.getSku());
					if (feature != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						finishPurchase(feature, purchase);
						purchaseComplete(feature, PurchaseResult.SUCCESS);
					}
				}
				break;
			case BillingResponseCode.USER_CANCELED:
				purchaseComplete(null, PurchaseResult.USER_CANCELLED);
				break;
			case BillingResponseCode.ITEM_ALREADY_OWNED:
				purchaseComplete(null, PurchaseResult.ALREADY_OWNED);
				break;
			default:
				purchaseComplete(null, PurchaseResult.FAILURE);
				break;
		}
	}

	@Override
	public void purchaseFeature(Feature feature)
	{
		SkuDetails details = skuDetails.get(feature);
		// The client is null after onDestroy, and details are missing for a SKU the store did not
		// return. This path reports the feature itself, while the other failures report null.
		if (billingClient == null || details == null) {
			purchaseComplete(feature, PurchaseResult.FAILURE);
			return;
		}
		BillingResult billingResult = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
		if (billingResult.getResponseCode() != BillingResponseCode.OK) {
			// A launch refusal is routed through the normal update path. For example, an
			// ITEM_ALREADY_OWNED code reports ALREADY_OWNED with no feature.
			onPurchasesUpdated(billingResult, null);
		}
	}
}
