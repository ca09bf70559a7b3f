package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK, not the SDK: initializing it only marks it initialized. */
public class AppLovinSdk {
    private static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
