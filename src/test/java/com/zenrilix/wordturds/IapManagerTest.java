/*
 * These tests drive purchases through the Play store path. Products are added to StandInStore
 * before startGame so that initialization finds their prices, and answerNextPurchase sets the code
 * of the next purchase flow. The log is cleared before acting, so the Game tag holds only the
 * outcomes that native code was told. In those lines the first number is the IapResponseState
 * ordinal: 0 success, 1 cancelled, 2 failure.
 */
package com.zenrilix.wordturds;

import android.content.pm.Signature;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.StandInStore;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: in-app purchases through IapManager, the Play store and WordTurdsActivity. */
public class IapManagerTest extends GameTestSupport {
    @Test
    public void buyingAdFreeStoresItHidesTheBannerAndTellsTheGame() {
        StandInStore.addProduct(Feature.AD_FREE_PRODUCT.getSku(), "$1.99", "USD");
        WordTurdsActivity activity = startGame().get();
        assertEquals("$1.99", IapManager.getAdFreeProductPrice());
        // No small-coin product was added, so its price is the empty string.
        assertEquals("", IapManager.getSmallCoinProductPrice());
        ShadowLog.clear();

        StandInStore.answerNextPurchase(BillingResponseCode.OK);
        IapManager.purchaseAdFreeProduct();
        idle();

        assertTrue(IapManager.isAdFreeProductUnlocked());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ad).getVisibility());
        assertEquals(List.of("onProductPurchased(0, 7)"), log("Game"));
    }

    @Test
    public void eachOutcomeIsReportedAndOnlyNonConsumablesAreStored() {
        StandInStore.addProduct(Feature.SMALL_COIN_PRODUCT.getSku(), "$0.99", "USD");
        startGame();
        ShadowLog.clear();

        StandInStore.answerNextPurchase(BillingResponseCode.OK);
        IapManager.purchaseSmallCoinProduct();
        idle();
        IapManager.purchaseSmallCoinProduct();
        idle();
        StandInStore.answerNextPurchase(BillingResponseCode.ERROR);
        IapManager.purchaseSmallCoinProduct();
        idle();
        IapManager.purchaseMassiveCoinProduct();
        idle();

        // Even after the successful first buy, the consumable is not stored as purchased.
        assertFalse(BillingState.isFeaturePurchased(Feature.SMALL_COIN_PRODUCT));
        // The outcomes are success, cancelled for the buy with no answer set, failure for ERROR,
        // and failure for the massive-coin product, which was never added to the store.
        assertEquals(List.of("onProductPurchased(0, 0)", "onProductPurchased(1, 0)", "onProductPurchased(2, 0)",
                "onProductPurchased(2, 4)"), log("Game"));
    }

    @Test
    public void restoringMarksOwnedPurchasesOrReportsAnUnreachableStore() {
        startGame();
        // The owned item is added after startup, so only the restore call can find it.
        StandInStore.addOwned(Feature.AD_FREE_PRODUCT.getSku());
        ShadowLog.clear();

        IapManager.restorePurchases();
        idle();
        assertTrue(BillingState.isFeaturePurchased(Feature.AD_FREE_PRODUCT));

        StandInStore.setReachable(false);
        IapManager.restorePurchases();
        idle();
        // Restoring reports 1 when the store answered and 0 once StandInStore is unreachable.
        assertEquals(List.of("onPurchasesRestored(1)", "onPurchasesRestored(0)"), log("Game"));
    }

    @Test
    public void canMakePurchasesReportsASignatureMismatch() {
        WordTurdsActivity activity = startGame().get();
        // An installed app is always signed; this one with a key other than the release key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};

        // A signature mismatch still allows purchases; it only sends a cert_mismatch analytics
        // event.
        assertTrue(IapManager.canMakePurchases("details"));
        assertTrue(log("GoogleAnalytics").get(0).contains("&ea=cert_mismatch"));
    }
}
