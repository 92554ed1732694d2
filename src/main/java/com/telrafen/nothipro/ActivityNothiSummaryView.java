/*
 * Shows a summary page for one nothi potro in a WebView and lets the user forward the nothi part
 * to one of the users returned by the server. onCreate reads three ids from the intent extras,
 * sets up the image loader and the WebView with a download handler and a JavaScript bridge named
 * "Android", loads the summary page, and then requests the permitted-user list. That list is
 * parsed into m_nothiPermittedUserList and shown in a dialog. A row's send button leads to a POST
 * for the chosen user, and the activity finishes once the reply parses as JSON. One non-cancelable
 * progress dialog is shared by every network step and by the bridge, so it must be created before
 * the first load.
 */
package com.telrafen.nothipro;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrafen.nothipro.adapter.AdapterNothiPermittedUserList;
import com.telrafen.nothipro.model.NothiPermittedUser;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is held in fields so that the Volley callbacks, the list dialog and the
 * JavaScript bridge all work on the same ids, list and progress dialog.
 */
public class ActivityNothiSummaryView extends AppCompatActivity {

    /**
     * The potro, part and target office ids are filled once in onCreate from the intent and are
     * then only used as path segments in request URLs.
     */
    String m_nothiPotroId = "";
    String m_nothiPartId = "";
    String m_toOfficeId = "";
    Toolbar m_toolbar = null;
    /**
     * Stays null until onCreateOptionsMenu assigns it, which is why setSendMenuVisibility checks
     * for null before touching it.
     */
    MenuItem m_menuItemNothiSend = null;
    String m_url = "";
    int m_nPageNo = 0;
    boolean m_bPagination = false;
    boolean m_bShowSendButton = true;
    boolean hasNote = false;

    WebView m_webView = null;
    Dialog m_dialogPrapokList = null;
    ProgressDialog m_progressDialog = null;
    /**
     * A new list replaces this one on each successful users response; its indexes line up with the
     * adapter rows and with the position tags read in onSendClick.
     */
    List<NothiPermittedUser> m_nothiPermittedUserList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nothi_summary_view_activity_layout);

        // The extras bundle and all three keys must be present, because calling toString() on a
        // missing value throws NullPointerException here.
        m_nothiPotroId = getIntent().getExtras().get("nothi_potro_id").toString();
        m_nothiPartId = getIntent().getExtras().get("nothi_part_id").toString();
        m_toOfficeId = getIntent().getExtras().get("to_office_id").toString();

        m_toolbar = (Toolbar) findViewById(R.id.id_toolbar_nothi_view);
        setSupportActionBar(m_toolbar);
        getSupportActionBar().setTitle(getString(R.string.nothi_inbox_summary));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Sets up the shared ImageLoader singleton with memory and disk caching, presumably for
        // the adapter that draws the user rows.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);

        setSendMenuVisibility("summary");

        // Must exist before loadNothiDetails and getPermittedUserList run below, since both call
        // showDialog on it. It cannot be cancelled, so only hideDialog removes it.
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setCancelable(false);

        m_webView = (WebView) findViewById(R.id.webViewNothiSummary);
        m_webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        m_webView.getSettings().setLoadsImagesAutomatically(true);
        m_webView.getSettings().setAllowFileAccessFromFileURLs(true);
        m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        m_webView.setVerticalScrollBarEnabled(true);
        m_webView.setHorizontalScrollBarEnabled(true);
        m_webView.setScrollContainer(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setSupportZoom(true);
        // JavaScript must be on for the page to call the bridge methods registered under the name
        // "Android".
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()), "Android");

        // Hands page downloads to the system DownloadManager instead of opening them in the
        // WebView. The browser's user agent is forwarded, and the file lands in the public
        // Downloads folder under the guessed name with a fixed prefix. Any exception, such as a
        // missing storage permission, is shown as a toast with its message.
        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    // The notification title and the saved file name use the same guessed name, so
                    // both show the same text.
                    request.setTitle("নথি-" + URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "নথি-" + URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");

                    // This toast appears as soon as the download is queued, not when it finishes.
                    Toast.makeText(ActivityNothiSummaryView.this, "\u09aa\u09a4\u09cd\u09b0\u09be\u0982\u09b6\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09ab\u09be\u0987\u09b2 \u09a1\u09be\u0989\u09a8\u09b2\u09c7\u09be\u09a1 \u09b9\u099a\u09cd\u099b\u09c7\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09c7\u09be\u09ac\u09be\u0987\u09b2\u09c7\u09b0 \u09a8\u09c7\u09be\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09ac\u0995\u09cd\u09b8\u09c7 \u09a6\u09c7\u0996\u09c1\u09a8\u0964 ", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(ActivityNothiSummaryView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        Log.e("NOTANGSHO", "OnCreate::Loading Notangsho");
        // The page load and the users request start one right after the other and share the same
        // progress dialog.
        loadNothiDetails();

        getPermittedUserList();
    }



    /**
     * Builds the summary URL from the part id, the potro id, the office and designation held in
     * TempData, and the API key. loadUrl only starts the load and returns at once, so the
     * hideDialog call below runs without waiting for the page.
     */
    public void loadNothiDetails() {

        m_progressDialog.setMessage(getResources().getString(R.string.loading_message_potrangsho));
        showDialog();

        m_url = "https://api.nothi.gov.bd/SummaryNothi/apiSummaryPotroShow/" + m_nothiPartId + "/" + m_nothiPotroId + "/" + TempData.officeId + "?data_ref=api&user_designation=" + TempData.officeUnitOrganogramId + "&api_key=" + Constants.api_key;
        Log.d("m_url:", m_url);
        m_webView.loadUrl(m_url);

        hideDialog();
    }

    /**
     * The isShowing guards let any of the callers call these repeatedly without showing the dialog
     * twice or dismissing one that is not open.
     */
    private void showDialog() {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_nothi_view, menu);

        // The send item is hidden as soon as the menu is built.
        m_menuItemNothiSend = menu.findItem(R.id.id_menu_nothi_send);
        m_menuItemNothiSend.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation just finishes the activity, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches "summary" exactly through compareTo. In both branches the item is only changed once
     * the menu exists.
     */
    public void setSendMenuVisibility(String status) {

        if (status.compareTo("summary") == 0) {
            if (null != m_menuItemNothiSend) {
                m_menuItemNothiSend.setVisible(false);
            }
        } else {
            if (null != m_menuItemNothiSend) {
                m_menuItemNothiSend.setVisible(false);
            }
        }
    }

    /**
     * Sends a GET for the users the potro can be forwarded to, using m_toOfficeId, and queues it
     * on the app-wide Volley queue with an empty tag. Volley delivers both callbacks on the main
     * thread, so they can touch dialogs directly.
     */
    public void getPermittedUserList() {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message_notangsho));
        showDialog();

        String url = "https://api.nothi.gov.bd/nothiMasters/ApiShowForwaredUsers/" + m_nothiPotroId + "/" + m_toOfficeId + "?data_ref=api&user_designation=" + TempData.officeUnitOrganogramId + "&api_key=" + Constants.api_key;
        Log.d("url:", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();

                Log.d("response", response);

                // The list is replaced before parsing. If an entry fails to parse, the list keeps
                // only the entries read so far and no dialog opens.
                m_nothiPermittedUserList = new ArrayList<NothiPermittedUser>();

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Expects a "users" array in which every entry has all seven string keys; a
                    // missing key throws JSONException, which only prints the stack trace.
                    JSONArray jsonArray = jsonResponse.getJSONArray("users");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonResponseObject = jsonArray.getJSONObject(i);

                        String toOfficeId = jsonResponseObject.getString("to_office_id");
                        String toUnitId = jsonResponseObject.getString("to_unit_id");
                        String toUnitName = jsonResponseObject.getString("to_unit_name");
                        String toOfficerName = jsonResponseObject.getString("to_officer_name");
                        String toOrgId = jsonResponseObject.getString("to_org_id");
                        String toOrgName = jsonResponseObject.getString("to_org_name");
                        String toOfficerId = jsonResponseObject.getString("to_officer_id");

                        m_nothiPermittedUserList.add(new NothiPermittedUser(toOfficeId, toUnitId, toUnitName, toOfficerName, toOrgId, toOrgName, toOfficerId));
                    }

                    // An empty array gives a no-data toast instead of an empty dialog.
                    if (m_nothiPermittedUserList.size() > 0) {
                        showPermittedUserList();
                    } else {
                        Toast.makeText(ActivityNothiSummaryView.this, getResources().getString(R.string.no_data_message), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ActivityNothiSummaryView.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are sent with this GET.
                return new HashMap<String, String>();
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Builds a fresh full-height dialog on each call and hands the adapter the current list
     * together with a callback for the send buttons.
     */
    private void showPermittedUserList() {
        m_dialogPrapokList = new Dialog(this, R.style.FullHeightDialog);
        m_dialogPrapokList.setContentView(R.layout.nothi_permitted_user_list_dialog_layout);

        ListView listView = (ListView) m_dialogPrapokList.findViewById(R.id.id_list_view_nothi_permitted_user);
        listView.setAdapter(new AdapterNothiPermittedUserList(this, new AdapterNothiPermittedUserList.OnSendClick() {
            @Override
            public void onSendClick(View v) {
                // The adapter is expected to tag each send view with its row position as a decimal
                // string; a tag of "2", for example, picks the third user.
                Integer position = Integer.parseInt(v.getTag().toString());
                onListSendButtonClick(position);
            }
        }, m_nothiPermittedUserList, getResources()));

        m_dialogPrapokList.show();
    }

    /**
     * Dismisses the list before sending, and the position must be a valid index into
     * m_nothiPermittedUserList.
     */
    public void onListSendButtonClick(int position) {
        m_dialogPrapokList.dismiss();

        sendNothi(m_nothiPermittedUserList.get(position));
    }

    /**
     * Sends a POST that forwards the nothi part to the chosen user, with the user's fields as form
     * parameters. The user is final so that getParams can read it when Volley builds the body.
     */
    private void sendNothi(final NothiPermittedUser permittedUser) {

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_sending_message));
        showDialog();

        String url = "https://api.nothi.gov.bd/NothiMasterMovements/ApiForwardNothiMaster/" + m_nothiPartId + "/" + m_toOfficeId + "?data_ref=api&api_key=" + Constants.api_key + "&user_designation=" + TempData.officeUnitOrganogramId;
        Log.d("Url:", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();

                try {

                    Log.d("response:", response);

                    JSONObject jsonObject = new JSONObject(response);
                    // "msg" is optional and is shown only when present. The activity finishes
                    // whenever the reply parses as a JSON object, whether or not it holds a
                    // message.
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.getString("msg");

                        Toast.makeText(ActivityNothiSummaryView.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The application context is used for this toast, while the users request uses the
                // activity.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("to_office_id", permittedUser.getToOfficeId());
                params.put("to_office_unit_id", permittedUser.getToUnitId());
                // The designation id is taken from getToOrdId and the designation label from
                // getToOrgName, so the org fields parsed from the users list fill the officer
                // designation keys.
                params.put("to_officer_designation_id", permittedUser.getToOrdId());
                params.put("to_office_unit_name", permittedUser.getToUnitName());
                params.put("to_officer_id", permittedUser.getToOfficerId());
                params.put("to_officer_name", permittedUser.getToOfficerName());
                params.put("to_officer_designation_label", permittedUser.getToOrgName());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Its methods are called from page JavaScript on a WebView background thread, so each one
     * moves its work to the UI thread with runOnUiThread before touching dialogs.
     */
    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showProgress() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the progress dialog with whatever message was last set on it.
                    showDialog();
                }
            });
        }

        @JavascriptInterface
        public void showSendDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress dialog and then fetches the users again. That fetch shows
                    // the dialog once more and opens the list only if the server returns at least
                    // one user.
                    hideDialog();

                    getPermittedUserList();
                }
            });
        }
    }
}
