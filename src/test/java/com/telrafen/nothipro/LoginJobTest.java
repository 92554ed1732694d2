package com.telrafen.nothipro;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @Test
    public void loginWithOneDesignationReachesTheDashboard() {
        Intent next = AppRun.logIn("200000000001", "123456");
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());

        ActivityDashboard dashboard = AppRun.open(next);
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_designation_count, dashboard).contains("১"));
        assertEquals("মোঃ রহিম উদ্দিন", AppRun.text(R.id.tv_employee_name, dashboard));
        assertTrue(AppRun.text(R.id.tv_employee_designation, dashboard).contains("অতিরিক্ত জেলা প্রশাসক"));
        AppRun.waitUntil(() -> AppRun.text(R.id.badge_notification_1, dashboard).equals("২৪"));
    }
}
