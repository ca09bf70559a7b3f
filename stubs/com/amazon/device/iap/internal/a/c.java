package com.amazon.device.iap.internal.a;

import com.amazon.device.iap.model.RequestId;

/**
 * Stand-in for an internal request of the Amazon Appstore SDK, with only the member that a.java
 * calls: d() gives the request's id.
 */
public class c {
    private final RequestId requestId = new RequestId();

    public RequestId d() {
        return requestId;
    }
}
