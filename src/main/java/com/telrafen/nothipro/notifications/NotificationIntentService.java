/*
 * Runs one notification poll per wakeful intent, on the IntentService worker thread. A start
 * intent first checks for a connected network and a reachable external host. It then queues a
 * Volley POST carrying the user id and the last saved request time. The success callback saves the
 * server's new last_request_time and posts or replaces one notification with the new dak and nothi
 * counts. NotificationEventReceiver creates the intents through the two factory methods and holds
 * a wake lock that onHandleIntent releases.
 */
package com.telrafen.nothipro.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.LoginActivity;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.sharedpreferences.NotificationInfoPreferences;
import com.telrafen.nothipro.sharedpreferences.UserInfoPreferences;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Utils;
import com.telrafen.nothipro.volley.AppController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIntentService extends IntentService {

    /**
     * Every notification uses this id, so each successful poll replaces the previous notification
     * instead of stacking a new one; it is also the request code of the content PendingIntent.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";

    /**
     * IntentService needs a no-argument constructor; the name passed up labels its worker thread.
     */
    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }


    public static Intent createIntentDeleteNotification(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(getClass().getSimpleName(), "onHandleIntent, started handling a notification event");
        try {
            String action = intent.getAction();
            // The two checks are separate ifs; an intent carrying neither action does nothing
            // beyond releasing the wake lock.
            if (ACTION_START.equals(action)) {
                netCheck();
            }
            if (ACTION_DELETE.equals(action)) {
                processDeleteNotification(intent);
            }
        } finally {
            // Runs even when handling throws, so the wake lock from startWakefulService is
            // released once netCheck has returned.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Polling goes on only when the device reports a connected active network and a GET to a fixed
     * external URL answers 200. Any other status code, a 3000 ms connect timeout or another
     * IOException ends this poll with only a stack trace.
     */
    private void netCheck() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {

            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL("http://www.google.com").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    processStartNotification();
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The AppController queue sends the request asynchronously, so this method returns before any
     * response arrives and both listeners run later, outside onHandleIntent.
     */
    private void processStartNotification() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.nothi.gov.bd/postApiNotificationData", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("DBSummary Response: ", response);
                try {
                    // Keeps the text from the first '{' through the last '}', e.g. "ok{\"a\":1}\n"
                    // becomes "{\"a\":1}". A response with no '{' makes substring throw
                    // StringIndexOutOfBoundsException, which the catch below handles.
                    String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject jObj = new JSONObject(jsonStr);
                    String status = jObj.getString("status");

                    // Any status other than "success" leaves the saved time and the current
                    // notification unchanged.
                    if (status.equals("success")) {
                        final JSONObject dataObj = jObj.getJSONObject("data");
                        final JSONObject designationObj = dataObj.getJSONObject("designation");
                        String lastTime = dataObj.getString("last_request_time");
                        String designation = null;
                        String designationInfo = null;
                        // The new time is saved before the rest of the payload is parsed, so a
                        // later parse failure still moves the next request's last_request_time
                        // forward.
                        NotificationInfoPreferences.getInstance(getApplicationContext()).saveLastTimeInfo(lastTime);
                        // get only single key
                        String dynamicKey = designationObj.keys().next();
                        // Only the first key's entry is read. An empty designation object makes
                        // next() throw NoSuchElementException, which the catch below handles after
                        // the time has already been saved.
                        JSONObject dynamicValue = designationObj.getJSONObject(dynamicKey);

                        designation = dynamicKey;
                        Log.d("lastTime:", lastTime);
                        Log.d("designation:", designation);
                        designationInfo = dynamicValue.getString("name");
                        JSONObject dataObject = dynamicValue.getJSONObject("data");
                        // getInt throws JSONException when either count is missing or not
                        // convertible to an int, and then no notification is posted.
                        int newReceivedNothi = dataObject.getInt("totalNothiNew");
                        int newReceivedDak = dataObject.getInt("totalDakNew");

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
                        notificationBuilder
                                .setContentTitle("Scheduled Notification")
                                .setAutoCancel(true)
                                .setColor(getResources().getColor(R.color.colorAccent))
                                .setContentText(designationInfo + "- তে নতুন " + newReceivedDak + " ডাক এসেছে নতুন " + newReceivedNothi + " নথি এসেছে")
                                .setSmallIcon(R.drawable.icon_dak);
                        // Tapping the notification opens LoginActivity, and setAutoCancel removes
                        // the notification on that tap.
                        notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, new Intent(getApplicationContext(), LoginActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
                        // Dismissing the notification broadcasts ACTION_DELETE_NOTIFICATION to
                        // NotificationEventReceiver, which starts this service with ACTION_DELETE.
                        notificationBuilder.setDeleteIntent(NotificationEventReceiver.getDeleteIntent(getApplicationContext()));
                        ((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                } catch (JSONException | StringIndexOutOfBoundsException | NoSuchElementException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs, so last_request_time stays as it was and the next
                // poll sends the same value again.
                Log.e("Error: ", "Login Error: " + error.getMessage());
            }
        }) {

            // The stored user id and user name are passed through Utils.decrypt, so these
            // variables hold decrypted values. last_request_time is "" until a successful response
            // has been saved.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to notification url
                Map<String, String> params = new HashMap<String, String>();
                String userId = Utils.decrypt(UserInfoPreferences.getInstance(getApplicationContext()).getUserId());
                String userName = Utils.decrypt(UserInfoPreferences.getInstance(getApplicationContext()).getUserName());
                Log.d("data_ref:", "api");
                Log.d("user_id:", userId);
                Log.d("last_request_time:", "time:" + NotificationInfoPreferences.getInstance(getApplicationContext()).getLastTime());
                // Volley calls getParams when it builds the POST body, so the stored values are
                // read at send time, not when the request object is created.
                params.put("api_key", Constants.api_key);
                params.put("data_ref", "api");
                params.put("user_id", userId);
                params.put("last_request_time", NotificationInfoPreferences.getInstance(getApplicationContext()).getLastTime());

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    private void processDeleteNotification(Intent intent) {
    }
}
