/*
 * Exercises NotificationManager end to end under Robolectric. Scheduling stores a record and sets
 * an alarm at the same time. Firing that alarm runs WordTurdsIntentReceiver, which posts a
 * notification built from a custom layout and drops the record. Resuming the activity clears what
 * was shown. A boot broadcast reschedules the stored records, and registration either asks for
 * POST_NOTIFICATIONS or, on older platforms, reports success at once. Calls made into the game are
 * read back as lines logged under the tag Game.
 */
package com.zenrilix.wordturds;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: local notifications, from scheduling to the alarm, a reboot and the permission. */
public class NotificationManagerTest extends GameTestSupport {
    /**
     * The daily-reward id serves as both the stored record's id and the posted notification's id,
     * so the shadow can look the notification up by it.
     */
    private static final int DAILY = WordTurdsActivity.DAILY_REWARD_NOTIFICATION_ID;

    @Test
    public void aScheduledNotificationIsStoredAlarmedShownAndClearedOnResume() {
        ActivityController<WordTurdsActivity> game = startGame();
        WordTurdsActivity activity = game.get();
        long before = System.currentTimeMillis();

        // The arguments are the id, a delay of 2500, the text, an action and a sound. Further
        // down, the trigger time is only required to fall between 1000 and 3000 ms after before,
        // which leaves room for the time spent between the two calls.
        NotificationManager.scheduleLocalNotification(DAILY, 2500, "Your reward is waiting", "open", "ding.mp3");

        List<com.zenrilix.wordturds.data.Notification> stored = NotificationManager.getAllNotifications(activity);
        assertEquals(1, stored.size());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires at exactly the stored reminderDate, so the record and the alarm carry
        // one shared timestamp.
        assertEquals(stored.get(0).reminderDate, alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() - before >= 1000 && alarm.getTriggerAtMs() - before < 3000);

        // Firing the alarm sends its pending broadcast, and idle lets the receiver run on the main
        // looper before anything is checked.
        alarms.fireAlarm(alarm);
        idle();

        android.app.NotificationManager system = activity.getSystemService(android.app.NotificationManager.class);
        // The channel has to exist after the first post, because on Android 8 and later a
        // notification needs a channel to be shown.
        assertNotNull(system.getNotificationChannel(NotificationManager.NOTIFICATION_CHANNEL_ID));
        ShadowNotificationManager notifications = shadowOf(system);
        Notification shown = notifications.getNotification(DAILY);
        // contentView is a RemoteViews, and apply inflates it so that its title and text views can
        // be read like ordinary views.
        View content = shown.contentView.apply(activity, null);
        assertEquals("Word Turds", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("Your reward is waiting", ((TextView) content.findViewById(R.id.text)).getText().toString());
        assertEquals(WordTurdsActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Once shown, the stored record is gone, so a later reboot would not schedule this
        // notification again.
        assertTrue(NotificationManager.getAllNotifications(activity).isEmpty());

        // A pause followed by a resume cancels every shown notification, which leaves the shadow
        // with none.
        game.pause().resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void anUnknownIdShowsNothing() {
        WordTurdsActivity activity = startGame().get();

        // No stored record has id 7, so the receiver posts nothing for it.
        activity.sendBroadcast(new Intent(activity, WordTurdsIntentReceiver.class).putExtra(NotificationManager.NOTIFICATION_ID_KEY, 7));
        idle();

        assertEquals(0, shadowOf(activity.getSystemService(android.app.NotificationManager.class)).size());
    }

    @Test
    public void aRebootReschedulesStoredNotificationsAndMovesPastOnes() {
        WordTurdsActivity activity = startGame().get();
        long now = System.currentTimeMillis();
        // One record is due a minute ago and another an hour ahead. Both are added directly,
        // without setting alarms, so the boot broadcast is the only thing that schedules them.
        NotificationManager.addNotification(activity, DAILY, now - 60_000, 0, "missed", "", "", false);
        NotificationManager.addNotification(activity, WordTurdsActivity.LEVEL_HELP_NOTIFICATION_ID, now + 3_600_000, 0, "later", "", "", false);

        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The missed record is moved to roughly ten minutes from now: 600_000 ms after now, with a
        // 10_000 ms margin for time spent in the test.
        long missed = alarms.get(0).getTriggerAtMs() - now;
        assertTrue(missed >= 600_000 && missed < 610_000);
        // The future record keeps its exact time, and it is the second alarm listed.
        assertEquals(now + 3_600_000, alarms.get(1).getTriggerAtMs());
    }

    @Test
    public void registeringAsksForThePermissionAndTheAnswerReachesTheGame() {
        WordTurdsActivity activity = startGame().get();
        // The log is cleared so that only the lines caused by registration are compared.
        ShadowLog.clear();

        NotificationManager.registerNotifications();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(NotificationManager.NOTIFICATION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // Each result is fed back with request code 1001. A grant reaches the game as
        // onNotificationConfirmed(1) and a denial as onNotificationConfirmed(0), in the order they
        // are given.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("onNotificationConfirmed(1)", "onNotificationConfirmed(0)"), log("Game"));
    }

    @Test
    public void belowAndroid13SuccessIsReportedWithoutAskingForThePermission() {
        WordTurdsActivity activity = startGame().get();
        ShadowLog.clear();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to S_V2, the level just below the one where POST_NOTIFICATIONS became
        // a runtime permission. The finally block restores the real value so that later tests are
        // unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            NotificationManager.registerNotifications();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // No permission request is made, yet success is still reported to the game.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("onNotificationConfirmed(1)"), log("Game"));
    }
}
