/*
 * Drives the dashboard screens under Robolectric from a real login. The tests check the
 * designation the dashboard picks, the seal and employee lists it fills in TempData, the screen
 * for several designations, the office and monitoring pages, and the signature reload. Each test
 * starts from AppRun.freshServer with the TempData lists emptied, because those lists are
 * class-level and would otherwise carry rows from an earlier test into the waits below. The
 * dashboard helper is the usual way in: it logs in, opens the dashboard and waits for the
 * designation count before any assertion reads TempData.
 */
package com.telrafen.nothipro;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrafen.nothipro.model.SealInformation;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboards: D1 the dashboard's designation state, D2 several designations, D3 office pages, D4 signature. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Runs before every test so that each wait below sees only the rows loaded for that test.
     */
    @Before
    public void setUp() {
        AppRun.freshServer();
        // Both lists are cleared after the server reset; a leftover row such as id 101 would
        // otherwise satisfy the list checks before the new replies arrive.
        TempData.m_listSealInformation.clear();
        TempData.m_listEmployeeInformation.clear();
    }

    /**
     * Maps each entry to its office unit organogram id and keeps the list order, so a wait can
     * compare a whole list with equals. It serves both the seal list and the employee list, whose
     * entries share this type, and gives an empty list for an empty input.
     */
    private static List<String> ids(List<SealInformation> list) {
        List<String> ids = new ArrayList<>();
        for (SealInformation s : list) ids.add(s.getOfficeUnitOrganogramId());
        return ids;
    }

    /** The page a URL serves (a POST when a body is given), as the WebView would load it. */
    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null body leaves the request as a GET; setting doOutput before getOutputStream makes
        // HttpURLConnection send the form as a POST.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the input stream sends the request, and HttpURLConnection throws an IOException
        // on an error status, so a failing page fails the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8 so that the Bengali text in the pages compares
            // correctly.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ActivityDashboard dashboard() {
        // This login has a single designation, so it opens ActivityDashboard rather than the list
        // of designations.
        ActivityDashboard dashboard = AppRun.open(AppRun.logIn("200000000001", "123456"));
        // The count is filled in asynchronously; waiting for the Bengali digit one makes sure the
        // designation reply was handled before selectedDesignationId is read.
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_designation_count, dashboard).contains("১"));
        assertEquals("102", TempData.selectedDesignationId);
        return dashboard;
    }

    @Test
    public void dashboardChoosesItsDesignationWithSealEmployeesAndPhoto() {
        ActivityDashboard dashboard = dashboard();
        // The office and unit ids are taken from the designation chosen for 102.
        assertEquals("1", TempData.officeId);
        assertEquals("11", TempData.officeUnitId);
        // The two lists load separately, so the wait covers both. The seal list must match exactly
        // and in order, while the employee list only has to include 102 and 106.
        AppRun.waitUntil(() -> ids(TempData.m_listSealInformation).equals(Arrays.asList("101", "103", "104", "105"))
                && ids(TempData.m_listEmployeeInformation).containsAll(Arrays.asList("102", "106")));
        // Together with the wait above, the employee list must hold 102 and 106 and no id outside
        // 101 to 105.
        assertTrue(Arrays.asList("101", "102", "103", "104", "105", "106").containsAll(ids(TempData.m_listEmployeeInformation)));
        ImageView photo = (ImageView) dashboard.findViewById(R.id.iv_profile_photo);
        // The photo arrives after the screen opens; only a decoded bitmap satisfies this wait.
        AppRun.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void repliesWithoutJsonLeaveTheDashboardOpenWithItsDialogHidden() {
        // The login intent is kept so that the dashboard can be opened twice from the same login.
        Intent next = AppRun.logIn("200000000001", "123456");
        // The designation list gets an HTML page and the summary gets an empty body, both with
        // status 200. The second opening expects the normal badge, so these replies affect only
        // the first opening.
        stubserver.ApiServer.answerNext("/users/apigetdesignantions", 200, "<html>Bad gateway</html>");
        stubserver.ApiServer.answerNext("/dashboard/apiusersummary", 200, "");
        ActivityDashboard first = AppRun.open(next);
        // The progress dialog must be dismissed even when a reply cannot be parsed; a dialog left
        // showing would fail this wait.
        AppRun.waitUntilSettled(() -> !first.m_progressDialog.isShowing());
        // With no count in the summary reply, the badge stays at the Bengali zero.
        assertEquals("০", AppRun.text(R.id.badge_notification_1, first));

        // On the second opening only the seal reply is broken; the summary must still fill the
        // badge with 24 in Bengali digits.
        stubserver.ApiServer.answerNext("/dakmovements/apigetseal", 200, "<html>Bad gateway</html>");
        ActivityDashboard second = AppRun.open(next);
        AppRun.waitUntilSettled(() -> AppRun.text(R.id.badge_notification_1, second).equals("২৪"));
        // The seal list stays empty because setUp cleared it and the HTML reply added nothing.
        assertTrue(TempData.m_listSealInformation.isEmpty());
        assertFalse(second.m_progressDialog.isShowing());
    }

    @Test
    public void severalDesignationsAreRowsWhoseDakAndNothiOpenTheirLists() {
        // The login screen is built directly so the test can fill it in by user name, unlike the
        // numeric ids used by AppRun.logIn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_radio_user_name).performClick();
        ((EditText) login.findViewById(R.id.login_id)).setText("farhana");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.sign_in_button).performClick();
        // A login with several designations is sent to ActivityDashboardAlternative, not to
        // ActivityDashboard.
        Intent next = AppRun.nextStarted(login);
        assertEquals(ActivityDashboardAlternative.class.getName(), next.getComponent().getClassName());

        ActivityDashboardAlternative dashboard = AppRun.open(next);
        assertEquals("ফারহানা করিম", AppRun.text(R.id.tv_employee_name, dashboard));
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.rv_designation_list);
        // The rows can appear before their counts, so the wait also needs the first row's dak
        // badge to be non-empty. With three rows bound, the second row can be read safely.
        AppRun.waitUntil(() -> rows.getChildCount() == 3
                && !((TextView) rows.getChildAt(0).findViewById(R.id.badge_notification_dak)).getText().toString().isEmpty());
        // The second row is designation 201 in office 2, as the dak intent below confirms, with 3
        // dak and 4 nothi in Bengali digits.
        View second = rows.getChildAt(1);
        assertEquals("বিভাগীয় কমিশনার ( প্রশাসন শাখা ), বিভাগীয় কমিশনারের কার্যালয়, ঢাকা",
                ((TextView) second.findViewById(R.id.id_text_designation_item)).getText().toString());
        assertEquals("৩", ((TextView) second.findViewById(R.id.badge_notification_dak)).getText().toString());
        assertEquals("৪", ((TextView) second.findViewById(R.id.badge_notification_nothi)).getText().toString());

        // Tapping a row's dak button passes that row's UserOfficeInfo in the intent and also makes
        // it the selected designation in TempData.
        second.findViewById(R.id.id_btn_dak).performClick();
        Intent dak = AppRun.nextStarted(dashboard);
        assertEquals(ActivityDakList.class.getName(), dak.getComponent().getClassName());
        UserOfficeInfo office = (UserOfficeInfo) dak.getSerializableExtra("UserOfficeInfo");
        assertEquals("201", office.EmployeeDesignationId);
        assertEquals("200000000002", office.LoginId);
        assertEquals("201", TempData.selectedDesignationId);
        assertEquals("2", TempData.officeId);
        assertEquals(office.EmployeeDesignationLabel, TempData.designationName);
        // Choosing designation 201 reloads the seal list for it, in this exact order with 101 from
        // the other office last, and the employee list must then contain 201.
        AppRun.waitUntil(() -> ids(TempData.m_listSealInformation).equals(Arrays.asList("202", "203", "204", "101"))
                && ids(TempData.m_listEmployeeInformation).contains("201"));
        assertTrue(Arrays.asList("201", "202", "203", "204").containsAll(ids(TempData.m_listEmployeeInformation)));

        // Tapping nothi on the first row switches the selection back to designation 101 in office
        // 1.
        rows.getChildAt(0).findViewById(R.id.id_btn_nothi).performClick();
        Intent nothi = AppRun.nextStarted(dashboard);
        assertEquals(ActivityNothiList.class.getName(), nothi.getComponent().getClassName());
        assertEquals("101", ((UserOfficeInfo) nothi.getSerializableExtra("UserOfficeInfo")).EmployeeDesignationId);
        assertEquals("1", TempData.officeId);
    }

    @Test
    public void officeAndMonitoringDashboardsLoadTheirPagesForTheDesignation() throws Exception {
        ActivityDashboard dashboard = dashboard();
        dashboard.findViewById(R.id.home_btn_office_dashboard).performClick();
        ActivityOfficeDashboard office = AppRun.open(AppRun.nextStarted(dashboard));
        // The designation label shown on the dashboard must reappear as the office name header on
        // each page opened from it.
        String label = AppRun.text(R.id.tv_employee_designation, dashboard);
        assertEquals(label, AppRun.text(R.id.tv_dashboard_office_name, office));
        String url = shadowOf((WebView) office.findViewById(R.id.webViewOfficeDashboard)).getLastLoadedUrl();
        // The office dashboard URL carries the api key and the selected designation 102 as query
        // parameters.
        assertEquals("https://api.nothi.gov.bd/officeDashboard?data_ref=api&api_key=" + Constants.api_key
                + "&user_designation=102", url);
        // The loaded URL is fetched over HTTP to check that the page shows the office dashboard
        // heading and the logged-in employee.
        String page = fetch(url, null);
        assertTrue(page.contains("অফিস ড্যাশবোর্ড"));
        assertTrue(page.contains("মোঃ রহিম উদ্দিন"));

        // The monitoring dashboard is reached from the dak list's drawer, not from the home
        // screen.
        dashboard.findViewById(R.id.home_btn_feature1).performClick();
        ActivityDakList dakList = AppRun.open(AppRun.nextStarted(dashboard));
        ((NavigationView) dakList.findViewById(R.id.nav_view_dak)).getMenu()
                .performIdentifierAction(R.id.nav_dak_monitoring_dashboard, 0);
        ActivityMonitoringDashboard monitoring = AppRun.open(AppRun.nextStarted(dakList));
        assertEquals(label, AppRun.text(R.id.tv_dashboard_office_name, monitoring));
        // The monitoring page is loaded without the designation or key parameters.
        assertEquals("https://api.nothi.gov.bd//monitoring",
                shadowOf((WebView) monitoring.findViewById(R.id.webViewOfficeDashboard)).getLastLoadedUrl());
    }

    @Test
    public void changedSignatureIsReloadedWhenTheDashboardReturns() throws Exception {
        ActivityDashboard dashboard = dashboard();
        dashboard.findViewById(R.id.home_btn_office_ds_change).performClick();
        Intent next = AppRun.nextStarted(dashboard);
        ActivityChangeSignature change = AppRun.open(next);
        // The change screen shows the same designation label as the dashboard.
        assertEquals(AppRun.text(R.id.tv_employee_designation, dashboard), AppRun.text(R.id.tv_dashboard_office_name, change));

        // the form the WebView shows, submitted as the user does
        String form = "data_ref=api&api_key=" + Constants.api_key + "&employee_record_id=5001";
        // The first form post must return the signature form with default_sign set to 1, and the
        // save post must return the saved marker.
        assertTrue(fetch("https://api.nothi.example/postApiUserSignatureType", form).contains("name=\"default_sign\" value=\"1\""));
        assertTrue(fetch("https://api.nothi.example/postApiUserSignatureTypeSave", form + "&default_sign=1").contains("id=\"saved\""));
        // Finishing the change screen alone does not call the dashboard back here, so the result
        // is delivered to it next.
        change.finish();

        // RESULT_CANCELED is delivered on purpose: the dashboard has to reload the signature on
        // return even without an OK result.
        shadowOf(dashboard).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
        // The reload must update the app-wide user info until DefaultSign reads "1", the value
        // saved above.
        AppRun.waitUntil(() -> ((AppController) dashboard.getApplication()).getUserInfo().DefaultSign.equals("1"));
    }
}
