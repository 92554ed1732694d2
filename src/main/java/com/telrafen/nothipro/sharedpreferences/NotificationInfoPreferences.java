/*
 * Keeps notification polling state in a private preferences file behind a lazily created
 * singleton. NotificationIntentService reads the last request time when it builds each request,
 * and it saves the value returned by a successful response, so the two calls alternate across
 * polls. A message string is stored separately under its own key.
 */
package com.telrafen.nothipro.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationInfoPreferences {
    private static NotificationInfoPreferences notificationInfoPreferences;
    private SharedPreferences mNotificationSharedPreferences;
    private Context mContext;

    private final String NOTIFICATION_INFO_PREF = "NOTHI_PRO_NOTIFICATION_INFO_PREFERENCES";
    private final String NOTIFICATION_LAST_TIME_KEY = "Notification_Last_Time_Key";
    private final String NOTIFICATION_MESSAGE_KEY = "Notification_Message";


    private NotificationInfoPreferences(Context _context) {
        this.mContext = _context;
        mNotificationSharedPreferences = mContext.getSharedPreferences(
                NOTIFICATION_INFO_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's Context is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static NotificationInfoPreferences getInstance(Context _context) {
        if (notificationInfoPreferences == null)
            notificationInfoPreferences = new NotificationInfoPreferences(_context);

        return notificationInfoPreferences;
    }

    /**
     * Save last time information
     */
    public void saveLastTimeInfo(String last_time) {
        SharedPreferences.Editor editor = mNotificationSharedPreferences.edit();

        editor.putString(NOTIFICATION_LAST_TIME_KEY, last_time);

        // commit writes to disk synchronously, so the saved time outlives the process even if the
        // process ends right after a response.
        editor.commit();
    }

    /**
     * Get last time information
     */
    public String getLastTime() {

        return mNotificationSharedPreferences.getString(NOTIFICATION_LAST_TIME_KEY, "");
    }

    /**
     * Save notification message information
     */
    public void saveMessage(String msg) {
        SharedPreferences.Editor editor = mNotificationSharedPreferences.edit();

        editor.putString(NOTIFICATION_MESSAGE_KEY, msg);

        editor.commit();
    }

    /**
     * Get notification message information
     */
    public String getMessage() {

        // Returns "" when no message has been saved.
        return mNotificationSharedPreferences.getString(NOTIFICATION_MESSAGE_KEY, "");
    }


}
