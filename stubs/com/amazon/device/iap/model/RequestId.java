package com.amazon.device.iap.model;

import java.util.UUID;

/** Stand-in for the Amazon Appstore's request id. */
public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
