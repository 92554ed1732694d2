/*
 * Covers logging in under Robolectric: a login with one designation reaches the dashboard with its
 * name, designation and summary badge, the login request body carries the device details, and the
 * login screen opens with no connected network. Network state is set on the shadow
 * ConnectivityManager and WifiManager of the test application before the login runs. The request
 * body is captured by a listener on the app's Volley queue.
 */
package com.telrafen.nothipro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.telrafen.nothipro.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private final Context m_app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets each test set the network info by network type before the app reads it.
     */
    private final ShadowConnectivityManager m_network = shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE));

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        // Builds an available Wi-Fi NetworkInfo in the given state, with subtype 0 and no extra
        // detail.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void loginWithOneDesignationReachesTheDashboard() {
        Intent next = AppRun.logIn("200000000001", "123456");
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());

        ActivityDashboard dashboard = AppRun.open(next);
        // The name is read only after the designation count shows a Bengali one, so the user reply
        // has been applied.
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_designation_count, dashboard).contains("১"));
        assertEquals("মোঃ রহিম উদ্দিন", AppRun.text(R.id.tv_employee_name, dashboard));
        assertTrue(AppRun.text(R.id.tv_employee_designation, dashboard).contains("অতিরিক্ত জেলা প্রশাসক"));
        // The summary badge fills later than the name and must reach 24 in Bengali digits.
        AppRun.waitUntil(() -> AppRun.text(R.id.badge_notification_1, dashboard).equals("২৪"));
    }

    @Test
    public void loginSendsThisDevicesModelVersionIdNetworkAndAddress() throws Exception {
        // A connected Wi-Fi is set so that the request reports the network name Wi-Fi and takes
        // its address from the Wi-Fi connection.
        m_network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        // The Android id set here is expected back as device_id.
        Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e");
        List<String> sent = new ArrayList<>();
        // The listener is added before logging in. It keeps only queued requests whose URL
        // contains APILogin and splits their form body on "&" into name=value pairs.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("APILogin"))
                    sent.addAll(Arrays.asList(new String(request.getBody(), StandardCharsets.UTF_8).split("&")));
            } catch (AuthFailureError e) {
                // getBody can throw AuthFailureError; it is rethrown as an AssertionError so that
                // the failure is not swallowed.
                throw new AssertionError(e);
            }
        });

        AppRun.logIn("200000000001", "123456");
        // The model and OS version are URL-encoded as they appear in a form body. containsAll
        // allows other fields, and the captured list is the failure message.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("user_agent=" + URLEncoder.encode(Build.MODEL, "UTF-8"),
                "os_version=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"), "device_id=5f3a9c1e", "network_name=Wi-Fi", "ip=10.0.0.7")));
    }

    @Test
    public void wifiOnlyDeviceWithWifiOffOpensTheLoginScreen() {
        // No mobile network and a disconnected Wi-Fi; the login screen must still be built with
        // its sign-in button.
        m_network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        m_network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.sign_in_button));
    }
}
