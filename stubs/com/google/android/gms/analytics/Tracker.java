package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a Google Analytics tracker: it keeps its fields (tracking id "&tid", client id
 * "&cid", screen name "&cd") and writes each hit, with them, to logcat unless the app opted out.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId, String clientId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
        fields.put("&cid", clientId);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new TreeMap<>(fields);
        hit.putAll(params);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
