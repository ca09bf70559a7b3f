/*
 * Schedules, stores and posts the app's local notifications. Each scheduled notification is kept
 * as a JSON object, keyed by its id, inside one JSON string in the default shared preferences
 * under "all_notifications_key", so getAllNotifications can rebuild the list later. schedule
 * writes that record and sets an AlarmManager broadcast to WordTurdsIntentReceiver.
 * showNotification creates the channel, custom view and tap intent, posts the notification and
 * drops the stored record when cancel is false. scheduleLocalNotification and
 * registerNotifications use WordTurdsActivity.sActivity, so that activity must already exist.
 */
package com.zenrilix.wordturds;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.zenrilix.wordturds.data.Notification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {

    public static final int NOTIFICATION_REQUEST_CODE = 1001;
    /**
     * Used both to create the channel and by the builder; once Android has created a channel it
     * keeps that channel's sound and importance, so changing them here does not affect installs
     * that already have it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";
    /**
     * These keys name the JSON fields of stored records and also the intent extras set in
     * schedule; interval and recurring are stored but never put in the intent.
     */
    public static final String NOTIFICATION_ID_KEY = "notification_id_key";
    public static final String NOTIFICATION_TIME_KEY = "notification_time_key";
    public static final String NOTIFICATION_INTERVAL_KEY = "notification_interval_key";
    public static final String NOTIFICATION_MESSAGE_KEY = "notification_message_key";
    public static final String NOTIFICATION_ACTION_KEY = "notification_action_key";
    public static final String NOTIFICATION_SOUND_KEY = "notification_sound_key";
    public static final String NOTIFICATION_RECURRING_KEY = "notification_recurring_key";

    /**
     * A missing preference parses as "{}" and gives an empty list. A record missing any field
     * throws JSONException, which ends the loop, so only records read before it are returned. List
     * order follows the JSONObject's key iteration, not the scheduled time.
     */
    public static List<Notification> getAllNotifications(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString("all_notifications_key", "{}");

        List<Notification> notifications = new ArrayList<>();

        try {
            JSONObject rootJsonObject = new JSONObject(json);

            Iterator<String> iterator = rootJsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                // Values that are not JSON objects are skipped rather than failing the whole read.
                if (rootJsonObject.get(key) instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) rootJsonObject.get(key);

                    int id = jsonObject.getInt(NOTIFICATION_ID_KEY);
                    long time = jsonObject.getLong(NOTIFICATION_TIME_KEY);
                    long interval = jsonObject.getLong(NOTIFICATION_INTERVAL_KEY);
                    String message = jsonObject.getString(NOTIFICATION_MESSAGE_KEY);
                    String action = jsonObject.getString(NOTIFICATION_ACTION_KEY);
                    String sound = jsonObject.getString(NOTIFICATION_SOUND_KEY);
                    boolean recurring = jsonObject.getBoolean(NOTIFICATION_RECURRING_KEY);

                    Notification notification = new Notification(id, time, interval, message, action, sound, recurring);
                    notifications.add(notification);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notifications;
    }

    /**
     * Replaces any stored record with the same id. apply() writes to disk in the background but
     * updates the in-memory preferences at once, so a read straight after sees the new record.
     */
    public static void addNotification(
            Context context,
            int id,
            long time,
            long interval,
            String message,
            String action,
            String sound,
            boolean recurring) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString("all_notifications_key", "{}");

        try {
            JSONObject rootJsonObject = new JSONObject(json);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(NOTIFICATION_ID_KEY, id);
            jsonObject.put(NOTIFICATION_TIME_KEY, time);
            jsonObject.put(NOTIFICATION_INTERVAL_KEY, interval);
            jsonObject.put(NOTIFICATION_MESSAGE_KEY, message);
            jsonObject.put(NOTIFICATION_ACTION_KEY, action);
            jsonObject.put(NOTIFICATION_SOUND_KEY, sound);
            jsonObject.put(NOTIFICATION_RECURRING_KEY, recurring);

            // The id as a decimal string is the record key, e.g. id 7 is stored under "7";
            // removeNotification uses the same form.
            String key = Integer.toString(id);
            rootJsonObject.remove(key);
            rootJsonObject.put(key, jsonObject);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("all_notifications_key", rootJsonObject.toString());
            editor.apply();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the stored record is removed; any alarm or posted notification for this id is left as
     * it is. An id that is not present leaves the content unchanged.
     */
    public static void removeNotification(Context context, int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString("all_notifications_key", "{}");

        try {
            JSONObject rootJsonObject = new JSONObject(json);

            String key = Integer.toString(id);
            rootJsonObject.remove(key);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("all_notifications_key", rootJsonObject.toString());
            editor.apply();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every notification this app is showing, whatever its id; stored records and alarms
     * stay.
     */
    public static void dismissNotification(Context context) {
        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * A null date does nothing. The broadcast PendingIntent uses the id as its request code with
     * FLAG_CANCEL_CURRENT, so scheduling the same id again cancels the earlier PendingIntent and
     * its alarm is replaced by the new one.
     */
    public static void schedule(
            Context context,
            int id,
            Date date,
            long interval,
            String message,
            String action,
            String sound,
            boolean recurring) {

        if (date != null) {
            Intent intent = new Intent(context, WordTurdsIntentReceiver.class);
            intent.putExtra(NOTIFICATION_ID_KEY, id);
            intent.putExtra(NOTIFICATION_TIME_KEY, date.getTime());
            intent.putExtra(NOTIFICATION_MESSAGE_KEY, message);
            intent.putExtra(NOTIFICATION_ACTION_KEY, action);
            intent.putExtra(NOTIFICATION_SOUND_KEY, sound);

            removeNotification(context, id);
            addNotification(context, id, date.getTime(), interval, message, action, sound, recurring);

            int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;

            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                FLAG |= PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, FLAG);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // interval is in milliseconds, e.g. 86400000 for once a day from date.
            // setInexactRepeating lets the system shift firings to batch them, so the time is not
            // exact.
            if (recurring) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), interval, pendingIntent);
            }
            else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }
        }
    }

    /**
     * Always one-shot with no interval. The delay is milliseconds cut down to whole seconds before
     * adding, e.g. 90500 becomes 90 s from now.
     */
    public static void scheduleLocalNotification(
            int id,
            long delay,
            String message,
            String action,
            String sound) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, (int) (delay / 1000));
        long interval = 0;
        boolean recurring = false;

        schedule(WordTurdsActivity.sActivity, id, cal.getTime(), interval, message, action, sound, recurring);
    }

    /**
     * Null message and sound become empty strings. When cancel is false the stored record for id
     * is removed after posting; when true it is kept.
     */
    public static void showNotification(Context context, int id, String message, String sound, boolean cancel) {
        if (message == null) {
            message = "";
        }

        if (sound == null) {
            sound = "";
        }

        // Raw resources are referenced without their file extension
        if (sound.contains(".")) {
            sound = sound.substring(0, sound.lastIndexOf('.'));
        }

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, WordTurdsActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing WordTurdsActivity to the front and hands it
        // this intent instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action carries the id as text, so the opened activity can tell which notification
        // was tapped.
        notificationIntent.setAction(String.valueOf(id));

        int FLAG = PendingIntent.FLAG_CANCEL_CURRENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            FLAG |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, FLAG);
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);

        // Channels exist only from Oreo. The channel is created on the first call only, so the
        // sound given then stays with the channel; on earlier versions the builder's setSound is
        // what applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel defaultChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

            if (defaultChannel == null) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Daily Notification", android.app.NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Daily Notification");
                channel.setShowBadge(true);
                channel.setSound(uri, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The custom layout shows the app name as title and the message as text.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_push);
        remoteView.setTextViewText(R.id.title, context.getString(R.string.app_name));
        remoteView.setTextViewText(R.id.text, message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setSound(uri)
                .setWhen(System.currentTimeMillis())
                .setContent(remoteView);

        // Posting with an id already shown replaces that notification.
        notificationManager.notify(id, notificationBuilder.build());

        if (!cancel) {
            removeNotification(context, id);
        }
    }

    /**
     * Implemented in native code; receives whether notifications were allowed.
     */
    public native static void onNotificationConfirmed(boolean confirmed);

    /**
     * Below TIRAMISU, which brought POST_NOTIFICATIONS, no permission is requested and success is
     * reported straight away. Otherwise the answer arrives through the activity's permission
     * result callback with NOTIFICATION_REQUEST_CODE.
     */
    public static void registerNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(WordTurdsActivity.sActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST_CODE);
        }
        else {
            onNotificationConfirmed(true);
        }
    }
}
