/*
 * Initialization is a chain of three asynchronous Appstore requests: user data, then product data
 * for every SKU, then purchase updates. Each request is started from the previous response's
 * handler, and any unsuccessful status ends the chain with initializationComplete(false). Prices,
 * and the currency when known, go into BillingState. Owned non-consumables are marked purchased,
 * while consumable receipts are only fulfilled. The currency field is written by the user-data
 * step and read by the product step, so that order must hold.
 */
package com.zenrilix.wordturds.billing.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.billing.PurchaseResult;
import com.zenrilix.wordturds.billing.StoreBilling;

import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;

/**
 * The Amazon Appstore's store, through its IAP service. Initializing reads the user (for the
 * marketplace's currency), the price of every Feature and the user's receipts. The Appstore answers
 * a user's cancel with FAILED, so FAILED is reported as USER_CANCELLED.
 */
public class AmazonBilling extends StoreBilling implements PurchasingListener
{
	private String currency;

	@Override
	public void initialize(Activity parent)
	{
		PurchasingService.registerListener(parent.getApplicationContext(), this);
		PurchasingService.getUserData();
	}

	@Override
	public void onUserDataResponse(UserDataResponse response)
	{
		if (response.getRequestStatus() != UserDataResponse.RequestStatus.SUCCESSFUL) {
			initializationComplete(false);
			return;
		}
		try {
			// The marketplace is used as the country of a language-less Locale. A country Currency
			// cannot resolve throws, which leaves currency null, so prices are then stored without
			// a currency.
			currency = Currency.getInstance(new Locale("", response.getUserData().getMarketplace())).getCurrencyCode();
		} catch (IllegalArgumentException e) {
			currency = null;
		}
		PurchasingService.getProductData(new HashSet<>(allSkus()));
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response)
	{
		if (response.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL) {
			initializationComplete(false);
			return;
		}
		for (Product product : response.getProductData().values()) {
			Feature feature = Feature.getFeature(product.getSku());
			if (feature != null) {
				BillingState.setFeaturePrice(feature, product.getPrice());
				if (currency != null) {
					BillingState.setFeatureCurrency(feature, currency);
				}
			}
		}
		// Passing true asks for the receipt history from the start rather than only the changes
		// since the last call.
		PurchasingService.getPurchaseUpdates(true);
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
	{
		if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			initializationComplete(false);
			return;
		}
		for (Receipt receipt : response.getReceipts()) {
			Feature feature = Feature.getFeature(receipt.getSku());
			if (feature == null) {
				continue;
			}
			// Consumable receipts are never stored as purchased; reporting them fulfilled closes
			// them with the store so they can be bought again.
			if (feature.isConsumable()) {
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			} else {
				BillingState.setFeaturePurchased(feature, true);
			}
		}
		// Receipts arrive in pages. Each further page is requested with false, and only the last
		// page marks BillingState initialized and reports success.
		if (response.hasMore()) {
			PurchasingService.getPurchaseUpdates(false);
		} else {
			BillingState.setInitialized();
			initializationComplete(true);
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response)
	{
		switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				Receipt receipt = response.getReceipt();
				Feature feature = Feature.getFeature(receipt.getSku());
				// A receipt whose SKU maps to no Feature still reports SUCCESS, with a null
				// feature.
				if (feature != null && feature.isConsumable()) {
					PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
				}
				purchaseComplete(feature, PurchaseResult.SUCCESS);
				break;
			case FAILED:
				purchaseComplete(null, PurchaseResult.USER_CANCELLED);
				break;
			case ALREADY_PURCHASED:
				purchaseComplete(null, PurchaseResult.ALREADY_OWNED);
				break;
			default:
				purchaseComplete(null, PurchaseResult.FAILURE);
				break;
		}
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void purchaseFeature(Feature feature)
	{
		PurchasingService.purchase(feature.getSku());
	}
}
