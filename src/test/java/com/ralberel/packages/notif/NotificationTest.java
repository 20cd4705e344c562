/*
 * Checks the daily reminder. Launching the main activity schedules an alarm about 24 hours ahead,
 * and firing that alarm's PendingIntent posts a notification with a fixed title and text. Turning
 * the setting off in ActivitySettings makes the same alarm post nothing. Both tests share a helper
 * that launches the activity and checks the bounds of the trigger time.
 */
package com.ralberel.packages.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.preference.PreferenceManager;

import com.ralberel.packages.AppStart;
import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMainTest;
import com.ralberel.packages.activity.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static ShadowAlarmManager.ScheduledAlarm launchAndGetTheAlarm(Context context) throws Exception {
        // The time is taken before launch, so the trigger must lie 24 hours after some moment
        // during the launch: no earlier than start plus 24 h and no later than now plus 24 h.
        long start = System.currentTimeMillis();
        ActivityMainTest.launch();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= start + 24 * AlarmManager.INTERVAL_HOUR);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 24 * AlarmManager.INTERVAL_HOUR);
        return alarm;
    }

    private static android.app.NotificationManager notifications(Context context) {
        return (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void launchSchedulesTheAlarmWhoseBroadcastPostsTheNotification() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = launchAndGetTheAlarm(context);
        // Sending the stored PendingIntent stands in for the alarm going off.
        alarm.operation.send();
        AppStart.waitFor(() -> shadowOf(notifications(context)).size() == 1);
        Notification notification = shadowOf(notifications(context)).getAllNotifications().get(0);
        assertEquals("New maps are waiting for you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Packages", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void switchedOffInTheSettingsTheAlarmPostsNone() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = launchAndGetTheAlarm(context);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Clicking the first preference turns the reminder switch off, which the next line
        // confirms against a default of true.
        shadowOf(settings.getListView()).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.notif_enabled_pref), true));
        alarm.operation.send();
        // The condition holds at once, so this only lets waitFor do whatever it runs before its
        // first check before the count is read.
        AppStart.waitFor(() -> true);
        assertEquals(0, shadowOf(notifications(context)).size());
    }
}
