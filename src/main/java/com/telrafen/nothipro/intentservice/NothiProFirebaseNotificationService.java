package com.telrafen.nothipro.intentservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telrafen.nothipro.ActivityDashboard;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.sharedpreferences.NotificationInfoPreferences;

/**
 * Handles incoming messages. A data payload triggers a local "pushNotification" broadcast. A
 * notification payload has its body saved to NotificationInfoPreferences and shown as a notification.
 */
public class NothiProFirebaseNotificationService extends FirebaseMessagingService{
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Intent pushNotification = new Intent("pushNotification");
            // The extra is a fixed marker, not the payload, so receivers learn only that a message
            // arrived and must read any details elsewhere.
            pushNotification.putExtra("message", "noti-recieved");
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            handleNow();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Placeholder for short-lived processing of a data message.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Store the message and show a simple notification containing it.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        NotificationInfoPreferences notificationInfoPreferences = NotificationInfoPreferences.getInstance(getApplicationContext());
        notificationInfoPreferences.saveMessage(messageBody);

        Intent intent = new Intent(this, ActivityDashboard.class);
        // If the dashboard is already in the task, the activities above it are cleared when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_back)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed notification id of 0 means each new notification replaces the one still showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
