/*
 * Handles two kinds of broadcast. After a device boot it reschedules every stored notification,
 * moving any that are past due ten minutes into the future. Any other intent is treated as a fired
 * alarm: for the daily reward or level help ids, it shows the notification with the message and
 * sound carried in the extras.
 */
package com.zenrilix.wordturds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrilix.wordturds.data.Notification;

import java.util.Date;
import java.util.List;

public class WordTurdsIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //if this is a reboot notification let's check to see if we need to reschedule our alarms
        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            List<Notification> notifications = NotificationManager.getAllNotifications(context);

            for (Notification notification : notifications) {
                Date currentDate = new Date();
                Date reminderDate = new Date(notification.reminderDate);
                // A reminder whose time passed while the device was off is set to now plus
                // 1000*60*10 = 600000 ms, ten minutes, so it is never scheduled in the past.
                if (currentDate.after(reminderDate)) {
                    reminderDate = new Date(currentDate.getTime() + (1000 * 60 * 10));
                }
                NotificationManager.schedule(context, notification.notificationId, reminderDate, notification.interval, notification.message, notification.action, notification.sound, notification.recurring);
            }
        } else {
            // A missing id extra defaults to 0, which matches no case, so nothing is shown.
            int notificationId = intent.getIntExtra(NotificationManager.NOTIFICATION_ID_KEY, 0);

            switch (notificationId) {
                case WordTurdsActivity.DAILY_REWARD_NOTIFICATION_ID:
                case WordTurdsActivity.LEVEL_HELP_NOTIFICATION_ID: {
                    String message = intent.getStringExtra(NotificationManager.NOTIFICATION_MESSAGE_KEY);
                    String sound = intent.getStringExtra(NotificationManager.NOTIFICATION_SOUND_KEY);

                    NotificationManager.showNotification(context, notificationId, message, sound, false);
                }
                break;
            }
        }
    }
}
