package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import java.util.UUID;

/**
 * Stand-in for Google Analytics, not the SDK: one per application, it makes trackers from the
 * tracker settings in res/xml and keeps the app's opt-out. Its trackers write each hit to logcat
 * under "GoogleAnalytics" instead of sending it.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private boolean appOptOut;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    /** The client id is made once and kept in the app's preferences. */
    public Tracker newTracker(int configResId) {
        SharedPreferences preferences = context.getSharedPreferences("google_analytics", Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString("client_id", clientId).apply();
        }
        return new Tracker(this, readTrackingId(configResId), clientId);
    }

    private String readTrackingId(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText();
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker settings", e);
        }
    }
}
