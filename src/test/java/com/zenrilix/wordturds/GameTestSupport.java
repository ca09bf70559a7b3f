package com.zenrilix.wordturds;

import android.os.Looper;

import com.zenrilix.wordturds.advertising.AdManager;
import com.zenrilix.wordturds.gdprmanager.GdprManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: each starts as a new process would (Robolectric keeps the app's static
 * state between tests, so it is put back here), and reads what the game's native library and the
 * SDK stand-ins wrote to logcat.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    @Before
    public void startAsNewProcess() throws Exception {
        Locale.setDefault(Locale.US);
        ((Map<?, ?>) getStatic(GdprManager.class, "setPermissions")).clear();
        ((Collection<?>) getStatic(GdprManager.class, "taskQueue")).clear();
        setStatic(GdprManager.class, "preferences", null);
        setStatic(GdprManager.class, "initialized", false);
        setStatic(GdprManager.class, "queueRun", false);
        GdprManager.lastModified = new Date();
        setStatic(AdManager.class, "interstitialAd", null);
        setStatic(AdManager.class, "rewardAd", null);
        IapManager.sPendingPurchase = null;
        WordTurdsActivity.sActivity = null;
        WordTurdsActivity.sBillingInterface = null;
        com.android.billingclient.api.StandInStore.reset();
        com.amazon.device.iap.StandInStore.reset();
        com.slideme.iab.StandInStore.reset();
    }

    /** Starts the game from its launcher activity and lets what it posted run. */
    protected static ActivityController<WordTurdsActivity> startGame() {
        ActivityController<WordTurdsActivity> controller = Robolectric.buildActivity(WordTurdsActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what is posted to the main looper (the GL thread here), animations included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The messages written to logcat under the tag, oldest first. */
    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
