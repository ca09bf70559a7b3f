package com.zenrilix.wordturds;

import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.data.IapResponseState;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IapManager {

    // The feature to purchase.
    public static Feature sPendingPurchase;

    /**
     * Passes a purchase result to native code.
     *
     * @param response The purchase response state.
     * @param feature The feature the purchase was for.
     */
    private static void notifyProductPurchased(final IapResponseState response, final Feature feature) {
        onProductPurchased(response.ordinal(), feature.ordinal());
    }

    /**
     * Passes the result of restoring purchases to native code.
     *
     * @param success True if successful, false otherwise.
     */
    private static void notifyPurchasesRestored(final boolean success) {
        onPurchasesRestored(success);
    }

    public static boolean canMakePurchases(String signHash) {

        SecurityManager.verifySigningCertificate(Cocos2dxActivity.getContext(), signHash);
        return true;
    }

    public static String getAdFreeProductPrice() {
        return BillingState.getFeaturePrice(Feature.AD_FREE_PRODUCT);
    }

    public static String getHugeCoinProductPrice() {
        return BillingState.getFeaturePrice(Feature.HUGE_COIN_PRODUCT);
    }

    public static String getLargeCoinProductPrice() {
        return BillingState.getFeaturePrice(Feature.LARGE_COIN_PRODUCT);
    }

    public static String getMassiveCoinProductPrice() {
        return BillingState.getFeaturePrice(Feature.MASSIVE_COIN_PRODUCT);
    }

    public static String getMediumCoinProductPrice() {
        return BillingState.getFeaturePrice(Feature.MEDIUM_COIN_PRODUCT);
    }

    public static String getSmallCoinProductPrice() {
        return BillingState.getFeaturePrice(Feature.SMALL_COIN_PRODUCT);
    }

    public static boolean isAdFreeProductUnlocked() {
        return BillingState.isAppUpgraded();
    }

    /**
     * Posts a purchase result to the GL thread.
     *
     * @param response The result of the purchase attempt.
     * @param feature The feature the purchase was for.
     */
    public static void onProductPurchasedCallback(Cocos2dxActivity activity, final IapResponseState response, final Feature feature) {
        activity.runOnGLThread(() -> notifyProductPurchased(response, feature));
    }

    /**
     * Posts the result of restoring purchases to the GL thread.
     *
     * @param success True if successful, false otherwise.
     */
    public static void onPurchasesRestoredCallback(Cocos2dxActivity activity, final boolean success) {
        activity.runOnGLThread(() -> notifyPurchasesRestored(success));
    }

    public static void purchaseAdFreeProduct() {
        sPendingPurchase = Feature.AD_FREE_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.AD_FREE_PRODUCT);
    }

    public static void purchaseHugeCoinProduct() {
        sPendingPurchase = Feature.HUGE_COIN_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.HUGE_COIN_PRODUCT);
    }

    public static void purchaseLargeCoinProduct() {
        sPendingPurchase = Feature.LARGE_COIN_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.LARGE_COIN_PRODUCT);
    }

    public static void purchaseMassiveCoinProduct() {
        sPendingPurchase = Feature.MASSIVE_COIN_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.MASSIVE_COIN_PRODUCT);
    }

    public static void purchaseMediumCoinProduct() {
        sPendingPurchase = Feature.MEDIUM_COIN_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.MEDIUM_COIN_PRODUCT);
    }

    public static void purchaseSmallCoinProduct() {
        sPendingPurchase = Feature.SMALL_COIN_PRODUCT;
        WordTurdsActivity.sBillingInterface.purchaseFeature(Feature.SMALL_COIN_PRODUCT);
    }

    public static void restorePurchases() {
        WordTurdsActivity.sBillingInterface.initialize(WordTurdsActivity.sActivity);
    }

    private static native void onProductPurchased(int response, int feature);

    private static native void onPurchasesRestored(boolean success);
}
