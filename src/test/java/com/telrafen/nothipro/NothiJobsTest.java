/*
 * Runs the nothi jobs end to end under Robolectric: the inbox list and drawer counts, choosing a
 * part to open the part view, the advanced search in Bengali and the reload, paging through
 * potros, forwarding a summary, and boxes whose replies are broken or arrive after the box was
 * left. Every test reaches ActivityNothiList through openNothiList. The static helpers wait for
 * screen state instead of reading it at once, because lists, dialogs and started activities appear
 * only after asynchronous replies. boxList waits until the list both holds exactly the expected
 * number of rows and is visible, which lets a hidden list be told apart from an empty one.
 */
package com.telrafen.nothipro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nothi jobs N1-N4, each from the login screen through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class NothiJobsTest {

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @Test
    public void n1InboxPagesShowsCountsAndARowOpensItsPartsThenThePartView() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        // The inbox of this user holds 13 rows, and the subject of the first row is checked by
        // position.
        ListView list = boxList(nothiList, 13);
        assertEquals("নদী খনন প্রকল্প", text(list, 0, R.id.tv_nothi_list_subject));
        // The toolbar title shows the box name with its count in Bengali digits once the counts
        // load.
        AppRun.waitUntil(() -> title(nothiList).equals("আগত নথি(১৩)"));
        // The counts live in the action views of the drawer items: 13 for the inbox and 1 for the
        // inbox from other offices.
        assertEquals("১৩", drawerCount(nothiList, R.id.nav_nothi_inbox, R.id.tv_nothi_inbox_count));
        assertEquals("১", drawerCount(nothiList, R.id.nav_nothi_other_office_inbox, R.id.tv_nothi_other_inbox_count));

        // The row is found by subject rather than by position. Tapping it opens a dialog with its
        // two parts.
        tapRow(list, rowOf(list, "খাস জমি বন্দোবস্ত"));
        ListView parts = dialogList(R.id.list_nothi_part);
        assertEquals(2, parts.getAdapter().getCount());
        assertEquals("২ | বন্দোবস্ত মামলা নং ১৩", text(parts, 1, R.id.tv_nothi_part_name));
        // The second part opens the part view.
        tapRow(parts, 1);

        Intent view = started(nothiList, ActivityNothiView.class);
        // The part view is started with box type InBox and office 1, and the chosen part is stored
        // in TempData: part 5062, part id 1, organogram 102.
        assertEquals("InBox", view.getStringExtra("boxType"));
        assertEquals("1", view.getStringExtra("officeId"));
        assertEquals("5062", TempData.selectedPartId);
        assertEquals("1", TempData.nothiPartId);
        assertEquals("102", TempData.officeUnitOrganogramId);
    }

    @Test
    public void n2AdvancedSearchInBengaliNarrowsTheInboxAndReloadBringsAllBack() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        boxList(nothiList, 13);

        // The search dialog opens from the toolbar menu.
        Dialog search = openSearch(nothiList);
        ((EditText) search.findViewById(R.id.id_text_subject)).setText("খাস জমি");
        ((EditText) search.findViewById(R.id.id_text_nothi_no)).setText("২৬০১.১৩");
        // The nothi number is typed in Bengali digits and must match the Bengali row number; with
        // the subject, it narrows the box to one row.
        search.findViewById(R.id.id_button_search).performClick();
        ListView found = boxList(nothiList, 1);
        assertEquals("০৫.৪৪.২৬০১.১৩.৫০৬", text(found, 0, R.id.tv_nothi_list_number));

        // The menu reload drops the search and brings back all 13 rows.
        shadowOf(nothiList).clickMenuItem(R.id.id_menu_nothi_list_reload);
        boxList(nothiList, 13);
        // A search with no match must hide the list, and reload must restore the 13 rows again.
        searchNothingThenReload(nothiList, 13);
    }

    @Test
    public void n3PartViewListsPotrangshoAndItsPotrosShowOneAtATime() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        ListView list = boxList(nothiList, 13);
        // The first part of this nothi opens a part view with three potros.
        tapRow(list, rowOf(list, "ভূমি অধিগ্রহণ ও ক্ষতিপূরণ প্রদান"));
        tapRow(dialogList(R.id.list_nothi_part), 0);
        ActivityNothiView nothiView = openNext(nothiList, ActivityNothiView.class);

        ListView potros = nothiView.findViewById(R.id.nothi_potro_list);
        // The adapter is set after the reply, so the wait checks both that it exists and that it
        // holds three rows.
        AppRun.waitUntil(() -> potros.getAdapter() != null && potros.getAdapter().getCount() == 3);
        assertEquals("০৫.৪৪.২৬০০.০১১.৫০১.০১", text(potros, 0, R.id.tv_nothi_sarok));
        // The total column shows "2" because the first potro has two pages.
        assertEquals("2", text(potros, 0, R.id.tv_nothi_total));
        tapRow(potros, 0);
        PotrangshoDetailsActivity details = openNext(nothiView, PotrangshoDetailsActivity.class);
        WebView page = details.findViewById(R.id.webView_potro);
        // The details screen opens on page 1 once its reply lands.
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_file_no, details).equals("1"));
        assertEquals("স্মারক নং: ০৫.৪৪.২৬০০.০১১.৫০১.০১", AppRun.text(R.id.tv_sharok, details));
        assertEquals("মোটঃ ২টি", AppRun.text(R.id.tv_total_file, details));
        // Page 1 is HTML loaded as data with a base URL rather than by address.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ক্ষতিপূরণের চেক বিতরণ"));

        // "previous" steps forward through the pages and stops at the last one; "next" steps back
        details.findViewById(R.id.iv_previous).performClick();
        // A second click on previous stays at page 2, since that is the last of the two pages.
        details.findViewById(R.id.iv_previous).performClick();
        assertEquals("2", AppRun.text(R.id.tv_file_no, details));
        // Page 2 is an image, loaded by its address.
        assertEquals("https://api.nothi.gov.bd/files/potro/800102.png", shadowOf(page).getLastLoadedUrl());
        details.findViewById(R.id.iv_next).performClick();
        assertEquals("1", AppRun.text(R.id.tv_file_no, details));

        // The second potro holds a PDF, which is loaded through a document viewer URL that wraps
        // the file's address.
        tapRow(potros, 1);
        PotrangshoDetailsActivity pdf = openNext(nothiView, PotrangshoDetailsActivity.class);
        WebView pdfPage = pdf.findViewById(R.id.webView_potro);
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_file_no, pdf).equals("1"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://api.nothi.gov.bd/files/potro/800201.pdf",
                shadowOf(pdfPage).getLastLoadedUrl());
    }

    @Test
    public void n4SummaryUserForwardsASummaryToAPermittedOfficer() {
        // This login is a summary user, so the first item in the drawer is the summary inbox,
        // holding two rows.
        ActivityNothiList nothiList = openNothiList("700000000001");
        NavigationView drawer = nothiList.findViewById(R.id.nav_view_nothi);
        assertEquals(R.id.nav_inbox_summary, drawer.getMenu().getItem(0).getItemId());
        ListView list = boxList(nothiList, 2);
        assertEquals("আগত সার-সংক্ষেপ(২)", title(nothiList));
        tapRow(list, rowOf(list, "শুদ্ধাচার পুরস্কার প্রদান বিষয়ে সার-সংক্ষেপ"));

        // Tapping the summary opens the summary view, whose WebView page URL carries the summary's
        // ids in its path and ends with the api key.
        ActivityNothiSummaryView summary = openNext(nothiList, ActivityNothiSummaryView.class);
        String url = shadowOf((WebView) summary.findViewById(R.id.webViewNothiSummary)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.nothi.gov.bd/SummaryNothi/apiSummaryPotroShow/7011/8032/3?"));
        assertTrue(url, url.endsWith("&api_key=" + Constants.api_key));
        // The dialog of permitted officers lists two people.
        ListView officers = dialogList(R.id.id_list_view_nothi_permitted_user);
        assertEquals(2, officers.getAdapter().getCount());
        assertEquals("মাহমুদা আক্তার,  যুগ্মসচিব, সমন্বয় ও সংস্কার শাখা", text(officers, 0, R.id.id_tv_nothi_permitted_user_info));
        // getView builds a fresh row for the first officer; clicking its send button runs the
        // adapter's listener as a tap would.
        officers.getAdapter().getView(0, null, officers).findViewById(R.id.id_btn_nothi_send).performClick();
        // A successful send finishes the summary view and shows the Bengali success toast.
        AppRun.waitUntil(summary::isFinishing);
        assertEquals("নথি সফলভাবে প্রেরণ করা হয়েছে", ShadowToast.getTextOfLatestToast());

        // The forwarded summary is gone from the summary inbox, which keeps only the other row.
        drawer.getMenu().performIdentifierAction(R.id.nav_inbox_summary, 0);
        ListView left = boxList(nothiList, 1);
        assertEquals("চুক্তি স্বাক্ষর অনুষ্ঠান বিষয়ে সার-সংক্ষেপ", text(left, 0, R.id.tv_nothi_list_subject));
        // The nothi inbox of this user holds two rows, none with that subject.
        drawer.getMenu().performIdentifierAction(R.id.nav_nothi_inbox, 0);
        assertEquals(-1, rowIndex(boxList(nothiList, 2), "জাতীয় শুদ্ধাচার কৌশল বাস্তবায়ন"));

        // Logout asks for confirmation; the positive button returns to the login screen.
        shadowOf(nothiList).clickMenuItem(R.id.id_menu_nothi_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(nothiList, LoginActivity.class);
        // Another user then logs in and sees one inbox row with part count 2.
        ListView received = boxList(openNothiList("200000000006"), 1);
        assertEquals("০৫.৪৪.২৬০৩.৩১.৭০১", text(received, 0, R.id.tv_nothi_list_number));
        assertEquals("2", text(received, 0, R.id.tv_nothi_list_part_count));
    }

    /**
     * A box answered with no JSON or with a row whose number holds no office, or left before its
     * reply lands, keeps the app running.
     */
    @Test
    public void n1BoxesAnsweredWithoutJsonOrAfterTheyWereLeftKeepTheAppRunning() {
        // This user starts on the summary inbox with its two rows.
        ActivityNothiList nothiList = openNothiList("700000000001");
        boxList(nothiList, 2);
        // The same sequence runs for the inbox, with 3 rows, and for the sent box, with 2 rows.
        for (int box : new int[] {R.id.nav_nothi_inbox, R.id.nav_nothi_sentbox}) {
            pick(nothiList, box);
            boxList(nothiList, box == R.id.nav_nothi_inbox ? 3 : 2);
            // A 200 reply holding HTML must leave the box showing zero rows, visible and not
            // crashed.
            reloadAnswered(nothiList, 200, "<html>Bad gateway</html>");
            boxList(nothiList, 0);
            // A well-formed reply with one row whose first field is empty must still show one row.
            reloadAnswered(nothiList, 200, "{\"status\":\"success\",\"data\":[[\"\",\"6020\",\"১\",\"অফিস\","
                    + "\"ত্রাণ\",\"শাখা\",\"6020\",\"2025-02-27\",\"0\"]]}");
            boxList(nothiList, 1);
            // A 500 reply is queued, then the summary inbox is picked at once, so the failed reply
            // lands after its box was left; the summary box must still show its two rows.
            reloadAnswered(nothiList, 500, "");
            pick(nothiList, R.id.nav_inbox_summary);
            boxList(nothiList, 2);
        }
        // The summary list fails with 500, and the box is left right away for the inbox, which
        // must still show its three rows.
        stubserver.ApiServer.answerNext(SUMMARY_LIST, 500, "");
        pick(nothiList, R.id.nav_inbox_summary);
        pick(nothiList, R.id.nav_nothi_inbox);
        boxList(nothiList, 3);
    }

    /** A summary reply that is not the list leaves no stale rows on screen. */
    @Test
    public void n4SummaryAnsweredBadlyHidesTheRowsItCleared() {
        ActivityNothiList nothiList = openNothiList("700000000001");
        ListView list = boxList(nothiList, 2);
        // Tries a data array holding an empty object, then an empty body; both answer the next
        // summary list request.
        for (String body : new String[] {"{\"status\":\"success\",\"data\":[{}]}", ""}) {
            stubserver.ApiServer.answerNext(SUMMARY_LIST, 200, body);
            // Pausing and resuming the activity makes it request the summary list again and
            // receive the queued reply.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(nothiList);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(nothiList);
            // Waits only for pending work to settle, since the condition is always true.
            AppRun.waitUntilSettled(() -> true);
            // Rows cleared by a bad reply must not stay on screen, so the list is hidden.
            assertEquals(View.GONE, list.getVisibility());
        }
    }

    // ------------------------------------------------------------------ helpers (also used by NothiRulesTest)

    /** Logs in, waits for the dashboard to choose the designation, taps the nothi button. */
    static ActivityNothiList openNothiList(String loginId) {
        // Drains intents left by earlier screens so that started() finds the ones from this login.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens' leftovers (permission requests) are not this user's way in
        }
        ActivityDashboard dashboard = AppRun.open(AppRun.logIn(loginId, "123456"));
        AppRun.waitUntil(() -> AppRun.text(R.id.tv_designation_count, dashboard).contains("১"));
        dashboard.findViewById(R.id.home_btn_feature2).performClick();
        // The nothi button on the dashboard opens ActivityNothiList.
        return openNext(dashboard, ActivityNothiList.class);
    }

    /** The next intent for the given activity that the screen started, skipping other intents. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // A one-element array lets the lambda keep the intent it read.
        Intent[] next = new Intent[1];
        // Each check takes one started intent; intents for other activities or with no component
        // are dropped along the way, not put back.
        AppRun.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        // Builds and opens the activity from the intent that started() found.
        return AppRun.open(started(from, type));
    }

    /** The list of the box on screen, once it holds the given number of rows. */
    static ListView boxList(ActivityNothiList nothiList, int rows) {
        // The list is looked up again on each check because the box fragment holding it can be
        // replaced.
        AppRun.waitUntilSettled(() -> {
            ListView list = nothiList.findViewById(R.id.nothi_list_fragment_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows
                    && list.getVisibility() == View.VISIBLE;
        });
        return nothiList.findViewById(R.id.nothi_list_fragment_list_view);
    }

    static String text(ListView list, int position, int id) {
        // getView with a null convertView builds a new row from the adapter, so the text is read
        // without the list being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Returns the position of the first row with this subject, or -1 when none matches or the list
     * is empty.
     */
    static int rowIndex(ListView list, String subject) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list, i, R.id.tv_nothi_list_subject).equals(subject)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like rowIndex, but a missing subject fails the test with its name instead of returning -1.
     */
    static int rowOf(ListView list, String subject) {
        int row = rowIndex(list, subject);
        if (row < 0) {
            throw new AssertionError("no row " + subject);
        }
        return row;
    }

    static void tapRow(ListView list, int position) {
        // Passes the freshly built row, with both position and id set to the position, to the
        // list's item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list in the newest dialog on screen that has one with this id. */
    static ListView dialogList(int id) {
        Dialog[] dialog = new Dialog[1];
        // The newest dialog must be showing and contain the view; an older dialog with the view
        // does not count.
        AppRun.waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(id) != null);
        return dialog[0].findViewById(id);
    }

    static Dialog openSearch(ActivityNothiList nothiList) {
        // Returns the latest dialog right after the menu click, without waiting.
        shadowOf(nothiList).clickMenuItem(R.id.action_search);
        return ShadowDialog.getLatestDialog();
    }

    /** A subject no row has hides the list; the menu's reload shows the box's rows again. */
    static void searchNothingThenReload(ActivityNothiList nothiList, int rows) {
        Dialog search = openSearch(nothiList);
        ((EditText) search.findViewById(R.id.id_text_subject)).setText("পদ্মা সেতু");
        search.findViewById(R.id.id_button_search).performClick();
        // No match hides the list instead of showing an empty one.
        AppRun.waitUntil(() -> nothiList.findViewById(R.id.nothi_list_fragment_list_view).getVisibility() == View.GONE);
        shadowOf(nothiList).clickMenuItem(R.id.id_menu_nothi_list_reload);
        boxList(nothiList, rows);
    }

    /**
     * Request path of the summary part list, used to queue replies for the summary inbox.
     */
    static final String SUMMARY_LIST = "/nothimasters/apigetsummarypartlist/1";

    /** The menu's reload, whose list request gets the given answer. */
    static void reloadAnswered(ActivityNothiList nothiList, int code, String body) {
        // Queues the reply for the next request for the box list, then reloads through the menu so
        // that this request receives it.
        stubserver.ApiServer.answerNext("/nothimasters/apinothimasterslist", code, body);
        shadowOf(nothiList).clickMenuItem(R.id.id_menu_nothi_list_reload);
    }

    /** Picks a box in the drawer; the box on screen is left at once, before any reply lands. */
    static void pick(ActivityNothiList nothiList, int box) {
        ((NavigationView) nothiList.findViewById(R.id.nav_view_nothi)).getMenu().performIdentifierAction(box, 0);
        // Runs the fragment change at once, so the old box is left before any reply for it
        // arrives.
        nothiList.getSupportFragmentManager().executePendingTransactions();
    }

    static String title(ActivityNothiList nothiList) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(((Toolbar) nothiList.findViewById(R.id.toolbar_nothi_list)).getTitle());
    }

    static String drawerCount(ActivityNothiList nothiList, int item, int countView) {
        NavigationView drawer = nothiList.findViewById(R.id.nav_view_nothi);
        // Each count is a TextView inside the action view of its drawer menu item.
        return ((TextView) drawer.getMenu().findItem(item).getActionView().findViewById(countView)).getText().toString();
    }

    /**
     * Depth-first search: returns the root itself if it has the type, otherwise the first match
     * among its children in order, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
