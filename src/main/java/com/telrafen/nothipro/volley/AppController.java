/*
 * The application class. It keeps a static reference to itself, a lazily created user-info object
 * and one lazily created Volley queue for the whole process. Requests are routed through
 * addToRequestQueue, which applies the shared retry policy and a tag before queuing. Callers can
 * then cancel them by that tag.
 */
package com.telrafen.nothipro.volley;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.util.Constants;

public class AppController extends Application {

    public static final String TAG = "AppController";

    private RequestQueue mRequestQueue;
    private static AppController mInstance;

    private UserInfo m_userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;

        if (null == m_userInfo) {
            m_userInfo = new UserInfo();
        }
    }

    /**
     * Synchronized, but it only reads the field that onCreate sets.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public UserInfo getUserInfo() {
        if (null == m_userInfo) {
            m_userInfo = new UserInfo();
        }
        return m_userInfo;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {

        int socketTimeout = Constants.APP_CONNECT_TIMEOUT;
        // Each attempt's timeout starts at 45000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

        // An empty or null tag falls back to TAG, which is the same tag the one-argument overload
        // uses.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {

        int socketTimeout = Constants.APP_CONNECT_TIMEOUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, because the queue is created only on first use.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
