package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics, not the SDK: one per application, it writes each event, user
 * property and screen to logcat under "FirebaseAnalytics" while collection is on. Collection
 * starts as the manifest's "firebase_analytics_collection_enabled" meta-data says (on if absent).
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;
    private boolean collectionEnabled;

    private FirebaseAnalytics(Context context) {
        this.context = context;
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        collectionEnabled = metaData == null || metaData.getBoolean("firebase_analytics_collection_enabled", true);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FirebaseAnalytics(application);
        }
        return instance;
    }

    /**
     * Kept only in this instance's memory here, so a new instance reads the manifest again;
     * Firebase Analytics keeps the setting across app launches.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        write("event " + name + " " + (params == null ? "{}" : toText(params)));
    }

    /**
     * A null value is written out as "null" here, whereas Firebase Analytics removes the property.
     */
    public void setUserProperty(String name, String value) {
        write("user property " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        write("screen " + screenName + " (" + screenClassOverride + ")");
    }

    /**
     * Clears nothing here; Firebase Analytics clears the app's analytics data and resets its app
     * instance id.
     */
    public void resetAnalyticsData() {
        Log.i("FirebaseAnalytics", "analytics data reset");
    }

    private void write(String text) {
        if (collectionEnabled) {
            Log.i("FirebaseAnalytics", text);
        }
    }

    private static String toText(Bundle params) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }

    public static class Event {
        public static final String LEVEL_END = "level_end";
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_UP = "level_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static class Param {
        public static final String LEVEL = "level";
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
    }
}
