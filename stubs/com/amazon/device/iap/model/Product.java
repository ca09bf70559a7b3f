package com.amazon.device.iap.model;

/** Stand-in for the Amazon Appstore's product: its SKU and its price as shown. */
public final class Product {
    private final String sku;
    private final String price;

    public Product(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
