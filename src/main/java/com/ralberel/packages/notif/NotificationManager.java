/*
 * Schedules and posts the app's single local notification. scheduleNotification sets a one-shot
 * alarm for AlarmReceiver a number of hours ahead, using a value stored in the default
 * preferences. pushNotification posts the stored message if it is non-empty and the user's switch
 * allows it. Tapping the notification opens ActivityMain.
 */
package com.ralberel.packages.notif;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;

/**
 * The JSON's notification: an alarm some hours after launch, and the notification it posts.
 */
public class NotificationManager {
    private static final String CHANNEL_ID = "notification";

    /**
     * Schedules AlarmReceiver for the hours the JSON gave; none for 0.
     */
    public static void scheduleNotification(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as 0, which schedules nothing.
        int hours = prefs.getInt(context.getString(R.string.notif_hour_pref), 0);
        if (hours == 0) {
            return;
        }
        // The same request code and target give the same PendingIntent on each call, so a new
        // schedule replaces the earlier alarm instead of adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL_HOUR is a long, so the product cannot overflow an int; 24 hours adds 86,400,000
        // ms. RTC_WAKEUP fires even when the device is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + hours * AlarmManager.INTERVAL_HOUR, alarmIntent);
    }

    /**
     * Posts the JSON's text unless it is empty or the user turned notifications off.
     */
    public static void pushNotification(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String message = prefs.getString(context.getString(R.string.notif_message_pref), "");
        // The enabled switch defaults to true, so only an explicit opt-out or an empty message
        // stops the post.
        if (message.equals("") || !prefs.getBoolean(context.getString(R.string.notif_enabled_pref), true)) {
            return;
        }
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id is allowed, so the channel is made
        // on every post.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent openIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ActivityMain.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_drawer_item)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(openIntent)
                .setAutoCancel(true)
                .build();
        // The fixed id 1 makes a new notification replace the one still showing.
        manager.notify(1, notification);
    }
}
