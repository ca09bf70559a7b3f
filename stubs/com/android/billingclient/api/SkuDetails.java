package com.android.billingclient.api;

/** Stand-in for Google Play Billing's product details: the SKU, its price and its currency. */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
