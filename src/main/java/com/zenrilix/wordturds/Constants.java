/*
 * Holds fixed app settings (debug flag, log tag, store variant) and a helper writing errors to the
 * Android log.
 */
package com.zenrilix.wordturds;

import android.util.Log;

public class Constants {
    public static final boolean DEBUG_MODE = false;
    public static final String LOG_TAG = "WordTurds";
    public static final Version VERSION = Version.GOOGLE;

    public static void logError(final String message) {
        // Null messages are dropped without logging anything.
        if (message != null) {
            Log.e(Constants.LOG_TAG, message);
        }
    }

    public enum Version {
        APPLE,
        GOOGLE,
        AMAZON,
        SLIDEME;
    }
}
