/*
 * Walks the help desk screen reached from the login screen without logging in. Each contact and
 * link button is tapped, and the intent it starts is checked by action and data. The test then
 * opens the FAQ page, the video tutorial dialog fragment and the online course dialog. tap and
 * tapIn click a view on the screen or inside a dialog and return the activity that the help screen
 * starts next; assertOpens compares that intent.
 */
package com.telrafen.nothipro;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.telrafen.nothipro.util.TempData;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1: the help desk, opened from the login screen without logging in. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskJobTest {

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    /**
     * Clicks a view on the help screen and returns the next activity it started.
     */
    private static Intent tap(HelpDeskActivity help, int id) {
        help.findViewById(id).performClick();
        return AppRun.nextStarted(help);
    }

    /**
     * Compares only the action and the data URI, not extras or a target component.
     */
    private static void assertOpens(String action, String uri, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void helpDeskDialsMailsAndOpensItsLinksFaqVideosAndCourse() throws Exception {
        // The help desk is opened from a freshly built login screen, with no login done.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_help_desk).performClick();
        HelpDeskActivity help = AppRun.open(AppRun.nextStarted(login));

        // The three phone buttons open the dialer with their numbers rather than placing a call,
        // and mail uses SENDTO with a mailto address.
        assertOpens(Intent.ACTION_DIAL, "tel:01700-000001", tap(help, R.id.id_btn_mobile_no_1));
        assertOpens(Intent.ACTION_DIAL, "tel:01700-000002", tap(help, R.id.id_btn_mobile_no_2));
        assertOpens(Intent.ACTION_DIAL, "tel:01700-000003", tap(help, R.id.id_btn_mobile_no_3));
        assertOpens(Intent.ACTION_SENDTO, "mailto:helpdesk@example.com", tap(help, R.id.id_btn_mail));
        assertOpens(Intent.ACTION_VIEW, "https://www.facebook.com/example", tap(help, R.id.id_btn_facebook));
        assertOpens(Intent.ACTION_VIEW, "https://example.com/user-guide.pdf", tap(help, R.id.id_btn_user_guide));

        // the FAQ page; opening it leaves the chosen designation's label alone
        TempData.designationName = "পদবি";
        ActivityFaq faq = AppRun.open(tap(help, R.id.id_btn_faq));
        String url = shadowOf((WebView) faq.findViewById(R.id.webViewFaq)).getLastLoadedUrl();
        // The FAQ screen loads a fixed page URL into its WebView.
        assertEquals("https://api.nothi.gov.bd/FAQ?type=mbl", url);
        // The page at that URL is read in full as UTF-8 to find the Bengali FAQ heading.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("সচরাচর জিজ্ঞাসা"));
        }
        // Opening the FAQ must leave the label set before it unchanged.
        assertEquals("পদবি", TempData.designationName);

        help.findViewById(R.id.id_btn_youtube).performClick();
        // The video list is a dialog fragment added under the tag video_tutorial after the click,
        // so the test waits for it before reading its dialog.
        AppRun.waitUntil(() -> help.getSupportFragmentManager().findFragmentByTag("video_tutorial") != null);
        DialogFragment videos = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("video_tutorial");
        RecyclerView list = (RecyclerView) videos.getDialog().findViewById(R.id.id_rv_video_tutorial_list);
        // The rows are filled in after the screen opens; the wait lasts until the first row
        // exists.
        AppRun.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.id_btn_youtube_link_item).performClick();
        // The link button of the first video opens its address in a VIEW intent.
        assertOpens(Intent.ACTION_VIEW, "https://youtu.be/_gU_2BGa28w", AppRun.nextStarted(help));
        videos.getDialog().findViewById(R.id.id_button_close).performClick();
        // Close removes the fragment, so the tag lookup must return null again.
        AppRun.waitUntil(() -> help.getSupportFragmentManager().findFragmentByTag("video_tutorial") == null);

        help.findViewById(R.id.id_btn_online_course).performClick();
        // The course screen is a plain Dialog, not a fragment, so it is taken as the latest dialog
        // shown.
        Dialog course = ShadowDialog.getLatestDialog();
        assertTrue(course.isShowing());
        assertOpens(Intent.ACTION_VIEW, "https://example.com/online-course/registration", tapIn(course, help, R.id.id_tv_course_registration));
        assertOpens(Intent.ACTION_VIEW, "https://example.com/online-course/start", tapIn(course, help, R.id.id_tv_start_course));
        course.findViewById(R.id.id_button_close).performClick();
        // Close must dismiss the dialog.
        assertFalse(course.isShowing());
    }

    /**
     * The click happens inside the dialog, but the started intent is read from the help activity
     * that shows the dialog.
     */
    private static Intent tapIn(Dialog dialog, HelpDeskActivity help, int id) {
        dialog.findViewById(id).performClick();
        return AppRun.nextStarted(help);
    }
}
