package com.amazon.device.iap.model;

/** Stand-in for the Amazon Appstore's user: an id and a marketplace. */
public final class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
