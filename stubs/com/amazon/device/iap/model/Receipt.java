package com.amazon.device.iap.model;

/** Stand-in for the Amazon Appstore's receipt: its id and the SKU bought. */
public final class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }
}
