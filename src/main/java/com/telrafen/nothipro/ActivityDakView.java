/*
 * Displays one dak at a time in a WebView and lets the user move through a list of encoded
 * entries, each of the form id#type#designation with an optional fourth status part. When the user
 * nears the end of that list, the next page of twenty entries is fetched and appended. Menu
 * actions forward, archive, attach to a nothi, reload or log out, and each action is a Volley
 * request. When a forward, nothi attach or archive succeeds, the current entry is removed from
 * m_listDakInbox and the following one is shown. The methods share several pieces of state: the
 * current index, the dak list and its counts, the seal and employee lists held in TempData, and
 * one ProgressDialog that every request shows and hides. Each finished page load re-fetches the
 * decision names, and the forward dialog reads them when it is first built.
 */
package com.telrafen.nothipro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.adapter.AdapterDakEmployees;
import com.telrafen.nothipro.adapter.AdapterDakSeal;
import com.telrafen.nothipro.adapter.AdapterNothiPermittedList;
import com.telrafen.nothipro.adapter.AdapterNothiVuktoList;
import com.telrafen.nothipro.fragment.FragmentDakInBox;
import com.telrafen.nothipro.model.NothiInfo;
import com.telrafen.nothipro.model.NothiMaster;
import com.telrafen.nothipro.model.SealInformation;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.util.Utils;
import com.telrafen.nothipro.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDakView extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Zero-based position of the displayed dak in m_listDakInbox. The toolbar title shows this
     * value plus one.
     */
    int m_nCurrentDakIndex = 0;
    /**
     * Last page of the twenty-item list that has been requested. It is raised before
     * populateDakList runs and lowered again if that request fails, so the same page is retried on
     * the next prefetch.
     */
    int m_nCurrentPageNo = 1;
    /**
     * Both counts start from the same extra. Only this one is decremented after a successful
     * forward, nothi attach or archive, and it is the total shown in the title.
     */
    int m_totalDakCount = 0;
    /**
     * Stays at the launch value. gotoNextDak uses it to work out how many pages of twenty the
     * server holds.
     */
    int m_actualTotalDakCount = 0;

    /**
     * Touch-down coordinates go in x1/y1 and touch-up coordinates in x2/y2. Only the x values
     * decide the swipe direction.
     */
    float x1, x2;
    float y1, y2;

    Toolbar m_toolbar = null;
    WebView m_webView = null;
    /**
     * Each of these dialogs is built on first use and then reused. Their lists and adapters are
     * filled only while they are being built.
     */
    Dialog m_dialogDakSend = null;
    Dialog m_dialogEmployeeSelection = null;
    Dialog m_dialogNothiJatSelection = null;

    ListView m_sealListView = null;
    ListView m_employeeListView = null;
    ListView m_nothiMasterListView = null;

    ProgressDialog  m_progressDialog = null;

    /**
     * Decision names joined with "%%". getDecisionList fills it after every page load, and
     * onResume and onDestroy clear it.
     */
    String m_decisionArray = "";
    /**
     * Entries look like "id#type#designation#status". showDak splits them, and populateDakList
     * appends new pages to the end of the list.
     */
    ArrayList<String> m_listDakInbox = null;

    AdapterDakSeal m_adapterSealList = null;
    AdapterDakEmployees m_adapterEmployeeList = null;
    AdapterNothiPermittedList m_adapterNothiPermittedList = null;

    /**
     * Filled by getPermittedNothiList. showNothiJatDialog fetches it when it is empty.
     */
    List<NothiMaster> m_listNothiMaster = new ArrayList<>();
    List<NothiInfo> m_listNothi = new ArrayList<>();

    String m_url;
    String m_urlDakView;

    /**
     * Compared against "InBox", "SentBox" and "ArchiveBox" to choose the menu items and the list
     * group.
     */
    String m_viewType = "";
    /**
     * Holds the decision picked in the spinner, or an empty string when the placeholder row is
     * selected.
     */
    String m_dakAction = "";
    String m_strDakId = "";
    String m_strDakType = "";
    /**
     * In the inbox, "0" shows only the archive action and any other value shows send and nothi
     * jat. Entries appended by populateDakList carry the attention value here.
     */
    String m_strDakArchiveStatus = "";
    String m_strEmployeeDesignationid = "";
    String m_decisionText;
    String m_strActivityTitle = "";

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * These stay null until onCreateOptionsMenu runs, which is why setSendMenuVisibility checks
     * each one before use.
     */
    MenuItem m_menuItemDakSend = null;
    MenuItem m_menuItemDakArchive = null;
    MenuItem m_menuItemDakNothiJat = null;

    /**
     * Passed to AdapterDakSeal, which writes the chosen receiver and CC names into them.
     */
    private TextView receiverText;
    private TextView ccText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dak_view_activity_layout);

        // getExtras() must be non-null and every key read with get() must be present, because
        // calling toString() on a missing value throws a NullPointerException.
        m_viewType = getIntent().getExtras().get("boxType").toString();
        m_strDakId = getIntent().getExtras().get("dakId").toString();
        m_strDakType = getIntent().getExtras().get("dakType").toString();
        m_strDakArchiveStatus = getIntent().getExtras().get("dakArchiveStatus").toString();
        m_strEmployeeDesignationid = getIntent().getExtras().get("employeeDesignationId").toString();
        m_nCurrentDakIndex = getIntent().getExtras().getInt("currentDakIndex");
        m_nCurrentPageNo = getIntent().getExtras().getInt("currentPageNo");
        m_totalDakCount = getIntent().getExtras().getInt("totalDakCount");
        // Reads the same extra as the line above. From here on, only m_totalDakCount changes.
        m_actualTotalDakCount = getIntent().getExtras().getInt("totalDakCount");

        m_toolbar = (Toolbar) findViewById(R.id.toolbar_dak_view);
        setSupportActionBar(m_toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must be non-null. onTouchEvent, gotoNextDak and showDak all index into it.
        m_listDakInbox = getIntent().getExtras().getStringArrayList("dakInboxList");

        // Built the same way as in showDak, so the first dak loads exactly as a swiped-to dak
        // would.
        m_urlDakView = "https://api.nothi.gov.bd/dakMovements/apiViewDak?" +
                "api_key=" + Constants.api_key +
                "&user_designation=" + m_strEmployeeDesignationid +
                "&dak_id=" + m_strDakId +
                "&data_ref=api" +
                "&dak_type=" + m_strDakType +
                "&is_new=1";

        // API URL
        m_url = "https://api.nothi.gov.bd/dakMovements/APIDakDetail?data_ref=api" +
                "&user_designation=" + m_strEmployeeDesignationid +
                "&dak_id=" + m_strDakId +
                "&api_key=" + Constants.api_key +
                "&dak_type=" + m_strDakType;

        // One progress dialog is shared by the page load and every request. It is cancelable, so
        // the user can dismiss a stuck spinner.
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setCancelable(true);

        m_webView = (WebView) findViewById(R.id.webViewDak);
        // The client keeps link navigation inside this WebView and drives the progress dialog and
        // the toolbar title.
        m_webView.setWebViewClient(new MyWebViewClient(getApplicationContext()));
        m_webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setSupportZoom(true);

        // An attachment the page offers for download is passed to DownloadManager. It is saved to
        // the public Downloads folder under a prefixed, guessed file name, and a completion
        // notification is shown.
        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file..."); // optional description (displayed in the UI)
                    request.setTitle("\u09a1\u09be\u0995-"+URLUtil.guessFileName(url, contentDisposition, mimetype)); // optional title (displayed in the UI)
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // URLUtil.guessFileName combines the URL, Content-Disposition and MIME type to
                    // pick the name. The same name is used for the title and for the file.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "\u09a1\u09be\u0995-" + URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    intent.setType("*/*");

                    Functions.TOAST(getApplicationContext(), "\u09a1\u09be\u0995\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09ab\u09be\u0987\u09b2 \u09a1\u09be\u0989\u09a8\u09b2\u09c7\u09be\u09a1 \u09b9\u099a\u09cd\u099b\u09c7\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09c7\u09be\u09ac\u09be\u0987\u09b2\u09c7\u09b0 \u09a8\u09c7\u09be\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09ac\u0995\u09cd\u09b8\u09c7 \u09a6\u09c7\u0996\u09c1\u09a8\u0964 ");
                }
                catch (Exception e){
                    // Any failure while building or enqueuing the request is reported to the user
                    // as a toast with the exception message.
                    Functions.TOAST(getApplicationContext(), e.getMessage());
                }
            }
        });

        // At this point the menu items are still null, so this call only sets m_strActivityTitle.
        setSendMenuVisibility(m_viewType);

        m_progressDialog.setMessage(getResources().getString(R.string.dak_loading_message));
        // onPageStarted shows the progress dialog with the message set above, and onPageFinished
        // hides it.
        m_webView.loadUrl(m_urlDakView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_dak_view, menu);

        // Keeps references to the items so that later status changes can toggle their visibility.
        m_menuItemDakSend = menu.findItem(R.id.id_menu_dak_send);
        m_menuItemDakArchive = menu.findItem(R.id.id_menu_dak_archive);
        m_menuItemDakNothiJat = menu.findItem(R.id.id_menu_nothi_jat);

        // Run again here because the earlier call in onCreate happened before these items existed.
        setSendMenuVisibility(m_viewType);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up navigation simply closes this screen and returns to whatever launched it.
            finish();
        }
        else if (item.getItemId() == R.id.id_menu_dak_send)
        {
            if (TempData.m_listSealInformation.size() >= 0 && m_decisionArray.length() >= 0)
            {
                // Opens the forward dialog, which is built on first use.
                showDakForwardDialog();
            }
        }
        else if (item.getItemId() == R.id.id_menu_dak_archive)
        {
            // Asks for confirmation in a non-cancelable dialog. Only the positive button calls
            // archiveDak.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDakView.this);
            builder.setCancelable(false);
            builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u098f\u0987 \u09a1\u09be\u0995\u099f\u09bf \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09a4\u09c7 \u0987\u099a\u09cd\u099b\u09c1\u0995?");
            builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    archiveDak();
                }
            }).setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if (item.getItemId() == R.id.id_menu_reload)
        {
            // Re-parses the current entry and reloads its page, which in turn refreshes the
            // decision list.
            showDak(m_nCurrentDakIndex);
        }
        else if (item.getItemId() == R.id.id_menu_nothi_jat)
        {
            // Opens the nothi jat dialog. showNothiJatDialog first fetches the permitted list when
            // it is empty and reopens itself once the list arrives.
            if (m_listNothiMaster.size() >= 0)
                showNothiJatDialog();
            else
                getPermittedNothiList();
        }
        else if (item.getItemId() == R.id.id_menu_logout)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDakView.this);
            builder.setCancelable(false);
            builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u09b2\u0997\u0986\u0989\u099f \u0995\u09b0\u09a4\u09c7 \u0987\u099a\u09cd\u099b\u09c1\u0995?");
            builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Stored tokens are cleared before LoginActivity starts. The clear-task flags
                    // remove this screen from the back stack.
                    Utils.removeTokens(getApplicationContext());

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {

        // With one entry or none there is nothing to swipe to, so touches are ignored.
        if (m_listDakInbox.size() <= 1)
            return false;

        final int action = touchEvent.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN: {

                x1 = touchEvent.getX();
                y1 = touchEvent.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                x2 = touchEvent.getX();
                y2 = touchEvent.getY();

                //if left to right sweep event on screen
                if (x1 < x2)
                {
                    gotoPreviousDak();
                }

                // if right to left sweep event on screen
                if (x1 > x2)
                {
                    // The index is advanced here. gotoNextDak then wraps it or prefetches the next
                    // page before showing the dak.
                    m_nCurrentDakIndex++;
                    gotoNextDak();
                }

            }
        }
        // Returns false in every case, so the event also reaches default handling.
        return false;
    }

    private void setSendMenuVisibility(String viewType)
    {
        // In the inbox, archive status "0" shows archive and hides send and nothi jat; any other
        // status does the reverse.
        if (viewType.compareTo("InBox") == 0)
        {
            m_strActivityTitle = "\u09a1\u09be\u0995";

            if (m_menuItemDakSend != null)
            {
                if (m_strDakArchiveStatus.equals("0"))
                    m_menuItemDakSend.setVisible(false);
                else
                    m_menuItemDakSend.setVisible(true);
            }

            if (m_menuItemDakNothiJat != null)
            {
                if (m_strDakArchiveStatus.equals("0"))
                    m_menuItemDakNothiJat.setVisible(false);
                else
                    m_menuItemDakNothiJat.setVisible(true);
            }

            if (m_menuItemDakArchive != null)
            {
                if (m_strDakArchiveStatus.equals("0"))
                    m_menuItemDakArchive.setVisible(true);
                else
                    m_menuItemDakArchive.setVisible(false);
            }
        }
        else
        {
            // Sent and archive views offer none of the three actions.
            m_strActivityTitle = "\u09a1\u09be\u0995";

            if (m_menuItemDakSend != null)
                m_menuItemDakSend.setVisible(false);
            if (m_menuItemDakArchive != null)
                m_menuItemDakArchive.setVisible(false);
            if (m_menuItemDakNothiJat != null)
                m_menuItemDakNothiJat.setVisible(false);
        }
    }

    private void getDecisionList()
    {
        // Only the message is set here. The dialog may already be showing from the page load.
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));

        String strRequestUrl = "https://api.nothi.gov.bd/dakActions/apiDecisions?data_ref=api&user_designation=" + m_strEmployeeDesignationid + "&api_key=" + Constants.api_key;

        StringRequest reqListRequest = new StringRequest(Request.Method.GET, strRequestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jstring)
            {
                String strDecisionItems = "";

                try
                {
                    // Removing HTML Tags from web string
                    jstring = jstring.substring(jstring.indexOf("{"), jstring.lastIndexOf("}") + 1);

                    JSONObject jsonObject = new JSONObject(jstring);

                    String strStatus = jsonObject.getString("status");

                    if (strStatus.equals("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Cleared first so that a successful reply fully replaces the old list.
                        m_decisionArray = "";

                        for (int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject jsonObjectDecisions = jsonArray.getJSONObject(i);

                            String strDecisionItem = jsonObjectDecisions.getString("dak_action_name");

                            // Joins the names with "%%". For example, A, B and C become "A%%B%%C",
                            // which loadDecisionList splits again.
                            if (i == 0)
                                strDecisionItems = strDecisionItem;
                            else
                                strDecisionItems += "%%" + strDecisionItem;
                        }

                        m_decisionArray = strDecisionItems;

                        hideDialog();
                    }
                    else
                    {
                        hideDialog();
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    hideDialog();
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                hideDialog();
            }
        }) {
            // A GET request sends no form body, so an empty map is returned.
            @Override
            protected Map<String,String> getParams(){
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(reqListRequest, "");
    }

    private void gotoNextDak()
    {
        // If every dak has been removed from the list, the screen closes.
        if (m_listDakInbox.size() == 0)
        {
            finish();
            return;
        }

        // Circular iteration from end to beginning.
        if (m_nCurrentDakIndex >= m_listDakInbox.size())
            m_nCurrentDakIndex = 0;
        else if (m_nCurrentDakIndex > m_listDakInbox.size()-3)
        {
            // Page count at twenty per page. For example, 45 daks gives ceil(2.25) = 3 pages.
            int pageTotal = (int) Math.ceil((double)m_actualTotalDakCount / (double)20);

            if (m_nCurrentPageNo < pageTotal)
            {
                m_nCurrentPageNo++;
                // The request is asynchronous, so the dak shown below comes from the entries
                // already in the list. New entries appear at the end once the reply arrives.
                populateDakList(m_nCurrentPageNo);
            }
        }

        showDak(m_nCurrentDakIndex);
    }

    private void gotoPreviousDak()
    {
        m_nCurrentDakIndex--;

        // Going back from the first entry wraps to the last.
        if (m_nCurrentDakIndex < 0)
            m_nCurrentDakIndex = m_listDakInbox.size() - 1;

        showDak(m_nCurrentDakIndex);
    }

    private void showDak(int nIndex)
    {
        // The entry must have at least three "#"-separated parts; otherwise indexing parts[1] or
        // parts[2] throws. For example, "123#Daptorik#456#0" gives id 123, type Daptorik,
        // designation 456 and status 0.
        String[] parts = m_listDakInbox.get(nIndex).split("#");
        m_strDakId = parts[0].trim();
        m_strDakType = parts[1].trim();
        m_strEmployeeDesignationid = parts[2].trim();

        // A three-part entry keeps the previous dak's archive status.
        if (parts.length == 4)
            m_strDakArchiveStatus = parts[3].trim();

        // The menu is refreshed because the new dak may have a different archive status.
        setSendMenuVisibility(m_viewType);

        m_urlDakView = "https://api.nothi.gov.bd/dakMovements/apiViewDak?" +
                "api_key=" + Constants.api_key +
                "&user_designation=" + m_strEmployeeDesignationid +
                "&dak_id=" + m_strDakId +
                "&data_ref=api" +
                "&dak_type=" + m_strDakType +
                "&is_new=1";

        m_progressDialog.setMessage(getResources().getString(R.string.dak_loading_message));
        // The dialog is shown before loading so the spinner is visible even before onPageStarted
        // fires.
        showDialog();
        m_webView.loadUrl(m_urlDakView);
    }

    public void showDakForwardDialog()
    {
        // Built once. loadDecisionList and loadSeal run only during this first build, so the
        // spinner keeps the decisions that existed at that moment.
        if (m_dialogDakSend == null)
        {
            m_dialogDakSend = new Dialog(ActivityDakView.this);

            m_dialogDakSend.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialogDakSend.setContentView(R.layout.dak_view_forward_dialog_layout_2);
            // A transparent window background with full-screen layout lets the dialog layout draw
            // its own frame.
            m_dialogDakSend.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            m_dialogDakSend.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // set dialog at center
            Window window = m_dialogDakSend.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            m_dialogDakSend.setCanceledOnTouchOutside(true);

            final EditText tvDecision = (EditText) m_dialogDakSend.findViewById(R.id.id_text_decision);

            // Both loaders return early unless m_dialogDakSend is already assigned, which is why
            // this comes after the constructor.
            loadDecisionList(tvDecision);
            loadSeal();

            Button m_buttonSendDak = (Button) m_dialogDakSend.findViewById(R.id.button_send_dak);
            Button m_buttonCloseDak = (Button) m_dialogDakSend.findViewById(R.id.button_close_dak);
            ImageView btn_load_employee = (ImageView) m_dialogDakSend.findViewById(R.id.btn_load_employee);

            // Opens the employee picker, which can add designations to the seal.
            btn_load_employee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmployeeDialog();
                }
            });

            m_buttonSendDak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the text currently in the edit box, which the user may have changed
                    // after picking a decision.
                    forwardDak(tvDecision.getText().toString());
                }
            });

            m_buttonCloseDak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_dialogDakSend.dismiss();
                }
            });
        }

        Spinner spDakDecisionList = (Spinner) m_dialogDakSend.findViewById(R.id.spinner_dak_decision_list);
        // Returns the spinner to its placeholder row each time the dialog opens. If the selection
        // changes, the listener clears the decision text.
        spDakDecisionList.setSelection(0);

        m_dialogDakSend.show();
    }

    public void showEmployeeDialog()
    {
        // Built once. The employee list reflects TempData at that first build.
        if (m_dialogEmployeeSelection == null)
        {
            m_dialogEmployeeSelection = new Dialog(ActivityDakView.this);

            m_dialogEmployeeSelection.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialogEmployeeSelection.setContentView(R.layout.dak_view_employee_list);
            m_dialogEmployeeSelection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            m_dialogEmployeeSelection.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // set dialog at center
            Window window = m_dialogEmployeeSelection.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            // If TempData has no employees, no adapter is created and the add button below does
            // nothing.
            loadEmployee();

            Button m_buttonAddSeal = (Button) m_dialogEmployeeSelection.findViewById(R.id.button_employee_send);
            Button m_buttonCloseDak = (Button) m_dialogEmployeeSelection.findViewById(R.id.button_employee_close);

            m_buttonAddSeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Joins the selected organogram ids. For example, 11 and 12 give "11,12," and
                    // the trailing comma is cut off before sending.
                    String selectedEmployee = "";
                    if (m_adapterEmployeeList == null)
                        return;
                    ArrayList<SealInformation> selected = m_adapterEmployeeList.getSelectedEmployee();
                    for(int i=0;i<selected.size();i++)
                    {
                        SealInformation designation= selected.get(i);
                        selectedEmployee += designation.getOfficeUnitOrganogramId() + ",";
                    }

                    // Nothing selected means nothing is saved.
                    if (selectedEmployee.length() == 0)
                        return;

                    Log.d("Selected seal:", selectedEmployee);
                    Log.d("Selected seal:",selectedEmployee.substring(0,selectedEmployee.length()-1));
                    // saveEmployeeSeal reloads the seal list when the server reports success.
                    saveEmployeeSeal( selectedEmployee.substring(0,selectedEmployee.length()-1) );
                }
            });

            m_buttonCloseDak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_dialogEmployeeSelection.dismiss();
                }
            });
        }

        m_dialogEmployeeSelection.show();
    }

    private void loadDecisionList(final EditText tvDecision)
    {
        // Load Decision Values
        String[] decisionArray = m_decisionArray.split("%%");
        if (decisionArray.length <= 0)
            return;

        // Row 0 is a placeholder and the decisions shift down by one. For example, "A%%B" becomes
        // [placeholder, A, B].
        String[] decisionItems = new String[decisionArray.length + 1];
        decisionItems[0] = "\u09b8\u09bf\u09a6\u09cd\u09a7\u09be\u09a8\u09cd\u09a4 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8";

        final String[] finalArray = decisionItems;

        for (int i=1; i<finalArray.length; i++)
            finalArray[i] = decisionArray[i-1];

        // The spinner lives inside the forward dialog, so nothing can be bound until that dialog
        // exists.
        if (m_dialogDakSend==null)
            return;

        // Initializing an ArrayAdapter
        ArrayAdapter<String> decisionAdapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.dak_decision_spinner_drop_down_item_layout, finalArray);

        decisionAdapter.setDropDownViewResource(R.layout.dak_decision_spinner_drop_down_item_layout);

        Spinner spDakDecisionList = (Spinner) m_dialogDakSend.findViewById(R.id.spinner_dak_decision_list);
        spDakDecisionList.setAdapter(decisionAdapter);

        spDakDecisionList.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Choosing the placeholder clears both the stored action and the edit box.
                        if(position == 0)
                        {
                            m_dakAction = "";
                            tvDecision.setText(m_dakAction);
                        }
                        else
                        {
                            // Copies the chosen decision into the edit box, where the user can
                            // still edit it before sending.
                            m_dakAction = finalArray[position];
                            tvDecision.setText(m_dakAction);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }

    private void loadEmployee()
    {
        if (m_dialogEmployeeSelection == null)
            return;

        // With an empty employee list, no adapter is made and m_adapterEmployeeList stays as it
        // was.
        if (TempData.m_listEmployeeInformation.size() <= 0)
            return;

        m_employeeListView = (ListView) m_dialogEmployeeSelection.findViewById(R.id.employee_list);

        TextView selectText=(TextView)m_dialogEmployeeSelection.findViewById(R.id.id_text_selected_employee);

        // The adapter receives selectText so it can show the current selection itself.
        m_adapterEmployeeList = new AdapterDakEmployees(ActivityDakView.this, TempData.m_listEmployeeInformation, getResources(), selectText);
        m_employeeListView.setAdapter(m_adapterEmployeeList);

        // Resets any CC marks the adapter holds before the list is used.
        m_adapterEmployeeList.clearCC();
    }

    private void loadSeal()
    {
        if (m_dialogDakSend == null)
            return;

        // With no seals, the method only refreshes an existing adapter. An adapter therefore
        // exists only if an earlier call had data.
        if (TempData.m_listSealInformation.size() <= 0)
        {
            if (m_adapterSealList != null)
                m_adapterSealList.notifyDataSetChanged();
            return;
        }

        m_sealListView = (ListView) m_dialogDakSend.findViewById(R.id.seal_list);
        receiverText =  (TextView)m_dialogDakSend.findViewById(R.id.id_text_reciever_view);
        ccText =  (TextView)m_dialogDakSend.findViewById(R.id.id_text_cc_view);
        // Row clicks reach onItemClick, which ignores them. The receiver and CC choices are read
        // from the adapter instead.
        m_sealListView.setOnItemClickListener(this);
        // The adapter writes the receiver and CC names into the two text views. Its delete
        // callback asks for confirmation before calling deleteSeal.
        m_adapterSealList = new AdapterDakSeal( ActivityDakView.this, TempData.m_listSealInformation, getResources(),receiverText,ccText,
                new AdapterDakSeal.OnSealDeleteClicked() {

                    @Override
                    public void onSealDeleted(final SealInformation seal) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDakView.this);
                        builder.setCancelable(false);
                        builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09a4\u09c7 \u0987\u099a\u09cd\u099b\u09c1\u0995?");
                        builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                deleteSeal(seal);
                            }
                        }).setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });


                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

        m_sealListView.setAdapter(m_adapterSealList);
        // Clears CC marks so a rebuilt list starts with no CC chosen.
        m_adapterSealList.clearCC();

        m_sealListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    }

    private void loadPermittedNothi()
    {
        // Requires both the dialog and at least one permitted nothi.
        if (m_dialogNothiJatSelection == null)
            return;

        if (m_listNothiMaster.size() <= 0)
            return;

        m_nothiMasterListView = (ListView) m_dialogNothiJatSelection.findViewById(R.id.nothi_master_list);
        m_nothiMasterListView.setOnItemClickListener(this);
        // nothiVuktoKoron later reads the selected nothi from this adapter.
        m_adapterNothiPermittedList = new AdapterNothiPermittedList( ActivityDakView.this, m_listNothiMaster, getResources() );

        m_nothiMasterListView.setAdapter(m_adapterNothiPermittedList);
        m_nothiMasterListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    }

    /**
     * Copies the selected employees into the shared seal list, skipping organogram ids that are
     * already present. Skipped rows are unchecked in the picker.
     */
    public void addToSeal()
    {
        if (m_adapterEmployeeList == null)
            return;

        if (m_adapterEmployeeList.getCount() <= 0)
            return;

        ArrayList<SealInformation> selected = m_adapterEmployeeList.getSelectedEmployee();

        for (int i=0; i<selected.size(); i++)
        {
            SealInformation designation = selected.get(i);

            if (isEmployeeExists(designation.getOfficeUnitOrganogramId()) == false)
                TempData.m_listSealInformation.add(designation);
            else
                m_adapterEmployeeList.setCheck(i, false);
        }

        // Clears the picker's selection once the copy is done.
        m_adapterEmployeeList.removeSelectedEmployee();

        // Assumes the forward dialog was already built with a non-empty seal list, so
        // m_adapterSealList exists.
        m_adapterSealList.notifyDataSetChanged();

        m_dialogEmployeeSelection.dismiss();
        // Returns the user to the forward dialog, which now lists the added seals.
        showDakForwardDialog();
    }

    /**
     * Linear scan by organogram id. The first match returns true.
     */
    boolean isEmployeeExists(String designationID)
    {
        for (SealInformation sealInformation : TempData.m_listSealInformation)
        {
            if (sealInformation.getOfficeUnitOrganogramId().equals(designationID))
                return true;
        }

        return false;
    }

    public void forwardDak(String decsiobText)
    {
        String ccIds = "";

        // Without a seal adapter or seal rows there is no receiver to pick, so nothing is sent.
        if (m_adapterSealList == null)
            return;

        if (m_adapterSealList.getCount() <= 0)
            return;

        SealInformation sealSelected = m_adapterSealList.getSelectedSeal();
        // A receiver must be selected; otherwise a toast is shown and the method stops.
        if(sealSelected==null){
            Functions.TOAST(getApplicationContext(), "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be \u09a8\u09be\u09ae \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8.");
            return;
        }

        String officeUnitOrganogramId=sealSelected.getOfficeUnitOrganogramId();
        ArrayList<SealInformation> selectedCc = m_adapterSealList.getSelectedCC();

        // Every seal marked as CC contributes its organogram id followed by a comma.
        for (SealInformation seal : selectedCc)
        {
            ccIds += seal.getOfficeUnitOrganogramId() + ",";
        }

        if ( officeUnitOrganogramId.length() > 0)
        {
            // Strips the trailing comma, so "5,7," becomes "5,7". With no CC, an empty string is
            // sent.
            if (ccIds.length() > 0) {
                Log.d("CC original:", ccIds);
                Log.d("CC substring:", ccIds.substring(0, ccIds.length() - 1));
                if (m_dialogDakSend != null)
                    m_dialogDakSend.dismiss();
                // The forward dialog is dismissed before the request starts, so the progress
                // dialog is the only thing on screen.
                sendDak("https://api.nothi.gov.bd/postApiDakForward", decsiobText, officeUnitOrganogramId, ccIds.substring(0, ccIds.length() - 1));
            }
            else
            {
                if (m_dialogDakSend != null)
                    m_dialogDakSend.dismiss();
                sendDak("https://api.nothi.gov.bd/postApiDakForward", decsiobText, officeUnitOrganogramId, ccIds);
            }
        }
        else
        {
            Functions.TOAST(getApplicationContext(), "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be \u09a8\u09be\u09ae \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8.");
        }
    }

    private void sendDak(String url, final String decisionText, final String toOfficeId, final String ccOfficeIds)
    {
        m_progressDialog.setMessage(getResources().getString(R.string.dak_sending_message));

        showDialog();

        // A POST whose form body comes from getParams below.
        StringRequest daksend = new StringRequest(Request.Method.POST,url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("CC response:", response);

                // Success is decided by FragmentDakInBox.replyStatus on the raw reply. Anything
                // other than "success" keeps the dak in place.
                if (!FragmentDakInBox.replyStatus(response).equals("success"))
                {
                    Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                    hideDialog();
                    return;
                }

                Functions.TOAST(getApplicationContext(), "\u09a7\u200d\u09a8\u200d\u09cd\u09af\u09ac\u09be\u09a6, \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                hideDialog();
                // Clears the seal adapter's receiver and CC state so the next forward starts
                // fresh.
                m_adapterSealList.clearState();

                // After removal, the same index points at the following entry. For example,
                // [a,b,c] at index 1 becomes [a,c] and shows c, and if the last entry was removed
                // gotoNextDak wraps to 0.
                m_listDakInbox.remove(m_nCurrentDakIndex);
                m_totalDakCount--;

                // When the count reaches zero, the screen closes instead of advancing.
                if (m_totalDakCount > 0)
                {
                    if (m_dialogDakSend != null)
                        m_dialogDakSend.dismiss();

                    gotoNextDak();
                }
                else
                    finish();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", Constants.api_key);
                // The sender designation comes from TempData.officeUnitOrganogramId, not from the
                // designation parsed for this dak.
                params.put("user_designation", TempData.officeUnitOrganogramId);
                params.put("data_ref", "api");
                params.put("dak_id", m_strDakId);
                params.put("dak_type", m_strDakType);
                params.put("comment", decisionText);

                // The receiver is a single organogram id. The CC list is comma-separated or empty.
                params.put("toOfficerId", toOfficeId);
                params.put("cc_designations", ccOfficeIds);

                return params;
            }
        };

        // A 60-second timeout with the default retry count and backoff multiplier.
        daksend.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(daksend,"");
    }

    private void nothiVuktoKoron()
    {
        m_progressDialog.setMessage(getResources().getString(R.string.nothi_jat_loading_message));

        showDialog();

        // Read when the button is pressed. loadPermittedNothi must have created the adapter.
        final NothiMaster nothiMaster = m_adapterNothiPermittedList.getSelectedNothi();

        StringRequest reqNew = new StringRequest(Request.Method.POST,"https://api.nothi.gov.bd/postApiNothiVuktoKoron", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("Response:", response);

                Functions.TOAST(getApplicationContext(), "\u09a7\u200d\u09a8\u200d\u09cd\u09af\u09ac\u09be\u09a6, \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09a8\u09a5\u09bf\u099c\u09be\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                hideDialog();

                // Same removal and advance as after a forward: the index then points at the next
                // entry.
                m_listDakInbox.remove(m_nCurrentDakIndex);
                m_totalDakCount--;

                if (m_totalDakCount > 0)
                {
                    if (m_dialogNothiJatSelection != null)
                        m_dialogNothiJatSelection.dismiss();

                    gotoNextDak();
                }
                else
                    finish();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", Constants.api_key);
                params.put("user_designation", TempData.officeUnitOrganogramId);
                params.put("data_ref", "api");
                params.put("dak_id", m_strDakId);
                params.put("dak_type", m_strDakType);
                // Sent as "1" together with the chosen nothi's id.
                params.put("nothijato", "1");
                params.put("nothi_master_id", nothiMaster.getId());

                return params;
            }
        };

        reqNew.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(reqNew,"");
    }

    private void archiveDak()
    {
        m_progressDialog.setMessage(getResources().getString(R.string.dak_archiving_message));
        showDialog();

        // All parameters travel in the query string, so getParams below returns an empty body.
        String url = "https://api.nothi.gov.bd/dakMovements/apiArchiveDak?data_ref=api" +
                "&user_designation=" + TempData.officeUnitOrganogramId +
                "&dak_id=" + m_strDakId +
                "&api_key=" + Constants.api_key +
                "&dak_type=" + m_strDakType;

        StringRequest reqNew = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jstring) {
                try
                {
                    // The progress dialog is hidden as soon as any reply arrives, whatever its
                    // status.
                    hideDialog();

                    // Same brace trimming as getDecisionList. A reply without braces ends in the
                    // catch block, which shows a toast.
                    jstring = jstring.substring(jstring.indexOf("{"), jstring.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(jstring);
                    Log.d("response:", jstring);

                    String status = jsonObject.getString("status");
                    if (status.equals("success"))
                    {
                        Functions.TOAST(getApplicationContext(), "\u09a7\u200d\u09a8\u200d\u09cd\u09af\u09ac\u09be\u09a6, \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf  \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                        hideDialog();

                        // Removes the archived entry, and the index then points at the next one.
                        m_listDakInbox.remove(m_nCurrentDakIndex);
                        m_totalDakCount--;

                        // Decides by list size rather than m_totalDakCount. An empty list closes
                        // the screen.
                        if (m_listDakInbox.size() > 0)
                            gotoNextDak();
                        else
                            finish();
                    }
                    else
                    {
                        // A non-success reply only logs the server's msg field.
                        String message=jsonObject.getString("msg");
                        Log.d("msg:", message);
                    }

                }
                catch (Exception e)
                {
                    Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        AppController.getInstance().addToRequestQueue(reqNew,"");
    }

    public void showNothiJatDialog()
    {
        // An empty list triggers a fetch. That fetch calls back into this method once the list is
        // filled.
        if (m_listNothiMaster.size() <= 0)
        {
            getPermittedNothiList();
            return;
        }

        // Built once, so the listed nothis are those present at the first build.
        if (m_dialogNothiJatSelection == null)
        {
            m_dialogNothiJatSelection = new Dialog(ActivityDakView.this);

            m_dialogNothiJatSelection.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialogNothiJatSelection.setContentView(R.layout.dak_view_nothi_jat_dialog);
            m_dialogNothiJatSelection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width but only as tall as its content, unlike the full-screen forward dialog.
            m_dialogNothiJatSelection.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // set dialog at center
            Window window = m_dialogNothiJatSelection.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            m_dialogNothiJatSelection.setCanceledOnTouchOutside(true);

            loadPermittedNothi();

            Button m_buttonNothiJat = (Button) m_dialogNothiJatSelection.findViewById(R.id.button_nothi_jat);

            m_buttonNothiJat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the attach request with whichever nothi the adapter reports as
                    // selected.
                    nothiVuktoKoron();
                }
            });
        }

        m_dialogNothiJatSelection.show();
    }

    private void getPermittedNothiList()
    {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));

        showDialog();

        final String url = "https://api.nothi.gov.bd/postApiPermittedNothiMasterList";

        Log.d("Permitted nothi url", url);

        StringRequest reqList = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jstring) {
                try
                {
                    // Hidden immediately, so the progress dialog is gone before the dialog below
                    // opens.
                    hideDialog();

                    // Keeps the text from the first "{" to the last "}"; braces are required, or
                    // the catch block shows a toast.
                    jstring = jstring.substring(jstring.indexOf("{"), jstring.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(jstring);
                    Log.d("response:", jstring);

                    String status = jsonObject.getString("status");
                    if (status.equals("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each item must carry every field read here plus a nested NothiTypes
                        // object. A missing key throws JSONException and ends in the catch block.
                        for (int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject nothiObject = jsonArray.getJSONObject(i);

                            String id = nothiObject.getString("id");
                            String nothi_no = nothiObject.getString("nothi_no");
                            String nothi_types_id = nothiObject.getString("nothi_types_id");
                            String office_id = nothiObject.getString("office_id");
                            String office_units_id = nothiObject.getString("office_units_id");
                            String subject = nothiObject.getString("subject");
                            String nothi_created_date = nothiObject.getString("nothi_created_date");
                            String created = nothiObject.getString("created");
                            String nothi_class = nothiObject.getString("nothi_class");
                            String modified = nothiObject.getString("modified");
                            String is_active = nothiObject.getString("is_active");

                            JSONObject nothiTypeObject = nothiObject.getJSONObject("NothiTypes");
                            // The type name comes from the nested NothiTypes object, not from the
                            // item itself.
                            String nothiTypesNameBng = nothiTypeObject.getString("type_name");

                            NothiMaster nothiMaster = new NothiMaster(id, nothi_no, nothi_types_id, office_id, office_units_id, subject, nothi_created_date, created, modified, is_active, nothiTypesNameBng);
                            // Appends to the existing list rather than replacing it.
                            m_listNothiMaster.add(nothiMaster);
                        }

                        // Called again now that the list is non-empty, so this time the dialog is
                        // built and shown.
                        showNothiJatDialog();
                    }
                    else
                    {
                        // A non-success reply only logs the server's msg field.
                        String message=jsonObject.getString("msg");
                        Log.d("msg:", message);
                    }

                }
                catch (Exception e)
                {
                    Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u0986\u09b0\u09cd\u0995\u09be\u0987\u09ad \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Log.d("data_ref", "api");
                Log.d("office_id", TempData.officeId);
                Log.d("office_unit_id", TempData.officeUnitOrganogramId);

                Log.d("designation_id", m_strEmployeeDesignationid);

                // The office and unit come from TempData, and the designation comes from the
                // current dak entry.
                params.put("api_key", Constants.api_key);
                params.put("data_ref", "api");
                params.put("office_id", TempData.officeId);
                params.put("office_unit_id", TempData.officeUnitId);
                params.put("designation_id", m_strEmployeeDesignationid);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(reqList,"");
    }

    /**
     * Registered on the seal and nothi lists but does nothing. Selections are read from their
     * adapters.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    public void populateDakList(int page)
    {
        // The dak group follows the view type: SentBox maps to sent, ArchiveBox to archive,
        // anything else to inbox. Length 20 matches the page size used in gotoNextDak.
        String strRequestURL = "https://api.nothi.gov.bd/dakMovements/APIDakList?data_ref=api" +
                "&user_designation=" + m_strEmployeeDesignationid +
                "&dak_group=" + (m_viewType.equals("SentBox") ? "sent" : m_viewType.equals("ArchiveBox") ? "archive" : "inbox") +
                "&api_key=" + Constants.api_key +
                "&length=20&page=" + page;

        StringRequest reqListRequest = new StringRequest(StringRequest.Method.GET, strRequestURL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String jstring)
            {
                Log.d("Response2:", jstring);

                try
                {
                    // Removing HTML Tags from web string
                    jstring = jstring.substring(jstring.indexOf("{"), jstring.lastIndexOf("}") + 1);

                    JSONObject jsonObject = new JSONObject(jstring);

                    String strStatus = jsonObject.getString("status");

                    if (strStatus.equals("success"))
                    {
                        int recordsTotal = jsonObject.getInt("recordsTotal");

                        JSONObject dakJsonObject = jsonObject.getJSONObject("data");

                        JSONArray jsonArrayUnreadDaptorik = dakJsonObject.getJSONArray("unreadDaptorik");
                        JSONArray jsonArrayUnreadNagorik = dakJsonObject.getJSONArray("unreadNagorik");
                        JSONArray jsonArrayDakList = dakJsonObject.getJSONArray("dak_list");
                        JSONObject jsonObjectAttentionList = dakJsonObject.getJSONObject("attentionDaptorik");

                        // An empty page leaves the list unchanged and does not roll back the page
                        // number.
                        if (jsonArrayDakList.length() == 0)
                            return;

                        for (int i = 0; i < jsonArrayDakList.length(); i++)
                        {
                            JSONObject jsonObjectDakDetail = jsonArrayDakList.getJSONObject(i);

                            String strDakId = jsonObjectDakDetail.getString("id");

                            String strDateTime = jsonObjectDakDetail.getString("modified");
                            String strSenderName = jsonObjectDakDetail.getString("sender_name");
                            String strSenderOrganogram = jsonObjectDakDetail.getString("receiving_officer_name");
                            String strSenderOrigin = jsonObjectDakDetail.getString("receiving_officer_designation_label");
                            String strSubject = jsonObjectDakDetail.getString("dak_subject");
                            String strDakSecurityLevel = jsonObjectDakDetail.getString("dak_security_level");
                            String strDakPriorityLevel = jsonObjectDakDetail.getString("dak_priority_level");
                            // Defaults to "1". For Daptorik items, it is replaced by the matching
                            // value in attentionDaptorik when one exists.
                            String strAttention = "1";

                            String strDakType = "";
                            // The presence of dak_type_id marks an item as Nagorik, and its
                            // absence as Daptorik.
                            if (jsonObjectDakDetail.has("dak_type_id"))
                            {
                                strDakType = "Nagorik";

                                if (jsonArrayUnreadNagorik.length() > 0)
                                {
                                    for (int j = 0; j < jsonArrayUnreadNagorik.length(); j++)
                                    {
                                        String strNagorikID = jsonArrayUnreadNagorik.get(j).toString().trim();

                                        if (strNagorikID.compareTo(strDakId) == 0)
                                           break;
                                    }
                                }
                            }
                            else
                            {
                                strDakType = "Daptorik";
                                String strDaptorikSourceOffice = jsonObjectDakDetail.getString("sender_office_name");
                                String strDaptorikSubject = jsonObjectDakDetail.getString("sender_officer_designation_label");

                                if (jsonArrayUnreadDaptorik.length() > 0)
                                {
                                    for (int j = 0; j < jsonArrayUnreadDaptorik.length(); j++)
                                    {
                                        String strDaptorikID = jsonArrayUnreadDaptorik.get(j).toString().trim();

                                        if (strDaptorikID.compareTo(strDakId) == 0)
                                           break;
                                    }
                                }

                                // attentionDaptorik is an object keyed by dak id. Its value
                                // becomes the fourth part of the entry, which showDak reads as the
                                // archive status.
                                if (jsonObjectAttentionList.has( "" + strDakId ) )
                                {
                                    strAttention = jsonObjectAttentionList.getString( "" + strDakId);
                                    Log.d("isArchive:", strAttention);
                                }
                            }

                            // Appended in the same "#"-separated form that showDak expects, so the
                            // new daks become reachable by swiping forward.
                            m_listDakInbox.add(strDakId + "#" + strDakType + "#" + m_strEmployeeDesignationid + "#" + strAttention);
                        }
                    }

                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    // A failed parse rolls the page back so the next prefetch asks for the same
                    // page again.
                    m_nCurrentPageNo--;
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                m_nCurrentPageNo--;
            }
        }) {
            @Override
            protected Map<String,String> getParams(){
                return new HashMap<String,String>();
            }
        };

        // Caching is turned off so that each page request fetches fresh server data.
        reqListRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(reqListRequest, "");
    }

    private void showNothiVuktoDialog()
    {
        // Builds a new dialog on every call instead of caching it like the other dialogs.
        final Dialog dialog = new Dialog(ActivityDakView.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nothi_vukto_nothi_list_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // set dialog at center
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        dialog.setCanceledOnTouchOutside(true);

        ListView m_listNothiVuktoList  = (ListView) dialog.findViewById(R.id.nothivukto_nothi_list);
        m_listNothiVuktoList.setOnItemClickListener(this);
        AdapterNothiVuktoList adapterNothiVuktoList = new AdapterNothiVuktoList(this);

        // Fills the list with sample rows. "Section #1" comes first, then rows 1 to 29, with a
        // header added after rows 4, 8, 12 and so on.
        adapterNothiVuktoList.addSectionHeaderItem("Section #1");

        for (int i=1;i<30;i++)
        {
            adapterNothiVuktoList.addItem("Row Item #" + i);
            if (i % 4 == 0)
            {
                adapterNothiVuktoList.addSectionHeaderItem("Section #" + i);
            }
        }
        m_listNothiVuktoList.setAdapter(adapterNothiVuktoList);

        dialog.show();
    }

    private void showDialog()
    {
        // The isShowing check lets several requests call this in turn without showing the dialog
        // twice.
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    private void hideDialog()
    {
        // Lets repeated completions call this without dismissing a dialog that is already hidden.
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared on each resume. The next page load's getDecisionList fills it again.
        m_decisionArray = "";

        // Re-applies the menu state, since the archive status may have changed while paused.
        setSendMenuVisibility(m_viewType);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The forward dialog is dismissed so its window does not stay attached to the destroyed
        // activity.
        m_decisionArray = "";
        if (m_dialogDakSend != null)
            m_dialogDakSend.dismiss();
    }

    /**
     * Drives the progress dialog and toolbar title from page-load events. All three constructors
     * only store the context.
     */
    private class MyWebViewClient extends WebViewClient
    {
        Context mContext;

        public MyWebViewClient(Context context, AttributeSet attrs, int defStyle)
        {
            mContext =context;

        }

        public MyWebViewClient(Context context, AttributeSet attrs)
        {
            mContext =context;
        }

        public MyWebViewClient(Context context)
        {
            mContext =context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link inside this WebView, and returning true stops the system from
            // opening another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The title gets a "(position/total)" suffix with both numbers passed through
            // Functions.convertBangla. For example, index 0 of 15 gives "(1/15)" before
            // conversion.
            m_toolbar.setTitle(m_strActivityTitle + "(" + Functions.convertBangla(Integer.toString(m_nCurrentDakIndex + 1)) + "/" + Functions.convertBangla(Integer.toString(m_totalDakCount)) + ")");
            hideDialog();

            // Every finished page, including reloads and swipes, re-fetches the decision names.
            getDecisionList();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (view != null)
            {
                // Clears the failed page, then shows a one-line HTML notice in its place.
                view.loadUrl("about:blank");
                view.loadDataWithBaseURL(null, "<html>" +
                        "<body>" +
                            "<div align=\"center\" >Error Loading Page</div></body>", "text/html", "UTF-8", null);
                view.invalidate();
            }
        }
    }

    private void getSealInformation()
    {
        // Uses TempData.selectedDesignationId, a different source from the designation carried in
        // the dak entries.
        String url = "https://api.nothi.gov.bd/dakMovements/apiGetSeal?data_ref=api&user_designation=" + TempData.selectedDesignationId + "&api_key=" + Constants.api_key;

        Log.d("data_ref:", "api");
        Log.d("user_designation:", TempData.selectedDesignationId);

        StringRequest reqSealList = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jstring) {
                try {
                    // Removing HTML Tags from web string
                    jstring = jstring.substring(jstring.indexOf("{"), jstring.lastIndexOf("}") + 1);

                    Log.d("response2:", jstring);

                    JSONObject jsonObject = new JSONObject(jstring);

                    String strStatus = jsonObject.getString("status");

                    if (strStatus.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The shared seal list is emptied before refilling, so other screens
                        // reading TempData see the new list.
                        TempData.m_listSealInformation.clear();
                        if (TempData.m_listSealInformation.size() <= 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObjectDeskObject = jsonArray.getJSONObject(i);

                                String strEmployeeNameBng = jsonObjectDeskObject.getString("name_bng");
                                String strDesignationNameBng = jsonObjectDeskObject.getString("designation_name_bng");
                                String strUnitNameBng = jsonObjectDeskObject.getString("unit_name_bng");
                                String strOfficeUnitId = jsonObjectDeskObject.getString("office_unit_id");
                                String strOfficeUnitOrganogramsId = jsonObjectDeskObject.getString("office_unit_organogram_id");

                                // Joins the name and designation, plus the unit when one exists.
                                // For example, name N, designation D and unit U give "N, D, U",
                                // while an empty unit gives "N, D".
                                String strEmpInfo = strEmployeeNameBng.trim() + ", " + strDesignationNameBng.trim();
                                if (strUnitNameBng.trim().length() > 0)
                                    strEmpInfo = strEmployeeNameBng.trim() + ", " + strDesignationNameBng.trim() + ", " + strUnitNameBng.trim();

                                // The first constructor argument is always an empty string here.
                                TempData.m_listSealInformation.add(new SealInformation("", strEmployeeNameBng, strEmpInfo, strOfficeUnitId, strOfficeUnitOrganogramsId));
                            }
                        }

                        // Rebuilds the forward dialog's seal adapter from the refreshed list.
                        // loadSeal returns early if that dialog has not been built.
                        loadSeal();
                        hideDialog();
                    }
                    else
                        hideDialog();
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        AppController.getInstance().addToRequestQueue(reqSealList, "");
    }

    private void saveEmployeeSeal(final String ccOfficeIds)
    {
        m_progressDialog.setMessage(getResources().getString(R.string.dak_seal_add_load_message));
        showDialog();

        StringRequest daksend = new StringRequest(Request.Method.POST,"https://api.nothi.gov.bd/postApiSealSave", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("CC response:", response);

                try
                {
                    // Same brace trimming. A reply without braces only hides the progress dialog.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject jsonObject = new JSONObject(response);
                    String strStatus = jsonObject.getString("status");

                    if (strStatus.equals("success"))
                    {
                        // The server's own message is shown on success as well as on failure.
                        Functions.TOAST(getApplicationContext(), jsonObject.getString("message"));
                        m_adapterEmployeeList.notifyDataSetChanged();

                        if (m_dialogEmployeeSelection != null)
                            m_dialogEmployeeSelection.dismiss();

                        // The progress dialog stays up until getSealInformation finishes and hides
                        // it.
                        getSealInformation();
                    }
                    else
                    {
                        Functions.TOAST(getApplicationContext(), jsonObject.getString("message"));
                        hideDialog();
                    }
                }
                catch(JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u0982\u09af\u09cb\u099c\u09a8 \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", Constants.api_key);
                params.put("user_designation", TempData.officeUnitOrganogramId);
                params.put("data_ref", "api");
                // A comma-separated string of organogram ids, as built in the employee dialog.
                params.put("add_designations_in_seal", ccOfficeIds);

                return params;
            }
        };

        daksend.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(daksend,"");
    }

    private void deleteSeal(final SealInformation seal)
    {
        m_progressDialog.setMessage(getResources().getString(R.string.dak_seal_delete_load_message));
        showDialog();

        StringRequest daksend = new StringRequest(Request.Method.POST,"https://api.nothi.gov.bd/postApiSealDelete", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("CC response:", response);

                try
                {
                    // Removing HTML Tags from web string
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject jsonObject = new JSONObject(response);
                    String strStatus = jsonObject.getString("status");

                    if (strStatus.equals("success"))
                    {
                        // Shows the server's message, then reloads the seal list so the deleted
                        // row disappears.
                        Functions.TOAST(getApplicationContext(), jsonObject.getString("message"));

                        if (m_adapterEmployeeList != null)
                            m_adapterEmployeeList.notifyDataSetChanged();

                        getSealInformation();
                    }
                    else
                    {
                        Functions.TOAST(getApplicationContext(), jsonObject.getString("message"));
                        hideDialog();
                    }
                }
                catch(JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Functions.TOAST(getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", Constants.api_key);
                params.put("user_designation", TempData.officeUnitOrganogramId);
                params.put("data_ref", "api");
                // Deletes one designation per call, identified by its organogram id.
                params.put("delete_designations_from_seal", seal.getOfficeUnitOrganogramId());

                return params;
            }
        };

        daksend.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(daksend,"");
    }

}
