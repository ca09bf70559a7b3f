/*
 * Process-wide setup: multidex is installed when the base context attaches, BillingState is
 * initialized once in onCreate, and a single Google Analytics tracker is built lazily on demand.
 */
package com.zenrilix.wordturds;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.zenrilix.wordturds.billing.BillingState;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class WordTurdsApplication extends Application {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    private Tracker tracker = null;

    /**
     * Synchronized so that concurrent first calls create only one tracker from the analytics XML
     * config.
     */
    synchronized public Tracker getTracker() {
        if(tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BillingState.initialize(this.getApplicationContext());
    }
}
