package com.zenrilix.wordturds.billing;

import android.app.Activity;

import com.amazon.device.iap.model.PurchaseResponse;
import com.zenrilix.wordturds.GameTestSupport;
import com.zenrilix.wordturds.billing.amazon.AmazonBilling;
import com.zenrilix.wordturds.billing.slideme.SlideMeBilling;
import com.slideme.iab.SlideMeIab;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4 on the Amazon and SlideMe builds: the same BillingInterface contract. */
public class OtherStoresTest extends GameTestSupport {
    /**
     * heard is an instance field, and JUnit makes a new instance for each test, so the list starts
     * empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The listeners are set before initialize so the initialization result is recorded. idle lets
     * the store's replies arrive, and the same store is returned so it can be reused.
     */
    private BillingInterface start(BillingInterface store) {
        store.setOnInitializationCompleteListener(success -> heard.add("initialized " + success));
        store.setOnPurchaseFeatureListener((feature, result) -> heard.add(feature + " " + result));
        // A plain Activity set up by Robolectric is enough to host the store.
        store.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        return store;
    }

    @Test
    public void amazonReadsPricesAndOwnershipAndMapsItsAnswers() {
        com.amazon.device.iap.StandInStore.addProduct(Feature.AD_FREE_PRODUCT.getSku(), "$1.99");
        // The ad-free and large-coin SKUs are both owned in the store before start.
        com.amazon.device.iap.StandInStore.addOwned(Feature.AD_FREE_PRODUCT.getSku());
        com.amazon.device.iap.StandInStore.addOwned(Feature.LARGE_COIN_PRODUCT.getSku());
        BillingInterface store = start(new AmazonBilling());

        assertEquals("$1.99", BillingState.getFeaturePrice(Feature.AD_FREE_PRODUCT));
        // Amazon is given only a price, and the currency comes back as USD.
        assertEquals("USD", BillingState.getFeatureCurrency(Feature.AD_FREE_PRODUCT));
        assertTrue(store.isFeaturePurchased(Feature.AD_FREE_PRODUCT));
        // The large-coin SKU is owned in the store yet is not reported as purchased.
        assertFalse(store.isFeaturePurchased(Feature.LARGE_COIN_PRODUCT));

        // With no answer queued, this purchase comes back as null USER_CANCELLED.
        store.purchaseFeature(Feature.SMALL_COIN_PRODUCT);
        idle();
        // An answer is queued before each purchase. SUCCESSFUL maps to SUCCESS with the feature
        // named, ALREADY_PURCHASED maps to ALREADY_OWNED, and INVALID_SKU maps to FAILURE. The
        // last two report a null feature.
        com.amazon.device.iap.StandInStore.answerNextPurchase(PurchaseResponse.RequestStatus.SUCCESSFUL);
        store.purchaseFeature(Feature.SMALL_COIN_PRODUCT);
        idle();
        com.amazon.device.iap.StandInStore.answerNextPurchase(PurchaseResponse.RequestStatus.ALREADY_PURCHASED);
        store.purchaseFeature(Feature.AD_FREE_PRODUCT);
        idle();
        com.amazon.device.iap.StandInStore.answerNextPurchase(PurchaseResponse.RequestStatus.INVALID_SKU);
        store.purchaseFeature(Feature.AD_FREE_PRODUCT);
        idle();
        // Starting the same store again sets the listeners anew and initializes again, which adds
        // a second initialized true.
        start(store);

        assertEquals(List.of("initialized true", "null USER_CANCELLED", "SMALL_COIN_PRODUCT SUCCESS",
                "null ALREADY_OWNED", "null FAILURE", "initialized true"), heard);
    }

    @Test
    public void amazonUnreachableFailsToInitialize() {
        // An unreachable store reports initialization as false, and nothing else is heard.
        com.amazon.device.iap.StandInStore.setReachable(false);
        start(new AmazonBilling());
        assertEquals(List.of("initialized false"), heard);
    }

    @Test
    public void slideMeReadsPricesAndOwnershipAndReportsPurchases() {
        // Unlike Amazon, SlideMe's products come with both a price and a currency.
        com.slideme.iab.StandInStore.addProduct(Feature.MEDIUM_COIN_PRODUCT.getSku(), "€2,99", "EUR");
        com.slideme.iab.StandInStore.addOwned(Feature.MASSIVE_COIN_MANAGED_PRODUCT.getSku());
        BillingInterface store = start(new SlideMeBilling());

        assertEquals("€2,99", BillingState.getFeaturePrice(Feature.MEDIUM_COIN_PRODUCT));
        assertEquals("EUR", BillingState.getFeatureCurrency(Feature.MEDIUM_COIN_PRODUCT));
        assertTrue(store.isFeaturePurchased(Feature.MASSIVE_COIN_MANAGED_PRODUCT));
        // handleActivityResult returns false for request code 1.
        assertFalse(store.handleActivityResult(1, Activity.RESULT_OK, null));

        com.slideme.iab.StandInStore.answerNextPurchase(SlideMeIab.RESULT_OK);
        store.purchaseFeature(Feature.MEDIUM_COIN_PRODUCT);
        idle();
        // Each queued answer is used by one purchase only, so this second purchase, with no answer
        // queued, comes back USER_CANCELLED.
        store.purchaseFeature(Feature.MEDIUM_COIN_PRODUCT);
        idle();
        com.slideme.iab.StandInStore.answerNextPurchase(SlideMeIab.RESULT_ERROR);
        store.purchaseFeature(Feature.MEDIUM_COIN_PRODUCT);
        idle();

        // SlideMe names the feature in every result, including cancellations and failures.
        assertEquals(List.of("initialized true", "MEDIUM_COIN_PRODUCT SUCCESS", "MEDIUM_COIN_PRODUCT USER_CANCELLED",
                "MEDIUM_COIN_PRODUCT FAILURE"), heard);
    }
}
