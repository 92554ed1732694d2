/*
 * Drives periodic polling for notifications with a repeating RTC_WAKEUP alarm. setupAlarm
 * registers a broadcast PendingIntent that fires back into this receiver with the start action.
 * onReceive maps that action, or the delete action sent when a posted notification is dismissed,
 * to a NotificationIntentService intent and starts it under a wake lock. The start and delete
 * PendingIntents share request code 0 and differ only by action, which keeps them distinct.
 */
package com.telrafen.nothipro.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class NotificationEventReceiver extends WakefulBroadcastReceiver {

    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";
    // repeat interval of the alarm in milliseconds
    private static final int PERIOD = 15000;
    private static final int NOTIFICATIONS_INTERVAL_IN_HOURS = 0;

    /**
     * Calling this again replaces the scheduled alarm instead of adding a second one, because
     * AlarmManager cancels any alarm already set for the same PendingIntent.
     */
    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // getStartPendingIntent() returns the same PendingIntent each time (same request code and flag)
        PendingIntent pendingIntent = getStartPendingIntent(context);

        // Only logs the platform constant (900000 ms); the alarm below repeats on PERIOD instead.
        Log.d("INTERVAL:", String.valueOf(AlarmManager.INTERVAL_FIFTEEN_MINUTES));

        // first trigger is now, then the alarm repeats every PERIOD milliseconds
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerAt(new Date()), PERIOD, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = null;
        // An unknown action leaves serviceIntent null, so no service is started and no wake lock
        // is taken.
        if (ACTION_START_NOTIFICATION_SERVICE.equals(intent.getAction())) {
            Log.i(getClass().getSimpleName(), "onReceive from alarm, starting notification service");
            serviceIntent = NotificationIntentService.createIntentStartNotificationService(context);
        } else if (ACTION_DELETE_NOTIFICATION.equals(intent.getAction())) {
            Log.i(getClass().getSimpleName(), "onReceive delete notification action, starting notification service to handle delete");
            serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
        }
        if (serviceIntent != null) {
            // The wake lock taken here stays held until the service calls completeWakefulIntent
            // with this same intent.
            startWakefulService(context, serviceIntent);
        }
    }

    /**
     * Returns the given date in milliseconds.
     *
     * @param date
     * @return
     */
    private static long getTriggerAt(Date date) {
        // Converts through a Calendar and back, so the result equals date.getTime().
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    private static PendingIntent getStartPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras, so every
        // call yields the same registered PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
