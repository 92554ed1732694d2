package com.telrafen.nothipro.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets up the repeating notification alarm when a broadcast is received.
 */
public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    /**
     * Every broadcast delivered here reschedules the alarm, replacing any existing one.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.setupAlarm(context);
    }
}
