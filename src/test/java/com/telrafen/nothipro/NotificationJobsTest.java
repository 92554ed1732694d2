/*
 * Robolectric tests for notifications raised by polling and by push messages. A boot broadcast
 * schedules an alarm, and sending the alarm's PendingIntent makes a receiver start
 * NotificationIntentService, which the test then runs by hand. The posted notification is read
 * back through the shadow NotificationManager, and the stored request time and message through
 * NotificationInfoPreferences. Push messages and token refresh go through the two Firebase
 * services, which are built and started directly. Every poll test calls boot() first, because the
 * alarm it returns is what poll and deliver send, and setUp nulls the preference singletons so
 * each test reads preferences of its own application.
 */
package com.telrafen.nothipro;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telrafen.nothipro.intentservice.NothiProFirebaseInstanceIDService;
import com.telrafen.nothipro.intentservice.NothiProFirebaseNotificationService;
import com.telrafen.nothipro.notifications.NotificationIntentService;
import com.telrafen.nothipro.sharedpreferences.NotificationInfoPreferences;
import com.telrafen.nothipro.sharedpreferences.UserInfoPreferences;
import com.telrafen.nothipro.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1 (boot alarm, poll, notification) and B2 (push message, token refresh). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Expected text of the first poll's notification, carrying the counts 12 and 6.
     */
    private static final String RAHIM_NEW = "অতিরিক্ত জেলা প্রশাসক (সার্বিক)- তে নতুন 12 ডাক এসেছে নতুন 6 নথি এসেছে";

    private Application m_app;
    private NotificationManager m_notificationManager;
    /**
     * Shadow of the same NotificationManager; it lists what has been posted, while
     * m_notificationManager is used to cancel.
     */
    private ShadowNotificationManager m_notifications;

    @Before
    public void setUp() throws Exception {
        AppRun.freshServer();
        m_app = RuntimeEnvironment.getApplication();
        m_notificationManager = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        m_notifications = shadowOf(m_notificationManager);
        // the preference singletons would keep an earlier test's application and its preferences
        forget(UserInfoPreferences.class, "userInfoPreferences");
        // Both singleton fields are reset by their exact declared names; if a name no longer
        // matches, getDeclaredField throws NoSuchFieldException and setUp fails.
        forget(NotificationInfoPreferences.class, "notificationInfoPreferences");
    }

    @Test
    public void bootAlarmAfterRestartPollsNewCountsPostsNotificationAndHandlesDismiss() throws Exception {
        AppRun.logIn("200000000001", "123456");
        Constants.api_key = Constants.static_api_key;  // a restarted process holds only the static key

        // The boot receiver must have scheduled an alarm, and its repeat interval is 15000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = boot();
        assertEquals(15000, alarm.interval);

        Notification notification = poll(alarm.operation);
        assertEquals(RAHIM_NEW, text(notification));
        // The notification from a poll opens LoginActivity, whereas a push notification opens
        // ActivityDashboard.
        assertEquals(LoginActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service releases its wake lock once the notification is posted.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Cancelling everything stands in for the user dismissing the notification before its
        // delete intent is sent.
        m_notificationManager.cancelAll();
        // The delete intent reaches the same service with ACTION_DELETE, which posts nothing and
        // leaves no wake lock held.
        assertEquals("ACTION_DELETE", deliver(notification.deleteIntent).getAction());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, m_notifications.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void nextPollSendsStoredRequestTimeSoOnlyLaterArrivalsCount() throws Exception {
        AppRun.logIn("200000000001", "123456");
        PendingIntent alarm = boot().operation;

        assertEquals(RAHIM_NEW, text(poll(alarm)));
        String stored = NotificationInfoPreferences.getInstance(m_app).getLastTime();
        // The stored time must match the yyyy-MM-dd HH:mm:ss pattern; the stored value is shown as
        // the failure message.
        assertTrue(stored, stored.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        assertEquals("অতিরিক্ত জেলা প্রশাসক (সার্বিক)- তে নতুন 0 ডাক এসেছে নতুন 0 নথি এসেছে", text(poll(alarm)));
    }

    @Test
    public void pollReplyWithoutJsonOrWithNoDesignationPostsNothing() throws Exception {
        AppRun.logIn("200000000001", "123456");
        PendingIntent alarm = boot().operation;

        // A 200 reply that is not JSON must not post a notification.
        stubserver.ApiServer.answerNext("/postapinotificationdata", 200, "<html>Bad gateway</html>");
        deliver(alarm);
        AppRun.waitUntilSettled(() -> true);
        // A reply whose designation object is empty posts nothing either, yet its
        // last_request_time is still stored.
        stubserver.ApiServer.answerNext("/postapinotificationdata", 200,
                "{\"status\":\"success\",\"data\":{\"last_request_time\":\"2024-01-01 10:00:00\",\"designation\":{}}}");
        deliver(alarm);
        AppRun.waitUntilSettled(() -> true);
        assertEquals(0, m_notifications.size());
        assertEquals("2024-01-01 10:00:00", NotificationInfoPreferences.getInstance(m_app).getLastTime());
    }

    @Test
    public void pollPostsNothingWithoutNetwork() throws Exception {
        AppRun.logIn("200000000001", "123456");
        PendingIntent alarm = boot().operation;
        // With no active network the service is still started, but no request is made.
        shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("ACTION_START", deliver(alarm).getAction());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, m_notifications.size());
        // The last request time stays empty, showing that no reply was stored.
        assertEquals("", NotificationInfoPreferences.getInstance(m_app).getLastTime());
    }

    @Test
    public void tokenRefreshIsStoredAndPushWithBodyShowsNotification() {
        AppRun.logIn("200000000001", "123456");

        Robolectric.buildService(NothiProFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 0);
        // The token saved in UserInfoPreferences must equal the one FirebaseInstanceId returns.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), UserInfoPreferences.getInstance(m_app).getFcmAccessToken());

        push(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "nothi").putExtra("gcm.notification.body", "নতুন ডাক এসেছে"));
        Notification notification = m_notifications.getNotification(0);
        assertEquals("নতুন ডাক এসেছে", text(notification));
        // Tapping a push notification opens ActivityDashboard.
        assertEquals(ActivityDashboard.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("নতুন ডাক এসেছে", NotificationInfoPreferences.getInstance(m_app).getMessage());
    }

    @Test
    public void pushWithDataOnlyBroadcastsLocallyAndShowsNothing() {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(m_app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects the "message" extra of each broadcast, so both the number of broadcasts
                // and their values can be checked.
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));

        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "nothi").putExtra("dak_id", "1001"));
        // Exactly one broadcast is expected, carrying the value "noti-recieved" spelled as shown.
        assertEquals(List.of("noti-recieved"), received);
        assertEquals(0, m_notifications.size());
        assertEquals("", NotificationInfoPreferences.getInstance(m_app).getMessage());
    }

    /** Sends the boot broadcast and returns the poll alarm that its receiver schedules. */
    private ShadowAlarmManager.ScheduledAlarm boot() {
        // Idling the main looper lets the boot receiver run, so the alarm exists by the time it is
        // read.
        m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        return shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** Fires the alarm's broadcast, runs the service it starts and waits for the posted notification. */
    private Notification poll(PendingIntent alarm) throws Exception {
        // Clearing first means a count of exactly 1 can only be this poll's notification.
        m_notificationManager.cancelAll();
        assertEquals("ACTION_START", deliver(alarm).getAction());
        // The service's request finishes asynchronously, so the test waits for the notification
        // instead of reading it at once.
        AppRun.waitUntil(() -> m_notifications.size() == 1);
        return m_notifications.getAllNotifications().get(0);
    }

    /** Sends the PendingIntent's broadcast; the receiver's started service handles it; returns that service intent. */
    private Intent deliver(PendingIntent pending) throws Exception {
        // Sending the PendingIntent and idling the looper runs the receiver, which records a
        // service start.
        pending.send();
        shadowOf(getMainLooper()).idle();
        // getNextStartedService takes the recorded start off the queue, so each delivery reads its
        // own intent.
        Intent service = shadowOf(m_app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the IntentService is built
        // and its intent is handled here on the test thread.
        Robolectric.buildIntentService(NotificationIntentService.class, service).create().handleIntent();
        return service;
    }

    private void push(Intent message) {
        // Runs the Firebase service's onStartCommand directly with the message intent.
        Robolectric.buildService(NothiProFirebaseNotificationService.class, message).create().startCommand(0, 0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets a private static field to null through reflection, so the class's getInstance builds a
     * new instance.
     */
    private static void forget(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String text(Notification notification) {
        // String.valueOf turns missing text into "null", so an assertion fails with a message
        // rather than a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
