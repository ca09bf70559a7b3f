/*
 * Each test starts the game through GameTestSupport, calls every AnalyticsManager method once
 * through sendEverything, and reads what each tracker wrote under its logcat tag. The first test
 * starts with no stored choices under the US locale set before each test. The second stores an
 * analytics refusal before launch and expects all three tags to stay empty.
 */
package com.zenrilix.wordturds;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.InternalAppEventsLogger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the game's analytics calls reach the trackers only with app-analytics consent. */
public class AnalyticsManagerTest extends GameTestSupport {
    private static void sendEverything() {
        AnalyticsManager.sendEvent("game_event", "tap", "play");
        AnalyticsManager.sendLevelStartEvent(3);
        AnalyticsManager.sendLevelEndEvent(3);
        AnalyticsManager.sendLevelUpEvent(4);
        AnalyticsManager.sendScreenView("menu");
        AnalyticsManager.sendSpentCoinsEvent("hint", 50);
        AnalyticsManager.sendTiming("loading", "level", "first", 12);
        AnalyticsManager.sendTutorialBeganEvent();
        AnalyticsManager.sendTutorialCompleteEvent();
        AnalyticsManager.setUserID("player-1");
        AnalyticsManager.setUserProperty("favourite", "anagrams");
    }

    @Test
    public void withConsentEachCallReachesItsTrackers() throws InterruptedException {
        startGame();
        sendEverything();

        List<String> hits = log("GoogleAnalytics");
        // Eleven calls give eight hits. The level-up, user-id and user-property calls add no
        // GoogleAnalytics line.
        assertEquals(8, hits.size());
        assertTrue(hits.get(0).contains("&ea=tap, &ec=game_event, &el=play"));
        assertTrue(hits.get(1).contains("&ea=level_start, &ec=game_event, &el=lvl_3"));
        assertTrue(hits.get(2).contains("&ea=level_end, &ec=game_event, &el=lvl_3"));
        assertTrue(hits.get(3).contains("&cd=menu") && hits.get(3).contains("&t=screenview"));
        assertTrue(hits.get(4).contains("&ea=spent, &ec=currency_action, &el=hint, &ev=50"));
        assertTrue(hits.get(5).contains("&t=timing, &tid=UA-00000000-0, &utc=loading, &utl=first, &utt=12, &utv=level"));
        assertTrue(hits.get(6).contains("&ea=tutorial_began"));
        assertTrue(hits.get(7).contains("&ea=tutorial_complete"));

        // Ten entries: every call except setUserID appears, in call order.
        assertEquals(List.of(
                "event game_event {action=tap, label=play}",
                "event level_start {level=3}",
                "event level_end {level=3}",
                "event level_up {level=4}",
                "screen menu (menu)",
                "event spend_virtual_currency {item_name=hint, value=50, virtual_currency_name=coins}",
                "event loading {action=level, label=first, value=12}",
                "event tutorial_begin {}",
                "event tutorial_complete {}",
                "user property favourite=anagrams"), log("FirebaseAnalytics"));
        // Nine of the eleven calls write a line. The level-up text at index 3 shows that the first
        // four calls each wrote one line, in order.
        assertEquals(9, log("FirebaseCrashlytics").size());
        assertEquals("Level Up Event 4", log("FirebaseCrashlytics").get(3));
        // Facebook stores the user id on its own single analytics thread: wait for that thread first.
        CountDownLatch stored = new CountDownLatch(1);
        // This executor runs tasks in order, so the countdown runs only after the earlier user-id
        // task has finished.
        InternalAppEventsLogger.Companion.getAnalyticsExecutor().execute(stored::countDown);
        // The ten-second limit makes the test fail rather than hang if the task never runs.
        assertTrue(stored.await(10, TimeUnit.SECONDS));
        assertEquals("player-1", AppEventsLogger.getUserID());
    }

    @Test
    public void withoutConsentNothingIsSent() {
        // commit writes synchronously, so the game sees these choices at launch. The advertising
        // consent is true, which shows that another key's consent does not enable analytics.
        RuntimeEnvironment.getApplication().getSharedPreferences("GDPR_Manager", Context.MODE_PRIVATE).edit()
                .putBoolean("app_analytics", false).putBoolean("personalized_advertising", true).commit();
        startGame();
        sendEverything();

        assertTrue(log("GoogleAnalytics").isEmpty());
        assertTrue(log("FirebaseAnalytics").isEmpty());
        assertTrue(log("FirebaseCrashlytics").isEmpty());
    }
}
