/*
 * Checks what PlatformManager reports about the platform. It covers which store the build belongs
 * to, the store page it opens to rate the app, whether the screen counts as low resolution, and
 * whether zoom follows the secure magnification setting.
 */
package com.zenrilix.wordturds;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: what the game asks of the platform. */
public class PlatformManagerTest extends GameTestSupport {
    @Test
    public void theGameLearnsItsStoreAndCanOpenItsPageThere() {
        WordTurdsActivity activity = startGame().get();

        // The store is reported as an ordinal of Constants.Version, and on this build that is
        // GOOGLE.
        assertEquals(Constants.Version.GOOGLE.ordinal(), PlatformManager.getAppStore());
        PlatformManager.onAppStarted();
        // idle lets any work posted by onAppStarted finish before rateApp is called.
        idle();
        PlatformManager.rateApp();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.zenrilix.wordturds", opened.getDataString());
    }

    @Test
    public void aScreenUnder1080PixelsIsLowResolution() {
        startGame();
        // With no qualifiers, the test screen is narrower than 1080 pixels.
        assertTrue(PlatformManager.isLowResolution());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void aScreen1080PixelsWideIsNotLowResolution() {
        startGame();
        assertFalse(PlatformManager.isLowResolution());
    }

    @Test
    public void zoomFollowsTheMagnificationSetting() {
        WordTurdsActivity activity = startGame().get();
        assertFalse(PlatformManager.isZoomEnabled());

        // The setting is read again on each call, so a change shows up at once in both directions.
        Settings.Secure.putInt(activity.getContentResolver(), "accessibility_display_magnification_enabled", 1);
        assertTrue(PlatformManager.isZoomEnabled());

        Settings.Secure.putInt(activity.getContentResolver(), "accessibility_display_magnification_enabled", 0);
        assertFalse(PlatformManager.isZoomEnabled());
    }
}
