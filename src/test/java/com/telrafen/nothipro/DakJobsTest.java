/*
 * Drives the app's dak screens under Robolectric the way a user would and checks what they show
 * and what they send to stubserver.ApiServer. Each test starts in setUp, which resets the server's
 * seed data, empties the cached seal and employee lists in TempData, and hooks m_done to the app's
 * Volley queue. dakList() logs in through AppRun, opens the dak list from the dashboard, and waits
 * for its first page. The helpers then tap, swipe, search and pick menu items, waiting through
 * AppRun.waitUntil, which runs the main looper so Volley replies reach the screens. Helpers such
 * as answerNext() and finished() share m_done to script one reply and wait for the request it
 * answered.
 */
package com.telrafen.nothipro;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dak jobs K1-K7 as rahim (designation 102, 24 inbox daks) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DakJobsTest {

    /**
     * A JSON body whose status is "error". answerNext() returns it with HTTP 200, so the forward
     * and seal-delete posts still get a readable reply and take the app's failure branch.
     */
    private static final String FAILURE = "{\"status\":\"error\",\"message\":\"ব্যর্থ\"}";
    /**
     * The toast that both forward paths, from the list dialog and from the dak view, are expected
     * to show when the server rejects a forward.
     */
    private static final String NOT_SENT = "দুঃখিত! আপনার ডাকটি প্রেরণ করা সম্ভব হয়নি।";
    /**
     * Every Volley request that has finished, in order of finishing. The copy-on-write list lets
     * finished() and the stream checks iterate over it while the queue's listener keeps adding to
     * it.
     */
    private final List<Request<?>> m_done = new CopyOnWriteArrayList<>();

    /**
     * Runs before each test so that no test depends on the order in which the others ran.
     */
    @Before
    public void setUp() {
        // Resets the server's seed state, so every test starts with 24 inbox daks no matter what
        // an earlier test forwarded, archived or removed from the seal.
        AppRun.freshServer();
        // Emptying both cached lists makes dakList() wait until this login has fetched them again;
        // otherwise lists left by an earlier test would pass that check at once.
        TempData.m_listSealInformation.clear();
        TempData.m_listEmployeeInformation.clear();
        // Records each finished request of the app's queue. finished(), answerNext() and the
        // stream filters in the tests read m_done.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> m_done.add(r));
    }

    /**
     * Inbox row i shows dak 1024 - i, and the first page holds 20 of the 24 daks.
     */
    @Test
    public void k1InboxPagesOnScrollSearchesBySubjectAndReloads() {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        assertEquals(20, lv.getCount());
        // Scrolling to row 19, the last row of page one, makes the list fetch the next page, which
        // raises the count from 20 to 24.
        row(lv, 19);
        AppRun.waitUntil(() -> lv.getCount() == 24);
        assertEquals("ভূমি অধিগ্রহণের ক্ষতিপূরণ প্রদান প্রসঙ্গে", text(row(lv, 23), R.id.tv_dak_subject));

        // A subject search matches 7 daks, and the toolbar count follows the search result rather
        // than the inbox total.
        search(list, "আবেদন");
        AppRun.waitUntil(() -> lv.getCount() == 7);
        assertEquals("আগত ডাক(৭)", AppRun.text(R.id.toolbar_title, list));
        // A reload drops the search and pages from the start again: 20 rows, with the full count
        // of 24 back in the title.
        menu(list, R.id.toolbar_dak_list, R.id.id_menu_dak_list_reload);
        AppRun.waitUntil(() -> lv.getCount() == 20 && AppRun.text(R.id.toolbar_title, list).equals("আগত ডাক(২৪)"));
    }

    /**
     * Both boxes hold 2 daks. shownDak() reads the opened dak's id from the WebView URL, and no
     * send, archive or nothi action is offered for either dak.
     */
    @Test
    public void k2SentAndArchiveBoxesListTheirDaksAndOpenThemReadOnly() {
        ActivityDakList list = openDakList();
        ListView sent = box(list, R.id.nav_dak_sentbox, "প্রেরিত ডাক(২)");
        assertEquals("রেশন কার্ড বিতরণের তালিকা", text(row(sent, 0), R.id.tv_dak_subject));
        assertEquals("জামাল হোসেন, সিনিয়র সহকারী কমিশনার, সাধারণ শাখা", text(row(sent, 0), R.id.tv_dak_recievers));
        assertEquals("ফারহানা করিম, জেলা প্রশাসক, সাধারণ শাখা", text(row(sent, 1), R.id.tv_dak_recievers));
        ActivityDakView view = tapRow(list, sent, 1);
        assertEquals("1025", shownDak(view));
        assertFalse(offersAnyAction(view));

        ListView archive = box(list, R.id.nav_dak_archivebox, "আর্কাইভ ডাক(২)");
        assertEquals("জাতীয় দিবস উদযাপনের প্রস্তুতি", text(row(archive, 0), R.id.tv_dak_subject));
        assertEquals("জলাবদ্ধতা নিরসনে প্রকল্প প্রস্তাব", text(row(archive, 1), R.id.tv_dak_subject));
        ActivityDakView archived = tapRow(list, archive, 1);
        assertEquals("1027", shownDak(archived));
        assertFalse(offersAnyAction(archived));
    }

    /**
     * Checks the first two rows and forwards them together. The inbox count falls from 24 to 22,
     * and the sent box grows from 2 to 4 with the new daks listed first.
     */
    @Test
    public void k3ForwardsSelectedDaksToTheChosenReceiver() {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        row(lv, 0).findViewById(R.id.id_vw_check_container).performClick();
        row(lv, 1).findViewById(R.id.id_vw_check_container).performClick();
        list.findViewById(R.id.id_fab_send_dak).performClick();
        forwardTo("ফারহানা করিম");
        AppRun.waitUntil(() -> AppRun.text(R.id.toolbar_title, list).equals("আগত ডাক(২২)"));

        ListView sent = box(list, R.id.nav_dak_sentbox, "প্রেরিত ডাক(৪)");
        assertEquals("বৃক্ষরোপণ কর্মসূচি বাস্তবায়ন", text(row(sent, 0), R.id.tv_dak_subject));
        assertEquals("পরিবেশ দূষণ রোধে ব্যবস্থা গ্রহণ", text(row(sent, 1), R.id.tv_dak_subject));
        for (int i = 0; i < 2; i++) {
            assertEquals("ফারহানা করিম, জেলা প্রশাসক, সাধারণ শাখা", text(row(sent, i), R.id.tv_dak_recievers));
        }
    }

    /**
     * The seal starts with 4 officers. Adding one from the employee list makes 5, and deleting
     * another brings the count back to 4.
     */
    @Test
    public void k4AddsAnOfficeOfficerToTheSealAndRemovesOne() {
        ListView seals = openSealList();
        addToSeal("প্রশাসনিক কর্মকর্তা");
        AppRun.waitUntil(() -> seals.getCount() == 5 && rowWith(seals, "প্রশাসনিক কর্মকর্তা") != null);

        deleteFromSeal(seals, "নাসির আহমেদ");
        AppRun.waitUntil(() -> seals.getCount() == 4);
        assertNull(rowWith(seals, "নাসির আহমেদ"));
    }

    @Test
    public void k5DakViewSwipesLoadsTheNextPageReloadsAndQueuesAnAttachment() throws Exception {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        // Loads page two so that all 24 rows are in the list before it is reloaded.
        row(lv, 19);
        AppRun.waitUntil(() -> lv.getCount() == 24);
        // Scrolls back to the top before the reload cuts the list back to the 20 rows of page one.
        row(lv, 0);
        menu(list, R.id.toolbar_dak_list, R.id.id_menu_dak_list_reload);
        AppRun.waitUntil(() -> lv.getCount() == 20);
        ActivityDakView view = tapRow(list, lv, 0);
        WebView web = view.findViewById(R.id.webViewDak);
        pageFinished(view);
        assertEquals("1024", shownDak(view));
        // The title gives the dak's place out of the full 24, although only 20 daks are loaded at
        // this point.
        assertEquals("ডাক(১/২৪)", ((Toolbar) view.findViewById(R.id.toolbar_dak_view)).getTitle().toString());
        // A swipe from x 50 to 300 moves backward. From the first dak it wraps to the last loaded
        // one, 1005, the 20th of page one.
        swipe(view, 50, 300);
        assertEquals("1005", shownDak(view));
        swipe(view, 300, 50);
        assertEquals("1024", shownDak(view));

        List<String> shown = new ArrayList<>();
        // Clearing m_done lets finished() below match only a list request sent during the swipes,
        // not the earlier reload.
        m_done.clear();
        for (int i = 1; i <= 24; i++) {
            swipe(view, 300, 50);
            shown.add(shownDak(view));
            // After the 18th forward swipe, which shows 1006, the test waits for the page-two list
            // request to finish so that later swipes can go past 1005. Swipes 18 to 24 then show
            // 1006, 1005, 1004, 1003, 1002, 1001, and finally wrap to 1024, as asserted below.
            if (i == 18) finished("https://api.nothi.gov.bd/dakMovements/APIDakList");
        }
        assertEquals("[1006, 1005, 1004, 1003, 1002, 1001, 1024]", shown.subList(17, 24).toString());

        // With all 24 daks loaded, a backward swipe from 1024 now wraps to 1001 instead of 1005.
        swipe(view, 50, 300);
        assertEquals("1001", shownDak(view));
        // Reporting the page as loaded closes the progress dialog, and the reload menu item opens
        // it again.
        pageFinished(view);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        menu(view, R.id.toolbar_dak_view, R.id.id_menu_reload);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Backward from 1001, the last dak, the first swipe wraps to 1002 and the second lands on
        // 1003.
        swipe(view, 50, 300);
        swipe(view, 50, 300);
        assertEquals("1003", shownDak(view));

        // Fetches the loaded page straight from the server, because Robolectric's WebView does not
        // load it, and takes the first link under /files/dak/.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*/files/dak/[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        // The link comes from HTML, so escaped ampersands are turned back into plain ones before
        // comparing it with the URL the DownloadManager receives.
        String url = link.group(1).replace("&amp;", "&");
        // Calls the WebView's download listener as a tap on the link would. The app should queue
        // exactly one DownloadManager request, for that URL.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "Android", "attachment", "application/pdf", 100);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    /**
     * Each action in the dak view leaves the current dak and shows the next one: archiving 1012
     * moves to 1011, filing 1011 into a nothi moves to 1010, and forwarding 1010 moves to 1009.
     */
    @Test
    public void k6DakViewArchivesFilesIntoANothiAndForwards() throws Exception {
        ActivityDakList list = openDakList();
        ActivityDakView view = tapRow(list, list.findViewById(R.id.dak_list_inbox), 12);
        assertEquals("1012", shownDak(view));
        menu(view, R.id.toolbar_dak_view, R.id.id_menu_dak_archive);
        // Archiving asks for confirmation first; the view moves on only after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> shownDak(view).equals("1011"));

        menu(view, R.id.toolbar_dak_view, R.id.id_menu_nothi_jat);
        Dialog nothiJat = dialogWith(R.id.nothi_master_list);
        rowWith(nothiJat.findViewById(R.id.nothi_master_list), "নদী খনন প্রকল্প").findViewById(R.id.radio_nothi_selected).performClick();
        nothiJat.findViewById(R.id.button_nothi_jat).performClick();
        AppRun.waitUntil(() -> shownDak(view).equals("1010"));

        menu(view, R.id.toolbar_dak_view, R.id.id_menu_dak_send);
        forwardTo("ফারহানা করিম");
        AppRun.waitUntil(() -> shownDak(view).equals("1009"));

        // Each box counts the dak it received: the archive and sent boxes go from 2 to 3, and the
        // inbox drops by three, from 24 to 21.
        assertEquals("নামজারি মামলার শুনানির তারিখ নির্ধারণ", text(row(box(list, R.id.nav_dak_archivebox, "আর্কাইভ ডাক(৩)"), 0), R.id.tv_dak_subject));
        assertEquals("সরকারি গাড়ি মেরামতের অনুমোদন", text(row(box(list, R.id.nav_dak_sentbox, "প্রেরিত ডাক(৩)"), 0), R.id.tv_dak_subject));
        box(list, R.id.nav_dak_inbox, "আগত ডাক(২১)");
        // Reads the potro list at this path directly from the server, outside Volley, to confirm
        // that it now holds dak 1011 (the label is in Bangla digits).
        assertTrue(fetch("https://api.nothi.gov.bd/nothiMasters/ApiNothiPotroLists/5181/1?api_key=" + Constants.api_key).contains("ডাক/১০১১"));
    }

    @Test
    public void k7PrivacyPolicyOpensFromTheDakDrawer() throws Exception {
        ActivityDakList list = openDakList();
        ((NavigationView) list.findViewById(R.id.nav_view_dak)).getMenu().performIdentifierAction(R.id.nav_dak_policy, 0);
        // The drawer's policy item shows a dialog whose WebView points at the policy page, and
        // fetching that page shows the server serves it.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        WebView web = find(policy.getWindow().getDecorView(), WebView.class);
        assertEquals("http://nothi.gov.bd/privacyPolicyForApp", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("গোপনীয়তা নীতি"));
    }

    /**
     * assertRow() checks each row's sender line, its type-level text (empty for row 0) and the
     * colour of its read-status mark.
     */
    @Test
    public void rowsShowUnreadMarksByTypeSenderTextAndLevels() {
        ListView lv = openDakList().findViewById(R.id.dak_list_inbox);
        assertRow(row(lv, 0), "মোঃ মিজানুর রহমান", "", "#8EC44B");
        assertRow(row(lv, 1), "ফারহানা করিম, জেলা প্রশাসক, ঢাকা জেলা প্রশাসকের কার্যালয়", "দৃষ্টি আকর্ষণ", "#FF2233");
        assertRow(row(lv, 2), "মোঃ হাবিবুর রহমান, নির্বাহী প্রকৌশলী, সড়ক ও জনপথ বিভাগ, ঢাকা", "সীমিত", "#8EC44B");
        assertRow(row(lv, 3), "আয়েশা সিদ্দিকা", "তাগিদপত্র", "#FF2233");
    }

    @Test
    public void attentionCopyCanOnlyBeArchived() {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        // Row 11, dak 1013, is a main copy: it can be selected, and its archive icon is invisible.
        View main = row(lv, 11);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_checkbox_selection).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.id_image_archive_status).getVisibility());
        // Row 12, dak 1012, is an attention copy: it has no checkbox, and its archive icon opens
        // the dak view instead.
        View attention = row(lv, 12);
        assertEquals(View.GONE, attention.findViewById(R.id.id_checkbox_selection).getVisibility());
        attention.findViewById(R.id.id_image_archive_status).performClick();
        ActivityDakView view = AppRun.open(AppRun.nextStarted(list));
        assertEquals("1012", shownDak(view));
        assertTrue(visible(view, R.id.id_menu_dak_archive));
        assertFalse(visible(view, R.id.id_menu_dak_send) || visible(view, R.id.id_menu_nothi_jat));

        // A backward swipe from 1012 moves to 1013, which is inbox row 11, and the menu switches
        // to the actions of a main copy.
        swipe(view, 50, 300);
        assertEquals("1013", shownDak(view));
        assertFalse(visible(view, R.id.id_menu_dak_archive));
        assertTrue(visible(view, R.id.id_menu_dak_send) && visible(view, R.id.id_menu_nothi_jat));
    }

    @Test
    public void forwardSendsDaksInListOrderWithReceiverCcsAndComment() throws Exception {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        // Checks row 1 before row 0. The posted dak_id is still "1024,1023", which shows the ids
        // follow list order, not click order.
        row(lv, 1).findViewById(R.id.id_vw_check_container).performClick();
        row(lv, 0).findViewById(R.id.id_vw_check_container).performClick();
        // Waits for the decision list to be fetched before the forward dialog opens and its
        // spinner is used.
        finished("apiDecisions");
        list.findViewById(R.id.id_fab_send_dak).performClick();
        Dialog forward = dialogWith(R.id.seal_list);
        // Sending with no receiver chosen shows a toast instead of posting.
        forward.findViewById(R.id.button_send_dak).performClick();
        assertEquals("দয়া করে কর্মকর্তা নাম নির্বাচন করুন.", ShadowToast.getTextOfLatestToast());

        ListView seals = forward.findViewById(R.id.seal_list);
        rowWith(seals, "ফারহানা করিম").findViewById(R.id.radio_officer_selected).performClick();
        rowWith(seals, "জামাল হোসেন").findViewById(R.id.check_officer_selected).performClick();
        rowWith(seals, "রুবিনা ইয়াসমিন").findViewById(R.id.check_officer_selected).performClick();
        ((Spinner) forward.findViewById(R.id.spinner_dak_decision_list)).setSelection(3);
        // The spinner's choice reaches the decision text through the looper, so the test waits for
        // the text before it sends.
        AppRun.waitUntil(() -> text(forward.getWindow().getDecorView(), R.id.id_text_decision).equals("অবগতির জন্য"));
        forward.findViewById(R.id.button_send_dak).performClick();

        // Decodes the forward post. The receiver goes in toOfficerId, the two checked officers go
        // in cc_designations, and the sender is user_designation 102.
        Map<String, String> sent = form(finished("postApiDakForward"));
        assertEquals("1024,1023", sent.get("dak_id"));
        assertEquals("Nagorik,Daptorik", sent.get("dak_type"));
        assertEquals("101", sent.get("toOfficerId"));
        assertEquals("103,105", sent.get("cc_designations"));
        assertEquals("অবগতির জন্য", sent.get("comment"));
        assertEquals("102", sent.get("user_designation"));
    }

    @Test
    public void sealAddLeavesOutOfficersAlreadyInTheSeal() {
        ListView seals = openSealList();
        addToSeal("প্রশাসনিক কর্মকর্তা");
        AppRun.waitUntil(() -> seals.getCount() == 5);

        // Opens the employee list again after the add. The officer already in the seal is shown in
        // red and already checked.
        dialogWith(R.id.seal_list).findViewById(R.id.btn_load_employee).performClick();
        Dialog employees = dialogWith(R.id.employee_list);
        View again = rowWith(employees.findViewById(R.id.employee_list), "প্রশাসনিক কর্মকর্তা");
        assertEquals(Color.RED, ((TextView) again.findViewById(R.id.seal_officer_name)).getCurrentTextColor());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_officer_selected)).isChecked());
        employees.findViewById(R.id.button_employee_send).performClick();
        // Waits for a third finished seal fetch before checking that sending the same officer
        // again still leaves 5 officers in the seal.
        AppRun.waitUntil(() -> m_done.stream().filter(r -> r.getUrl().contains("apiGetSeal")).count() >= 3);
        assertEquals(5, seals.getCount());
    }

    @Test
    public void searchIsUnpagedAndEveryBoxSearchesItsOwnDaks() {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        search(list, "আবেদন");
        AppRun.waitUntil(() -> lv.getCount() == 7);
        // Scrolls to the last of the 7 search results. The single looper pass gives a page request
        // the chance to be sent, and none with page=2 appears.
        row(lv, 6);
        AppRun.waitUntil(() -> true);
        assertEquals(7, lv.getCount());
        assertFalse(m_done.stream().anyMatch(r -> r.getUrl().contains("page=2")));

        ListView sent = box(list, R.id.nav_dak_sentbox, "প্রেরিত ডাক(২)");
        // Searching while in the sent box filters only the sent daks. With no match, the list is
        // empty and the empty text names the sent box.
        search(list, "রেশন");
        AppRun.waitUntil(() -> sent.getCount() == 1 && AppRun.text(R.id.toolbar_title, list).equals("প্রেরিত ডাক(১)"));
        search(list, "নেই এমন বিষয়");
        AppRun.waitUntil(() -> sent.getCount() == 0);
        TextView empty = list.findViewById(R.id.emptyDakInBox);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("প্রেরিত ডাক নেই", empty.getText().toString());
    }

    @Test
    public void aRecreatedDakListStillSearchesItsBox() {
        // Recreating the activity rebuilds the dak list. The recreated screen must load its first
        // page and answer a search just as a fresh one does.
        ActivityDakList list = dakList().recreate().get();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        AppRun.waitUntil(() -> lv.getCount() == 20);
        search(list, "আবেদন");
        AppRun.waitUntil(() -> lv.getCount() == 7);
    }

    @Test
    public void inboxRepliesThatArriveAfterTheDakListIsGoneAreDropped() {
        // Keeps the controller so the screen can be paused, stopped and destroyed while both
        // reloads are still waiting for replies.
        ActivityController<ActivityDakList> list = dakList();
        // One reload fails and one succeeds; both replies land after the screen is gone.
        m_done.clear();
        // Only the next list request gets HTTP 500, so of the two reloads one fails and one
        // succeeds.
        stubserver.ApiServer.answerNext("/dakmovements/apidaklist", 500, "");
        menu(list.get(), R.id.toolbar_dak_list, R.id.id_menu_dak_list_reload);
        menu(list.get(), R.id.toolbar_dak_list, R.id.id_menu_dak_list_reload);
        list.pause().stop().destroy();
        // The test ends once both replies have been delivered to the destroyed screen; it passes
        // only if delivering them throws nothing.
        AppRun.waitUntil(() -> m_done.stream().filter(r -> r.getUrl().contains("APIDakList")).count() == 2);
    }

    @Test
    public void dakBoxesAnsweredWithoutJsonShowTheConnectionError() {
        ActivityDakList list = openDakList();
        // Answers with HTML instead of JSON. Both the inbox reload and the switch to the sent box
        // must show the connection-error toast.
        answerNext("/dakmovements/apidaklist", "<html>Bad gateway</html>");
        menu(list, R.id.toolbar_dak_list, R.id.id_menu_dak_list_reload);
        finished("APIDakList");
        assertEquals(list.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the second assertion cannot be met by the first box's toast.
        ShadowToast.reset();
        answerNext("/dakmovements/apidaklist", "<html>Bad gateway</html>");
        ((NavigationView) list.findViewById(R.id.nav_view_dak)).getMenu().performIdentifierAction(R.id.nav_dak_sentbox, 0);
        finished("APIDakList");
        assertEquals(list.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReceiverTakenFromTheCcsLeavesTheCcLabel() {
        // Checks an officer as a CC and then picks the same officer as receiver. The CC label is
        // left holding only its heading line.
        View farhana = rowWith(openSealList(), "ফারহানা করিম");
        farhana.findViewById(R.id.check_officer_selected).performClick();
        farhana.findViewById(R.id.radio_officer_selected).performClick();
        assertEquals("অনুলিপিঃ\n", text(dialogWith(R.id.seal_list).getWindow().getDecorView(), R.id.id_text_cc_view));
    }

    @Test
    public void aForwardTheServerRejectsIsShownAsNotSent() {
        ActivityDakList list = openDakList();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        row(lv, 0).findViewById(R.id.id_vw_check_container).performClick();
        list.findViewById(R.id.id_fab_send_dak).performClick();
        // The rejection is queued before forwardTo() sends, so the forward post gets FAILURE.
        answerNext("/postapidakforward", FAILURE);
        forwardTo("ফারহানা করিম");
        finished("postApiDakForward");
        assertEquals(NOT_SENT, ShadowToast.getTextOfLatestToast());

        ActivityDakView view = tapRow(list, lv, 0);
        menu(view, R.id.toolbar_dak_view, R.id.id_menu_dak_send);
        answerNext("/postapidakforward", FAILURE);
        forwardTo("ফারহানা করিম");
        finished("postApiDakForward");
        assertEquals(NOT_SENT, ShadowToast.getTextOfLatestToast());
        // After a failed forward, the dak view stays on 1024 instead of moving on to the next dak.
        assertEquals("1024", shownDak(view));
    }

    @Test
    public void sealDeleteAndRefetchFailuresHideTheProgressDialog() {
        ListView seals = openSealList();
        // Two failing cases: the delete post is rejected, and then the seal refetch comes back
        // with an empty body. The progress dialog must be hidden in each case.
        answerNext("/postapisealdelete", FAILURE);
        deleteFromSeal(seals, "নাসির আহমেদ");
        finished("postApiSealDelete");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        answerNext("/dakmovements/apigetseal", "");
        deleteFromSeal(seals, "নাসির আহমেদ");
        finished("apiGetSeal");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addingFromAnEmptyEmployeeListSavesNothing() {
        ActivityDakList list = openDakList();
        // Empties the cached employee list only after the dak list has opened, so the add dialog
        // opens with no rows, first from the list and then from the dak view.
        TempData.m_listEmployeeInformation.clear();
        ListView lv = list.findViewById(R.id.dak_list_inbox);
        row(lv, 0).findViewById(R.id.id_vw_check_container).performClick();
        list.findViewById(R.id.id_fab_send_dak).performClick();
        addFromEmptyEmployeeList();
        menu(tapRow(list, lv, 0), R.id.toolbar_dak_view, R.id.id_menu_dak_send);
        addFromEmptyEmployeeList();
        // The add button must not post a seal save when no employee was listed.
        assertFalse(m_done.stream().anyMatch(r -> r.getUrl().contains("postApiSealSave")));
    }

    private ActivityDakList openDakList() {
        return dakList().get();
    }

    /**
     * Logs in with the seeded login id and password, then waits until the dashboard badge shows 24
     * and the seal and employee caches have been filled again. It then opens the dak list from the
     * intent the dashboard starts and waits for the full inbox title. It returns the controller so
     * that tests can recreate or destroy the screen.
     */
    private ActivityController<ActivityDakList> dakList() {
        ActivityDashboard dashboard = AppRun.open(AppRun.logIn("200000000001", "123456"));
        AppRun.waitUntil(() -> AppRun.text(R.id.badge_notification_1, dashboard).equals("২৪")
                && !TempData.m_listSealInformation.isEmpty() && !TempData.m_listEmployeeInformation.isEmpty());
        dashboard.findViewById(R.id.home_btn_feature1).performClick();
        ActivityController<ActivityDakList> list = Robolectric.buildActivity(ActivityDakList.class, AppRun.nextStarted(dashboard)).setup();
        AppRun.waitUntil(() -> AppRun.text(R.id.toolbar_title, list.get()).equals("আগত ডাক(২৪)"));
        return list;
    }

    /** The stand-in answers the next request to the path with the body; finished() waits for it. */
    private void answerNext(String path, String body) {
        // Clearing m_done first means finished() can match only the request this reply answers,
        // not an earlier request with the same URL.
        m_done.clear();
        stubserver.ApiServer.answerNext(path, 200, body);
    }

    private static void forwardTo(String officer) {
        // Picks the officer as receiver with the radio button in the open forward dialog, then
        // sends.
        Dialog forward = dialogWith(R.id.seal_list);
        rowWith(forward.findViewById(R.id.seal_list), officer).findViewById(R.id.radio_officer_selected).performClick();
        forward.findViewById(R.id.button_send_dak).performClick();
    }

    private static void addFromEmptyEmployeeList() {
        // Opens the employee list from the seal dialog, checks that it is empty, and presses send
        // anyway.
        dialogWith(R.id.seal_list).findViewById(R.id.btn_load_employee).performClick();
        Dialog employees = dialogWith(R.id.employee_list);
        assertEquals(0, ((ListView) employees.findViewById(R.id.employee_list)).getCount());
        employees.findViewById(R.id.button_employee_send).performClick();
    }

    private static void deleteFromSeal(ListView seals, String officer) {
        // Deleting from the seal needs a confirmation; this presses its positive button.
        rowWith(seals, officer).findViewById(R.id.id_button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The inbox's forward dialog for the first dak, with its seal list. */
    private ListView openSealList() {
        // Selects inbox row 0 (dak 1024) so that the send button opens the forward dialog.
        ActivityDakList list = openDakList();
        row(list.findViewById(R.id.dak_list_inbox), 0).findViewById(R.id.id_vw_check_container).performClick();
        list.findViewById(R.id.id_fab_send_dak).performClick();
        return dialogWith(R.id.seal_list).findViewById(R.id.seal_list);
    }

    private void addToSeal(String officer) {
        // Checks the named officer in the employee list and sends the choice to the seal.
        dialogWith(R.id.seal_list).findViewById(R.id.btn_load_employee).performClick();
        Dialog employees = dialogWith(R.id.employee_list);
        rowWith(employees.findViewById(R.id.employee_list), officer).findViewById(R.id.checkbox_officer_selected).performClick();
        employees.findViewById(R.id.button_employee_send).performClick();
    }

    private static ListView box(ActivityDakList list, int navId, String title) {
        ((NavigationView) list.findViewById(R.id.nav_view_dak)).getMenu().performIdentifierAction(navId, 0);
        AppRun.waitUntilSettled(() -> AppRun.text(R.id.toolbar_title, list).equals(title));
        return list.findViewById(R.id.dak_list_inbox);
    }

    private static void search(ActivityDakList list, String subject) {
        // Expands the toolbar's search item and sets its query with submit true, which fires the
        // same submit listener that pressing search would.
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar_dak_list)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(subject, true);
    }

    private static void menu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
    }

    private static boolean visible(ActivityDakView view, int itemId) {
        // Reads whether the toolbar menu shows the item; the dak view sets these per dak.
        return ((Toolbar) view.findViewById(R.id.toolbar_dak_view)).getMenu().findItem(itemId).isVisible();
    }

    private static boolean offersAnyAction(ActivityDakView view) {
        // True if the dak view offers send, archive or nothi filing.
        return visible(view, R.id.id_menu_dak_send) || visible(view, R.id.id_menu_dak_archive) || visible(view, R.id.id_menu_nothi_jat);
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(ListView lv, int position) {
        // setSelection scrolls, and the wait lets layout place the row among the visible children.
        lv.setSelection(position);
        AppRun.waitUntil(() -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
        // getChildAt takes an index among the visible children only. For example, with row 5 first
        // on screen, row 7 is child 2.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static ActivityDakView tapRow(ActivityDakList list, ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, position);
        return AppRun.open(AppRun.nextStarted(list));
    }

    private static View rowWith(ListView lv, String part) {
        // Waits for the first layout, then scrolls through every row. It returns the first row
        // whose joined texts contain the text, or null if none does.
        AppRun.waitUntil(() -> lv.getChildCount() > 0);
        for (int i = 0; i < lv.getCount(); i++) {
            View row = row(lv, i);
            if (texts(row).contains(part)) return row;
        }
        return null;
    }

    private static Dialog dialogWith(int viewId) {
        Dialog[] hit = new Dialog[1];
        // The loop does not stop at the first match, so the last shown dialog that holds the view
        // is the one returned.
        AppRun.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) hit[0] = d;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    private static void swipe(Activity activity, float fromX, float toX) {
        // Sends a down event at fromX and an up event at toX 100 ms later, both at y 300. Going
        // from 50 to 300 steps backward through the daks, and 300 to 50 steps forward.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** The WebView's client hears that its page has loaded (Robolectric's WebView loads nothing). */
    private static void pageFinished(ActivityDakView view) {
        WebView web = view.findViewById(R.id.webViewDak);
        // Passes the last loaded URL to the client's onPageFinished, which is what hides the dak
        // view's progress dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private static String shownDak(ActivityDakView view) {
        // The dak on screen is the dak_id digits in the URL the WebView last loaded; the test
        // fails if there is none.
        Matcher m = Pattern.compile("dak_id=(\\d+)").matcher(shadowOf((WebView) view.findViewById(R.id.webViewDak)).getLastLoadedUrl());
        assertTrue(m.find());
        return m.group(1);
    }

    private static void assertRow(View row, String sender, String levels, String readColor) {
        assertEquals(sender, text(row, R.id.tv_dak_sender));
        assertEquals(levels, text(row, R.id.tv_dak_type));
        // The read-status mark is a plain colour background, compared against the parsed hex
        // colour.
        assertEquals(Color.parseColor(readColor), ((ColorDrawable) row.findViewById(R.id.id_vw_read_status).getBackground()).getColor());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // Joins the texts depth-first, ending each with "|". For example, a row with the texts A
        // and B gives "A|B|", so rowWith() can match part of any one text.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type, or null if there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T hit = find(((ViewGroup) v).getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The first finished Volley request whose URL contains the text, waiting for it. */
    private Request<?> finished(String urlPart) {
        Request<?>[] hit = new Request<?>[1];
        AppRun.waitUntil(() -> {
            // Each match overwrites hit, so the latest matching request in m_done is returned, and
            // the wait lasts until at least one has finished.
            for (Request<?> r : m_done) {
                if (r.getUrl().contains(urlPart)) hit[0] = r;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    private static Map<String, String> form(Request<?> request) throws Exception {
        Map<String, String> out = new HashMap<>();
        // Splits the URL-encoded post body into pairs. Splitting at the first "=" keeps any "="
        // inside a value, and UTF-8 decoding restores the Bangla comment.
        for (String kv : new String(request.getBody(), StandardCharsets.UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            out.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
        }
        return out;
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8 through a plain URL stream, outside Volley, so the fetch
        // never appears in m_done.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
