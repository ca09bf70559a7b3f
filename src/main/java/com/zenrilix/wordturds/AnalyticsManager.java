package com.zenrilix.wordturds;

import android.os.Bundle;

import com.zenrilix.wordturds.gdprmanager.GdprManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class AnalyticsManager {

    private static void logEvent(final String category, final String action, final String label) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Send Event: " + "category: " + category + " action: " + action + " label: " + label);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(category, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);

        logger.logEvent(category, params);
    }

    private static void logLevelEnd(final int level) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("game_event")
                .setAction("level_end")
                .setLabel(String.format(Locale.getDefault(), "lvl_%d", level));

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Level End Event " + level);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString("level", String.valueOf(level));

        logger.logEvent("level_end", params);
    }

    private static void logLevelStart(final int level) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("game_event")
                .setAction("level_start")
                .setLabel(String.format(Locale.getDefault(), "lvl_%d", level));

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Level Start Event " + level);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString("level", String.valueOf(level));

        logger.logEvent("level_start", params);
    }

    private static void logLevelUp(final int level) {
        FirebaseCrashlytics.getInstance().log("Level Up Event " + level);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));

        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    private static void logScreenView(final String screenName) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Screen: " + screenName);

        FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity).setCurrentScreen(WordTurdsActivity.sActivity, screenName, screenName);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle param = new Bundle();
        param.putString("screen", screenName);
        logger.logEvent("screen_view", param);
    }

    private static void logSpentCoins(final String itemName, final int value) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("currency_action")
                .setAction("spent")
                .setLabel(itemName)
                .setValue(value);

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Spent Coins Event " + itemName + " " + value);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemName);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, value, params);
    }

    private static void logTiming(final String category, final int seconds, final String action, final String label) {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send a timing hit.
        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(seconds)
                .setVariable(action)
                .setLabel(label);

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Send Timing: " + "category: " +
                                              category + " action: " + action + " label: " + label + " Timing " + seconds);

        // Log the event.
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, seconds);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(category, bundle);

        // Log Facebook Event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);

        logger.logEvent(category, seconds, params);
    }

    private static void logTutorialBegan() {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("game_event")
                .setAction("tutorial_began");

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Tutorial Began");

        // Log the event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
    }

    private static void logTutorialComplete() {
        WordTurdsApplication application = (WordTurdsApplication) WordTurdsActivity.sActivity.getApplicationContext();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("game_event")
                .setAction("tutorial_complete");

        tracker.send(builder.build());

        // Log statement for crash reporting.
        FirebaseCrashlytics.getInstance().log("Tutorial Complete");

        // Log the event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);

        // Log facebook event
        AppEventsLogger logger = AppEventsLogger.newLogger(WordTurdsActivity.sActivity);

        Bundle params = new Bundle();

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    /**
     * Logs an analytics event.
     *
     * @param category The category to store the event under.
     * @param action The action for this event.
     * @param label The label for this event.
     */
    public static void sendEvent(final String category, final String action, final String label) {
        GdprManager.addTaskToQueue("app_analytics", () -> logEvent(category, action, label));
    }

    /**
     * Logs a level completion analytics event.
     *
     * @param level The level completed.
     */
    public static void sendLevelEndEvent(final int level) {
        GdprManager.addTaskToQueue("app_analytics", () -> logLevelEnd(level));
    }

    /**
     * Logs a level start analytics event.
     *
     * @param level The level started.
     */
    public static void sendLevelStartEvent(final int level) {
        GdprManager.addTaskToQueue("app_analytics", () -> logLevelStart(level));
    }

    /**
     * Logs a level up analytics event.
     *
     * @param level The level achieved.
     */
    public static void sendLevelUpEvent(final int level) {
        GdprManager.addTaskToQueue("app_analytics", () -> logLevelUp(level));
    }

    /**
     * Logs a screen view analytics event.
     *
     * @param screenName The name of the screen to log.
     */
    public static void sendScreenView(final String screenName) {
        GdprManager.addTaskToQueue("app_analytics", () -> logScreenView(screenName));
    }

    /**
     * Logs a coin spent analytics event.
     *
     * @param itemName The name of the item purchased.
     * @param value The value of the item.
     */
    public static void sendSpentCoinsEvent(final String itemName, final int value) {
        GdprManager.addTaskToQueue("app_analytics", () -> logSpentCoins(itemName, value));
    }

    /**
     * Logs a timing analytics event.
     *
     * @param category The category to store the event under.
     * @param action The action for this event.
     * @param label The label for this event.
     * @param seconds The timing value for this event.
     */
    public static void sendTiming(final String category, final String action, final String label, final int seconds) {
        GdprManager.addTaskToQueue("app_analytics", () -> logTiming(category, seconds, action, label));
    }

    /**
     * Logs a tutorial began analytics event.
     */
    public static void sendTutorialBeganEvent() {
        GdprManager.addTaskToQueue("app_analytics", () -> logTutorialBegan());
    }

    /**
     * Logs a tutorial complete analytics event.
     */
    public static void sendTutorialCompleteEvent() {
        GdprManager.addTaskToQueue("app_analytics", () -> logTutorialComplete());
    }

    /**
     * Sets the user ID for analytics.
     *
     * @param userID The user id.
     */
    public static void setUserID(final String userID) {
        GdprManager.addTaskToQueue("app_analytics", () -> applyUserId(userID));
    }

    /**
     * Sets a property of the user.
     *
     * @param property The property to set.
     * @param value The value to set.
     */
    public static void setUserProperty(final String property, final String value) {
        GdprManager.addTaskToQueue("app_analytics", () -> applyUserProperty(property, value));
    }

    private static void applyUserId(final String userID) {
        AppEventsLogger.setUserID(userID);
    }

    private static void applyUserProperty(final String property, final String value) {
        FirebaseAnalytics.getInstance(WordTurdsActivity.sActivity).setUserProperty(property, value);
    }
}
