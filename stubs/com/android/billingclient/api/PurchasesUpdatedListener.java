package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's purchase listener; purchases is null unless the result is OK. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
