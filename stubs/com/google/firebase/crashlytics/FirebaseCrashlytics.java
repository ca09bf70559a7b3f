package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, not the SDK: its log lines go to logcat under
 * "FirebaseCrashlytics" while collection is on (as by default).
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i("FirebaseCrashlytics", message);
        }
    }
}
