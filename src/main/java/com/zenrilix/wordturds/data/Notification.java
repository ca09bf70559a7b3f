/*
 * Holds one local notification's stored values: an id, a reminder date and an interval as longs,
 * the message, action and sound strings, and a recurring flag. Every field is public and final, so
 * changing any value means constructing a new instance.
 */
package com.zenrilix.wordturds.data;

/**
 * A stored local notification, as NotificationManager keeps it under "all_notifications_key".
 */
public class Notification {
    public final int notificationId;
    public final long reminderDate;
    public final long interval;
    public final String message;
    public final String action;
    public final String sound;
    public final boolean recurring;

    public Notification(int notificationId, long reminderDate, long interval, String message, String action, String sound, boolean recurring) {
        this.notificationId = notificationId;
        this.reminderDate = reminderDate;
        this.interval = interval;
        this.message = message;
        this.action = action;
        this.sound = sound;
        this.recurring = recurring;
    }
}
