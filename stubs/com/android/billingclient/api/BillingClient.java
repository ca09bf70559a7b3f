package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client, not the library: it talks to StandInStore instead
 * of Google Play, and answers on the main looper as the library does.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = StandInStore.reachable;
            stateListener.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String[] priceAndCurrency = StandInStore.products.get(sku);
            if (priceAndCurrency != null) {
                details.add(new SkuDetails(sku, priceAndCurrency[0], priceAndCurrency[1]));
            }
        }
        BillingResult result = resultIfReady(BillingResponseCode.OK);
        post(() -> detailsListener.onSkuDetailsResponse(result, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(resultIfReady(BillingResponseCode.OK), new ArrayList<>(StandInStore.owned));
    }

    /** Opens no screen: the store's answer is the one StandInStore holds for the next purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        int answer = StandInStore.nextPurchase;
        StandInStore.nextPurchase = BillingResponseCode.USER_CANCELED;
        post(() -> {
            List<Purchase> purchases = null;
            if (answer == BillingResponseCode.OK) {
                Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString());
                StandInStore.owned.add(purchase);
                purchases = Collections.singletonList(purchase);
            }
            listener.onPurchasesUpdated(new BillingResult(answer), purchases);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        StandInStore.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = resultIfReady(BillingResponseCode.OK);
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        for (Purchase purchase : StandInStore.owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        BillingResult result = resultIfReady(BillingResponseCode.OK);
        post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult resultIfReady(int responseCode) {
        return new BillingResult(ready ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
