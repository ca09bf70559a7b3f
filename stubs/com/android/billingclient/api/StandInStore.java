package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Google Play Billing stand-in: what the store knows. It starts unpaid: it knows no
 * product, the user owns nothing and a purchase is answered with a cancel. Only a test's own call
 * changes that.
 */
public final class StandInStore {
    static final Map<String, String[]> products = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static int nextPurchase = BillingClient.BillingResponseCode.USER_CANCELED;
    static boolean reachable = true;

    private StandInStore() {
    }

    public static void addProduct(String sku, String price, String currency) {
        products.put(sku, new String[] {price, currency});
    }

    public static void addOwned(String sku) {
        owned.add(new Purchase(sku, "owned-" + sku));
    }

    /** The response code of the next purchase only; after it, purchases are cancelled again. */
    public static void answerNextPurchase(int responseCode) {
        nextPurchase = responseCode;
    }

    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    public static void reset() {
        products.clear();
        owned.clear();
        nextPurchase = BillingClient.BillingResponseCode.USER_CANCELED;
        reachable = true;
    }
}
