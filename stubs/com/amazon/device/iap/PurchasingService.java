package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon Appstore's IAP service, not the SDK: it talks to StandInStore instead
 * of the Appstore, and answers the registered listener on the main looper as the SDK does.
 */
public final class PurchasingService {
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId requestId = new RequestId();
        UserDataResponse response = StandInStore.reachable
                ? new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("stand-in-user", StandInStore.MARKETPLACE))
                : new UserDataResponse(requestId, UserDataResponse.RequestStatus.FAILED, null);
        post(() -> listener.onUserDataResponse(response));
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId requestId = new RequestId();
        Map<String, Product> products = new HashMap<>();
        for (String sku : skus) {
            if (StandInStore.prices.containsKey(sku)) {
                products.put(sku, new Product(sku, StandInStore.prices.get(sku)));
            }
        }
        ProductDataResponse response = new ProductDataResponse(requestId, status(ProductDataResponse.RequestStatus.SUCCESSFUL, ProductDataResponse.RequestStatus.FAILED), products);
        post(() -> listener.onProductDataResponse(response));
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                status(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, PurchaseUpdatesResponse.RequestStatus.FAILED),
                new ArrayList<>(StandInStore.receipts), false);
        post(() -> listener.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    /** Opens no screen: the store's answer is the one StandInStore holds for the next purchase. */
    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        PurchaseResponse.RequestStatus answer = StandInStore.nextPurchase;
        StandInStore.nextPurchase = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        if (answer == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            receipt = new Receipt(UUID.randomUUID().toString(), sku);
            StandInStore.receipts.add(receipt);
        }
        PurchaseResponse response = new PurchaseResponse(requestId, answer, receipt);
        post(() -> listener.onPurchaseResponse(response));
        return requestId;
    }

    /** A fulfilled receipt is no longer returned by getPurchaseUpdates. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            StandInStore.receipts.removeIf(receipt -> receipt.getReceiptId().equals(receiptId));
        }
    }

    private static <T> T status(T successful, T failed) {
        return StandInStore.reachable ? successful : failed;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
