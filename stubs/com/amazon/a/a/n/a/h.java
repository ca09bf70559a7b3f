package com.amazon.a.a.n.a;

import com.amazon.d.a.j;
import com.amazon.device.iap.internal.a.c;

/**
 * Stand-in for an internal response handler of the Amazon Appstore SDK, with only the members
 * that src/main/java/com/amazon/device/iap/internal/a/g/a.java uses: it keeps what it is built
 * with, and whether it is done.
 */
public abstract class h {
    protected final c request;
    protected final String name;
    protected final String requestId;
    protected final String data;
    protected final String version;
    private boolean done;

    protected h(c request, String name, String requestId, String data, String version) {
        this.request = request;
        this.name = name;
        this.requestId = requestId;
        this.data = data;
        this.version = version;
    }

    protected void b(boolean done) {
        this.done = done;
    }

    protected abstract boolean b(j data) throws Exception;
}
