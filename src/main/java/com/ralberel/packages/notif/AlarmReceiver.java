/*
 * Forwards each received broadcast to NotificationManager.pushNotification using the receiving
 * context.
 */
package com.ralberel.packages.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager.pushNotification(context);
    }
}
