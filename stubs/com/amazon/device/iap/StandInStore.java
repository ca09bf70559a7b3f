package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the Amazon Appstore stand-in: what the store knows. It starts unpaid: it knows no
 * product, the user owns nothing and a purchase is answered with FAILED, which is how the Appstore
 * answers a cancel. Only a test's own call changes that. The user's marketplace is "US".
 */
public final class StandInStore {
    static final String MARKETPLACE = "US";
    static final Map<String, String> prices = new HashMap<>();
    static final List<Receipt> receipts = new ArrayList<>();
    static PurchaseResponse.RequestStatus nextPurchase = PurchaseResponse.RequestStatus.FAILED;
    static boolean reachable = true;

    private StandInStore() {
    }

    public static void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public static void addOwned(String sku) {
        receipts.add(new Receipt(UUID.randomUUID().toString(), sku));
    }

    /** The status of the next purchase only; after it, purchases fail again. */
    public static void answerNextPurchase(PurchaseResponse.RequestStatus status) {
        nextPurchase = status;
    }

    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    public static void reset() {
        prices.clear();
        receipts.clear();
        nextPurchase = PurchaseResponse.RequestStatus.FAILED;
        reachable = true;
    }
}
