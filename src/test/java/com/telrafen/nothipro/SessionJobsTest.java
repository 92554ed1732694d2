/*
 * Robolectric tests for the login screen and the session: id padding, field checks made before any
 * request, server messages, the remembered login mode, replies that are not JSON, the update
 * dialog, auto-login and the two sign-out paths. Each test builds a new LoginActivity with
 * loginScreen() or goes through AppRun.logIn and AppRun.open, and signIn fills both fields and
 * clicks the button. Tests that expect the login screen to stay finish with settle, which waits
 * and then checks that no started intent names a component of the app.
 */
package com.telrafen.nothipro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and session: L1 by name and by a short id, L2 form rules, L3 auto-login, L4 logout, and
 * the sign-out of a user with no designation.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * AppRun.freshServer() runs before each test, so stored replies and session state start from
     * that fresh state.
     */
    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    private static LoginActivity loginScreen() {
        // setup() runs create, start and resume, so the views are ready to use when it returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static EditText field(LoginActivity login, int id) {
        return (EditText) login.findViewById(id);
    }

    private static void signIn(LoginActivity login, String loginIdOrName, String password) {
        field(login, R.id.login_id).setText(loginIdOrName);
        field(login, R.id.password).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** Lets the app run for a while: no screen of the app opens (a permission request may). */
    private static void settle(LoginActivity login) {
        // Waits by the wall clock for 1500 ms, giving asynchronous requests and their callbacks
        // time to start a screen if they were going to.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitUntil(() -> System.currentTimeMillis() > end);
        Intent started;
        // Drains every recorded start; any intent with a component would be an app screen and
        // fails the test.
        while ((started = shadowOf(login).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }

    /**
     * Moving focus from the id field to the password field pads a short id, so "21" becomes
     * "200000000001" in id mode but is left as is in name mode.
     */
    @Test
    public void shortIdIsPaddedToTwelveDigitsWhenLeavingTheFieldAndLogsIn() {
        LoginActivity login = loginScreen();
        EditText id = field(login, R.id.login_id);
        id.requestFocus();
        id.setText("21");
        field(login, R.id.password).requestFocus();
        assertEquals("200000000001", id.getText().toString());

        // a login name is never padded
        login.findViewById(R.id.id_radio_user_name).performClick();
        id.requestFocus();
        id.setText("rah");
        field(login, R.id.password).requestFocus();
        assertEquals("rah", id.getText().toString());

        login.findViewById(R.id.id_radio_user_id).performClick();
        id.requestFocus();
        id.setText("21");
        field(login, R.id.password).requestFocus();
        // The padded id that the field now holds is what gets submitted.
        signIn(login, id.getText().toString(), "123456");
        assertEquals(ActivityDashboard.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
    }

    /**
     * Each bad input sets an error on the matching field and starts no screen.
     */
    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = loginScreen();
        signIn(login, "", "123456");
        assertEquals(login.getString(R.string.error_field_required), field(login, R.id.login_id).getError().toString());

        // "123" is too short for a login id, which gives a different error from an empty field.
        signIn(login, "123", "123456");
        assertEquals(login.getString(R.string.error_invalid_login_id), field(login, R.id.login_id).getError().toString());

        // With a valid id and a three-character password, only the password field shows an error
        // and the id field's error is cleared.
        signIn(login, "200000000001", "123");
        assertEquals(login.getString(R.string.error_invalid_password), field(login, R.id.password).getError().toString());
        assertNull(field(login, R.id.login_id).getError());
        settle(login);
    }

    /**
     * A failed login still saves what was typed, and switching the radio buttons swaps the hint
     * and restores the saved value for that mode.
     */
    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRadioRestoresTheSavedNameOrId() {
        LoginActivity login = loginScreen();
        signIn(login, "200000000001", "654321");
        // The toast shows the message returned by the server for a wrong password.
        AppRun.waitUntil(() -> "লগইন আইডি অথবা পাসওয়ার্ড সঠিক নয়".equals(ShadowToast.getTextOfLatestToast()));
        settle(login);

        // by name the field shows the saved name (none yet); back by id the saved id returns
        EditText id = field(login, R.id.login_id);
        login.findViewById(R.id.id_radio_user_name).performClick();
        assertEquals("লগইন নাম", id.getHint().toString());
        assertEquals("", id.getText().toString());
        login.findViewById(R.id.id_radio_user_id).performClick();
        assertEquals("লগইন আইডি", id.getHint().toString());
        assertEquals("200000000001", id.getText().toString());

        login.findViewById(R.id.id_radio_user_name).performClick();
        signIn(login, "rahim", "000000");
        // The second failed login, made in name mode, raises the second toast.
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() == 2);

        // a new start restores the last way of logging in
        LoginActivity again = loginScreen();
        assertTrue(((RadioButton) again.findViewById(R.id.id_radio_user_name)).isChecked());
        assertEquals("rahim", field(again, R.id.login_id).getText().toString());
    }

    /**
     * A non-JSON reply to the login request, and then one to the designation request after a
     * successful login, both leave the login screen in place.
     */
    @Test
    public void loginOrDesignationReplyWithoutJsonKeepsTheLoginScreen() {
        LoginActivity login = loginScreen();
        stubserver.ApiServer.answerNext("/users/apilogin", 200, "<html>Bad gateway</html>");
        signIn(login, "200000000001", "123456");
        // The non-JSON login reply produces exactly one toast.
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        stubserver.ApiServer.answerNext("/users/apigetdesignantions", 200, "<html>Bad gateway</html>");
        signIn(login, "200000000001", "123456");
        settle(login);
    }

    @Test
    public void oldAppReplyShowsTheUpdateDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the installed app report version 0.9, so the login reply marks it as an old
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        LoginActivity login = loginScreen();
        signIn(login, "200000000001", "123456");
        // Waits until the latest dialog is the one with a close button, since another dialog may
        // become the latest one first.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_button_close) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("পুরনো সংস্করণ"));
        // The close button dismisses the update dialog, and settle then confirms that no screen
        // was opened.
        update.findViewById(R.id.id_button_close).performClick();
        assertFalse(update.isShowing());
        settle(login);
    }

    @Test
    public void appStartedAgainLogsInByItself() {
        AppRun.logIn("200000000001", "123456");

        LoginActivity restarted = loginScreen();
        Intent next = AppRun.nextStarted(restarted);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void userWithNoDesignationIsSignedOutToLoginWithoutAutoLogin() {
        Intent next = AppRun.logIn("200000000007", "123456");
        assertEquals(ActivityDashboardAlternative.class.getName(), next.getComponent().getClassName());
        ActivityDashboardAlternative dashboard = AppRun.open(next);

        Intent back = AppRun.nextStarted(dashboard);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the screens the user came from do not stay on
        // the back stack.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(dashboard.isFinishing());
        assertEquals("\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09cb\u09a8\u09cb \u09aa\u09a6\u09ac\u09bf \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964",
                ShadowToast.getTextOfLatestToast());
        // The login screen opened from that intent must not log in again by itself.
        settle(AppRun.open(back));
    }

    @Test
    public void logoutFromTheDashboardReturnsToLoginWithoutAutoLogin() {
        ActivityDashboard dashboard = AppRun.open(AppRun.logIn("200000000001", "123456"));
        dashboard.findViewById(R.id.home_btn_feature3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the dialog's positive button confirms the logout.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = AppRun.nextStarted(dashboard);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(dashboard.isFinishing());

        LoginActivity login = AppRun.open(next);
        assertNotNull(login.findViewById(R.id.sign_in_button));
        // The login id stays filled in after logout, while settle shows that no auto-login
        // follows.
        assertEquals("200000000001", field(login, R.id.login_id).getText().toString());
        settle(login);
    }
}
