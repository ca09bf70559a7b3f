package com.slideme.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the SlideMe billing stand-in: what the store knows. It starts unpaid: it knows no
 * product, the user owns nothing and a purchase is answered with a cancel. Only a test's own call
 * changes that.
 */
public final class StandInStore {
    static final Map<String, String[]> products = new HashMap<>();
    static final List<SlideMeIab.Item> purchases = new ArrayList<>();
    static int nextPurchase = SlideMeIab.RESULT_USER_CANCELED;
    static boolean reachable = true;

    private StandInStore() {
    }

    public static void addProduct(String sku, String price, String currency) {
        products.put(sku, new String[] {price, currency});
    }

    public static void addOwned(String sku) {
        purchases.add(new SlideMeIab.Item(sku, null, null, UUID.randomUUID().toString()));
    }

    /** The result of the next purchase only; after it, purchases are cancelled again. */
    public static void answerNextPurchase(int result) {
        nextPurchase = result;
    }

    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    public static void reset() {
        products.clear();
        purchases.clear();
        nextPurchase = SlideMeIab.RESULT_USER_CANCELED;
        reachable = true;
    }
}
