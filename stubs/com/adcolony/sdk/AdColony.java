package com.adcolony.sdk;

import android.content.Context;

/** Stand-in for the AdColony SDK, not the SDK: configure keeps the app and zone ids. */
public class AdColony {
    private static String appId;
    private static String[] zoneIds;

    public static boolean configure(Context context, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds;
        return true;
    }
}
