package com.slideme.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for SlideMe's in-app billing client, not the client: it talks to StandInStore instead
 * of the SlideMe store, and answers its listeners on the main looper.
 */
public class SlideMeIab {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    public interface SetupListener {
        void onSetupFinished(boolean success);
    }

    public interface InventoryListener {
        void onInventoryLoaded(boolean success, List<Item> products, List<Item> purchases);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(int result, Item purchase);
    }

    /** A product (with its price) or a purchase (with its token). */
    public static class Item {
        private final String sku;
        private final String price;
        private final String currency;
        private final String token;

        Item(String sku, String price, String currency, String token) {
            this.sku = sku;
            this.price = price;
            this.currency = currency;
            this.token = token;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getToken() {
            return token;
        }
    }

    private boolean connected;

    public SlideMeIab(Context context) {
    }

    public void startSetup(SetupListener listener) {
        connected = StandInStore.reachable;
        post(() -> listener.onSetupFinished(connected));
    }

    public void queryInventory(List<String> skus, InventoryListener listener) {
        List<Item> products = new ArrayList<>();
        for (String sku : skus) {
            String[] priceAndCurrency = StandInStore.products.get(sku);
            if (priceAndCurrency != null) {
                products.add(new Item(sku, priceAndCurrency[0], priceAndCurrency[1], null));
            }
        }
        List<Item> purchases = new ArrayList<>(StandInStore.purchases);
        post(() -> listener.onInventoryLoaded(connected, products, purchases));
    }

    /** Opens no screen: the store's answer is the one StandInStore holds for the next purchase. */
    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        int answer = connected ? StandInStore.nextPurchase : RESULT_ERROR;
        StandInStore.nextPurchase = RESULT_USER_CANCELED;
        Item purchase = null;
        if (answer == RESULT_OK) {
            purchase = new Item(sku, null, null, UUID.randomUUID().toString());
            StandInStore.purchases.add(purchase);
        }
        Item answered = purchase;
        post(() -> listener.onPurchaseFinished(answer, answered));
    }

    public void consume(Item purchase) {
        StandInStore.purchases.removeIf(owned -> owned.getToken().equals(purchase.getToken()));
    }

    public void dispose() {
        connected = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
