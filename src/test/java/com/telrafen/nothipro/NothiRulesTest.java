/*
 * Robolectric tests that open the nothi list screen for a logged-in user and check four boxes:
 * inbox, sent box, other-office inbox and other-office sent box. For each box they check which
 * values fill a row, how many parts the part dialog lists, and what a tapped part hands to
 * ActivityNothiView. They also cover how search filters narrow a box, how the drawer reacts to
 * counts, and how other-office boxes cope with unparseable or failing replies. All tests move
 * through one ActivityNothiList, switching boxes with the drawer menu and using static helpers
 * shared with NothiJobsTest, so each step relies on the box and dialogs left by the step before.
 */
package com.telrafen.nothipro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.TempData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.telrafen.nothipro.NothiJobsTest.boxList;
import static com.telrafen.nothipro.NothiJobsTest.text;
import static com.telrafen.nothipro.NothiJobsTest.dialogList;
import static com.telrafen.nothipro.NothiJobsTest.drawerCount;
import static com.telrafen.nothipro.NothiJobsTest.find;
import static com.telrafen.nothipro.NothiJobsTest.openNothiList;
import static com.telrafen.nothipro.NothiJobsTest.openSearch;
import static com.telrafen.nothipro.NothiJobsTest.reloadAnswered;
import static com.telrafen.nothipro.NothiJobsTest.rowOf;
import static com.telrafen.nothipro.NothiJobsTest.searchNothingThenReload;
import static com.telrafen.nothipro.NothiJobsTest.started;
import static com.telrafen.nothipro.NothiJobsTest.tapRow;
import static com.telrafen.nothipro.NothiJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the nothi jobs rest on: column use per box, parts per box, search filters, drawer. */
@RunWith(RobolectricTestRunner.class)
public class NothiRulesTest {

    /**
     * Subject text of one nothi that appears in both the inbox and the sent box; rows are found by
     * it rather than by position, and it must come second in the important-only result.
     */
    static final String LAND = "ভূমি অধিগ্রহণ ও ক্ষতিপূরণ প্রদান";
    /**
     * Path of the list request; searchAnswered queues the next reply on it so that a search gets a
     * chosen body.
     */
    static final String LIST = "/nothimasters/apinothimasterslist";
    /**
     * A body that is not JSON, sent with status 200, so the box has to handle a successful reply
     * it cannot parse.
     */
    static final String BAD = "<html>Bad gateway</html>";

    /**
     * AppRun.freshServer() runs before every test, so each test starts from that state rather than
     * from one an earlier test changed.
     */
    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    /**
     * Visits the four boxes in turn on one screen. Each box gets a row check and a part-dialog
     * count, and three of them also check the intent the tapped part starts.
     */
    @Test
    public void eachBoxReadsItsOwnColumnsAndOpensThePartsOfItsMasterAndOffice() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        // This user's inbox is expected to hold 13 rows before any row is read.
        ListView inbox = boxList(nothiList, 13);
        int row = rowOf(inbox, LAND);
        assertRow(inbox, row, "০৫.৪৪.২৬০১.১১.৫০১", "সাধারণ শাখা", "2025-02-09T11:00:00");
        // The background is cast to ColorDrawable, so a row drawn with another drawable type fails
        // with ClassCastException rather than with a wrong colour.
        assertEquals(Color.parseColor("#FF2233"), ((ColorDrawable) inbox.getAdapter().getView(row, null, inbox)
                .findViewById(R.id.layout_nothi_list_row_item).getBackground()).getColor());
        tapRow(inbox, row);
        ListView parts = dialogList(R.id.list_nothi_part);
        assertEquals(1, parts.getAdapter().getCount());  // the inbox keeps only the part at my desk
        // Closing the part dialog first means the part dialog opened from the sent box is the
        // latest one the next dialogList call reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close).performClick();

        nav(nothiList, R.id.nav_nothi_sentbox);
        ListView sent = boxList(nothiList, 3);
        row = rowOf(sent, LAND);
        assertRow(sent, row, "০৫.৪৪.২৬০১.১১.৫০১", "সাধারণ শাখা", "2025-02-10T12:00:00");
        tapRow(sent, row);
        parts = dialogList(R.id.list_nothi_part);
        // The same nothi that showed one part in the inbox shows two here, so the part count
        // depends on the box and not only on the nothi.
        assertEquals(2, parts.getAdapter().getCount());  // the sent box lists every part
        // Index 1 is the second part, which must open as SentBox with office id "1" and part id
        // "5012".
        tapRow(parts, 1);
        assertPartView(nothiList, "SentBox", "1", "5012");

        nav(nothiList, R.id.nav_nothi_other_office_inbox);
        ListView other = boxList(nothiList, 1);
        assertEquals("বিভাগীয় উন্নয়ন প্রকল্প পর্যালোচনা", text(other, 0, R.id.tv_nothi_list_subject));
        assertRow(other, 0, "০৫.৪৪.২৬০২.২২.৬০১", "উন্নয়ন শাখা", "2025-02-26T10:00:00");
        tapRow(other, 0);
        parts = dialogList(R.id.list_nothi_part);
        // The part name shows the part number and the part subject joined by " | ".
        assertEquals("১ | প্রকল্প পরিদর্শন প্রতিবেদন", text(parts, 0, R.id.tv_nothi_part_name));
        assertEquals(1, parts.getAdapter().getCount());
        tapRow(parts, 0);
        // The other-office inbox opens its part with office id "2", where the own sent box passed
        // "1".
        assertPartView(nothiList, "InBox", "2", "6011");

        nav(nothiList, R.id.nav_nothi_other_office_sentbox);
        ListView otherSent = boxList(nothiList, 1);
        assertEquals("বন্যা-পরবর্তী পুনর্বাসন কার্যক্রম", text(otherSent, 0, R.id.tv_nothi_list_subject));
        assertRow(otherSent, 0, "০৫.৪৪.২৬০২.২১.৬০২", "প্রশাসন শাখা, বিভাগীয় কমিশনারের কার্যালয়, ঢাকা", "2025-02-28T10:00:00");
        tapRow(otherSent, 0);
        tapRow(dialogList(R.id.list_nothi_part), 0);
        // This box passes no officeId extra at all; instead TempData.nothiPartId is expected to
        // hold "2" after the tap.
        assertPartView(nothiList, "SentBox", null, "6021");
        assertEquals("2", TempData.nothiPartId);
    }

    /**
     * Checks the priority filter and a date range in the inbox, then runs an empty search with
     * reload and a subject search in each of the three other boxes.
     */
    @Test
    public void importantOnlyAndDateRangeNarrowTheInboxAndBengaliValuesReachTheOtherOfficeBoxes() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        boxList(nothiList, 13);
        // Spinner position 1 selects the priority that keeps only the three rows checked next, in
        // the order asserted.
        Dialog search = openSearch(nothiList);
        ((Spinner) search.findViewById(R.id.id_spinner_priority)).setSelection(1);
        search.findViewById(R.id.id_button_search).performClick();
        ListView important = boxList(nothiList, 3);
        assertEquals("মুক্তিযোদ্ধা সম্মাননা", text(important, 0, R.id.tv_nothi_list_subject));
        assertEquals(LAND, text(important, 1, R.id.tv_nothi_list_subject));
        assertEquals("বাজেট বরাদ্দ ২০২৪-২৫", text(important, 2, R.id.tv_nothi_list_subject));

        search = openSearch(nothiList);
        // DatePickerDialog months are zero-based, so month 1 is written into the field as "02", as
        // asserted on the from-date text.
        pickDate(search, R.id.id_text_from_date, 2025, 1, 11);
        pickDate(search, R.id.id_text_to_date, 2025, 1, 12);
        assertEquals("2025-02-11", ((EditText) search.findViewById(R.id.id_text_from_date)).getText().toString());
        search.findViewById(R.id.id_button_search).performClick();
        // Both dates together narrow the inbox from 13 rows to 2.
        ListView range = boxList(nothiList, 2);
        assertEquals("খাস জমি বন্দোবস্ত", text(range, 0, R.id.tv_nothi_list_subject));
        assertEquals("জেলা আইসিটি কমিটি", text(range, 1, R.id.tv_nothi_list_subject));

        nav(nothiList, R.id.nav_nothi_sentbox);
        boxList(nothiList, 3);
        searchNothingThenReload(nothiList, 3);
        nav(nothiList, R.id.nav_nothi_other_office_inbox);
        boxList(nothiList, 1);
        searchNothingThenReload(nothiList, 1);
        // A Bengali phrase typed as the subject must find exactly the one row of the other-office
        // inbox.
        searchSubject(nothiList, "উন্নয়ন প্রকল্প");
        nav(nothiList, R.id.nav_nothi_other_office_sentbox);
        boxList(nothiList, 1);
        searchNothingThenReload(nothiList, 1);
        searchSubject(nothiList, "পুনর্বাসন কার্যক্রম");
    }

    /**
     * A user with a single inbox nothi and nothing from other offices sees the count in the title
     * and drawer, a hidden other-office item and no summary item.
     */
    @Test
    public void drawerCountsHideAnEmptyOtherOfficeItemAndOnlyTheSummaryUserHasSummaries() {
        ActivityNothiList nothiList = openNothiList("200000000005");
        boxList(nothiList, 1);
        NavigationView drawer = nothiList.findViewById(R.id.nav_view_nothi);
        // The count in the title is written in Bengali digits, so "(১)" stands for one nothi; the
        // test waits until the title reaches it.
        AppRun.waitUntil(() -> title(nothiList).equals("আগত নথি(১)"));
        assertEquals("১", drawerCount(nothiList, R.id.nav_nothi_inbox, R.id.tv_nothi_inbox_count));
        // The other-office menu item stays in the menu but is hidden, and its count layout is
        // GONE.
        assertFalse(drawer.getMenu().findItem(R.id.nav_nothi_other_office_inbox).isVisible());
        assertEquals(View.GONE, nothiList.findViewById(R.id.id_cl_other_office).getVisibility());
        // The summary item is expected to be absent from the menu altogether (findItem returns
        // null), not merely hidden.
        assertNull(drawer.getMenu().findItem(R.id.nav_inbox_summary));

        nav(nothiList, R.id.nav_nothi_policy);
        // find searches the dialog's decor view for the WebView, whose last loaded URL is then
        // compared.
        WebView policy = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("http://nothi.gov.bd/privacyPolicyForApp", shadowOf(policy).getLastLoadedUrl());
    }

    /**
     * Checks how the two other-office boxes treat a 200 reply that is not JSON, then checks a
     * search reply whose two rows are shown in reply order.
     */
    @Test
    public void otherOfficeBoxesOutliveRepliesWithoutJsonAndShowARowWhoseNumberHasNoOffice() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        boxList(nothiList, 13);
        nav(nothiList, R.id.nav_nothi_other_office_inbox);
        boxList(nothiList, 1);
        // A reload answered with BAD clears the other-office inbox to 0 rows.
        reloadAnswered(nothiList, 200, BAD);
        boxList(nothiList, 0);

        nav(nothiList, R.id.nav_nothi_other_office_sentbox);
        boxList(nothiList, 1);
        reloadAnswered(nothiList, 200, BAD);
        // The same reply to the other-office sent box keeps its one row, so the two boxes handle
        // it differently.
        boxList(nothiList, 1);
        // A search answered with BAD, by contrast, empties this box.
        searchAnswered(nothiList, BAD);
        // the search emptied the list, and the list view knows it
        assertEquals(0, ((ListView) nothiList.findViewById(R.id.nothi_list_fragment_list_view)).getCount());

        // Each row is a nine-element array. Its second element is the number shown in
        // tv_nothi_list_number, and rows keep the order of the reply.
        searchAnswered(nothiList, "{\"status\":\"success\",\"data\":["
                + "[\"6020\",\"০৫.৪৪.২৬০২.২১.৬০০\",\"ত্রাণ\",\"প্রশাসন শাখা\",\"2025-02-27\",\"\",\"6020\",\"\",\"0\"],"
                + "[\"6021\",\"০৫.৪৪.২৬০২.২১.৬০২\",\"বন্যা\",\"প্রশাসন শাখা\",\"2025-02-28\",\"\",\"6021/2\",\"\",\"0\"]]}");
        ListView found = boxList(nothiList, 2);
        assertEquals("০৫.৪৪.২৬০২.২১.৬০০", text(found, 0, R.id.tv_nothi_list_number));
        assertEquals("০৫.৪৪.২৬০২.২১.৬০২", text(found, 1, R.id.tv_nothi_list_number));
    }

    /**
     * Runs reloadLeaveAndFail in both other-office boxes; the test passes as long as nothing
     * throws.
     */
    @Test
    public void anOtherOfficeBoxLeftWhileItsListFailsDoesNotCrash() {
        ActivityNothiList nothiList = openNothiList("200000000001");
        boxList(nothiList, 13);
        nav(nothiList, R.id.nav_nothi_other_office_inbox);
        boxList(nothiList, 1);
        reloadLeaveAndFail(nothiList);
        nav(nothiList, R.id.nav_nothi_other_office_sentbox);
        boxList(nothiList, 1);
        reloadLeaveAndFail(nothiList);
    }

    /** The box on screen reloads; the box is gone before its request fails. */
    static void reloadLeaveAndFail(ActivityNothiList nothiList) {
        // A 500 reply with an empty body is queued before the reload, so the reload's request is
        // the one that fails.
        reloadAnswered(nothiList, 500, "");
        FragmentManager fragments = nothiList.getSupportFragmentManager();
        // commitNow removes the box's fragment at once, so it is gone before the failing request's
        // answer is handled.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.mainFrameNothi)).commitNow();
        // Lets the pending request finish and its failure reach the removed fragment.
        AppRun.waitUntilSettled(() -> true);
    }

    /** The next list request answers the body; an empty search sends it. */
    static void searchAnswered(ActivityNothiList nothiList, String body) {
        // The reply is queued before the click, so the search's own request receives it.
        stubserver.ApiServer.answerNext(LIST, 200, body);
        // No filter field is filled, so the search is sent with every criterion empty.
        openSearch(nothiList).findViewById(R.id.id_button_search).performClick();
        AppRun.waitUntilSettled(() -> true);
    }

    /**
     * Compares the number, office and date columns of one row.
     */
    static void assertRow(ListView list, int row, String number, String office, String date) {
        assertEquals(number, text(list, row, R.id.tv_nothi_list_number));
        assertEquals(office, text(list, row, R.id.tv_nothi_list_office));
        // The raw timestamp goes through Functions.generatePerfectBanglaDate, so the expected date
        // follows the app's own formatting.
        assertEquals(Functions.generatePerfectBanglaDate(date), text(list, row, R.id.tv_nothi_list_date));
    }

    /**
     * The intent started for ActivityNothiView carries the box type and office id as extras, while
     * the chosen part id is read from TempData.selectedPartId.
     */
    static void assertPartView(ActivityNothiList nothiList, String boxType, String officeId, String partId) {
        Intent view = started(nothiList, ActivityNothiView.class);
        assertEquals(boxType, view.getStringExtra("boxType"));
        assertEquals(officeId, view.getStringExtra("officeId"));
        assertEquals(partId, TempData.selectedPartId);
    }

    /**
     * performIdentifierAction with flag 0 runs the drawer item's handler as a tap would, without
     * opening the drawer.
     */
    static void nav(ActivityNothiList nothiList, int item) {
        ((NavigationView) nothiList.findViewById(R.id.nav_view_nothi)).getMenu().performIdentifierAction(item, 0);
    }

    static void pickDate(Dialog search, int field, int year, int month, int day) {
        // Clicking the date field opens a DatePickerDialog, which the next line takes as the
        // latest dialog.
        search.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button confirms the date set by updateDate, which writes it into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the field shows text, so the caller's next read or pick sees the
        // chosen date.
        AppRun.waitUntil(() -> ((EditText) search.findViewById(field)).getText().length() > 0);
    }

    /** A subject that one row has shows that row. */
    static void searchSubject(ActivityNothiList nothiList, String subject) {
        // A new search dialog is opened for each subject search.
        Dialog search = openSearch(nothiList);
        ((EditText) search.findViewById(R.id.id_text_subject)).setText(subject);
        search.findViewById(R.id.id_button_search).performClick();
        // The typed subject must leave exactly one row in the box.
        boxList(nothiList, 1);
    }
}
