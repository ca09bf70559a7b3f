/*
 * Links native game code with Android platform queries. It declares callbacks implemented in
 * native code, runs startup work on the UI thread, reports the store flavor as a number, opens the
 * store page and reads the display size and the magnification setting. Context comes from
 * Cocos2dxActivity.getContext() or WordTurdsActivity.sActivity, so one of them must be available
 * before these methods run.
 */
package com.zenrilix.wordturds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformManager {

    /**
     * In pixels, compared with the shorter side of the display.
     */
    public static final int LOW_RES_THRESHOLD = 1080;

    public native static void onOrientationChanged(boolean isLandscape);

    public native static void onTrimMemory();

    /**
     * Posts runOnStartup to the UI thread; WordTurdsActivity.sActivity must be set.
     */
    public static void onAppStarted() {
        WordTurdsActivity.sActivity.runOnUiThread(() -> {
            runOnStartup();
        });
    }

    private static void runOnStartup() {}

    /**
     * Returns the enum ordinal, so the number the caller gets depends on the declaration order of
     * Constants.VERSION; reordering that enum changes the values.
     */
    public static int getAppStore() {
        return Constants.VERSION.ordinal();
    }

    /**
     * Opens the app's page in the store of this build, chosen as BillingFactory chooses it.
     */
    public static void rateApp() {
        Context context = Cocos2dxActivity.getContext();
        String page;

        switch (Constants.VERSION) {
            case AMAZON:
                page = "amzn://apps/android?p=";
                break;
            default:
                page = "market://details?id=";
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page + context.getPackageName())));
    }

    public static boolean isLowResolution() {
        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager)Cocos2dxActivity.getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The shorter side is used so the answer is the same in either orientation: 1080x2340
        // gives 1080, not low; 720x1280 gives 720, low.
        int resolution = width < height ? width : height;

        return resolution < LOW_RES_THRESHOLD;
    }

    public static boolean isZoomEnabled() {
        boolean zoomEnabled = false;

        int i = 0;
        try {
            // A missing setting throws and is caught, leaving i at 0, so the result is false; only
            // the value 1 counts as enabled.
            i = Settings.Secure.getInt(Cocos2dxActivity.getContext().getContentResolver(), "accessibility_display_magnification_enabled");
            Log.w("TAG", "i = " + i);
        } catch (Exception e) {
            Log.w("FAIL", "accessibility_display_magnification_enabled :" + e.getMessage());
        }

        if (i == 1) {
            zoomEnabled = true;
        }

        return zoomEnabled;
    }
}
