/*
 * Shows the inbox of one user designation as a paged list of dak, fetching 20 rows per page from
 * the dak list endpoint as the list scrolls and opening the viewer on a tapped row. Selected rows
 * are saved to DakListPreferences and read back on resume, and a non-empty selection shows the
 * send button. That button opens a forward dialog filled from the decision names in
 * m_decisionArray and the seal list in TempData, from which one receiver, optional CCs and a
 * comment are posted with the selected dak ids. Adding employees to the seal or deleting one from
 * it posts the change, then fetches the seal list again and rebuilds the dialog's list.
 * setUserOfficeInfo must run before the view is created, because the adapter, the scroll listener
 * and the list, forward and seal requests all read the designation from it.
 */
package com.telrafen.nothipro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.telrafen.nothipro.ActivityDakList;
import com.telrafen.nothipro.ActivityDakView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.AdapterDakEmployees;
import com.telrafen.nothipro.adapter.AdapterDakList;
import com.telrafen.nothipro.adapter.AdapterDakSeal;
import com.telrafen.nothipro.listeners.EndlessScrollingListeners;
import com.telrafen.nothipro.model.DakInfo;
import com.telrafen.nothipro.model.SealInformation;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.sharedpreferences.DakListPreferences;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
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
 * Implements NotifyDakSelection so the list adapter can report selection counts (onDakSelected)
 * and archive taps (onArchiveClicked) back here. The OnItemClickListener side is used only for the
 * seal list in the forward dialog; rows of the dak list use their own listener set in
 * onCreateView.
 */
public class FragmentDakInBox extends Fragment implements AdapterDakList.NotifyDakSelection,AdapterView.OnItemClickListener {
    /**
     * Calls onLoadMore with a page number as the list nears its end. resetState is called wherever
     * the list restarts from page 1 (onResume and after a successful send), so that page counting
     * starts over with the rows.
     */
    EndlessScrollingListeners m_endlessListener;
    /**
     * Rebuilt by dakListUrl at the start of every populateDakList call, so it always holds the URL
     * of the latest list request.
     */
    String m_urlDakList = "";
    /**
     * Last page number handed to onLoadMore, or 1 once page 1 is loaded again. It is passed to the
     * viewer along with the total.
     */
    int m_currentPageNo=1;
    /**
     * The recordsTotal of the last successful list reply. It feeds the title count, is passed to
     * the viewer, and is read after a successful send while the reload is still pending, so it
     * then still holds the total from before the send.
     */
    int m_totalDakCount = 0;
    /**
     * Decision names joined with "%%", written by getDecisionList and split again by
     * loadDecisionList. It is emptied on every resume and after every successful send, and
     * refilled only when a decision reply arrives.
     */
    String m_decisionArray="";
    /**
     * Subject text sent as dak_subject while hasSearch is true; set by search and emptied by
     * setDefaultStatus.
     */
    String searchKey = "";
    /**
     * The decision last picked in the spinner, copied into the comment field; the prompt row at
     * index 0 sets it to "".
     */
    String m_dakAction = "";
    /**
     * While true, list URLs carry dak_subject and no page, and onLoadMore fetches nothing.
     */
    boolean hasSearch = false;
    TextView mEmptyBoxView;
    FloatingActionButton mFABDakSend;
    ListView m_lvDakList = null;
    AdapterDakList m_adapterDakList = null;
    ProgressDialog m_progressDialog = null;
    TextView mTitleTextView;
    UserOfficeInfo m_userOfficeInfo = null;
    /**
     * One "id#type#designation#archive" string per row, appended by readDakList in the same order
     * the rows go into the adapter and emptied together with it when page 1 loads. The viewer gets
     * this list and a row position into it.
     */
    ArrayList<String> m_listDakInbox = new ArrayList<>();
    ActionBar m_actionBar = null;
    private TextView receiverText;
    private TextView ccText;
    /**
     * Built on the first showDakForwardDialog call and reused after that; later calls only show it
     * again.
     */
    Dialog m_dialogDakSend = null;

    /**
     * Built on the first showEmployeeDialog call and reused, like the forward dialog.
     */
    Dialog m_dialogEmployeeSelection = null;
    ListView m_sealListView = null;
    ListView m_employeeListView = null;
    AdapterDakSeal m_adapterSealList = null;
    AdapterDakEmployees m_adapterEmployeeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the list, the empty-box text and the send button looked up below.
        View view = inflater.inflate(R.layout.dak_fragment_inbox_layout, container, false);
        // Runs on every view creation, before onResume reads the selection back from the same
        // preferences with loadSelectedDakId.
        DakListPreferences.getInstance(getContext()).removeDakListKey();
        m_lvDakList = (ListView) view.findViewById(R.id.dak_list_inbox);
        mEmptyBoxView = (TextView) view.findViewById(R.id.emptyDakInBox);
        m_progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until a request handler calls hideDialog.
        m_progressDialog.setCancelable(false);
        mFABDakSend = (FloatingActionButton) view.findViewById(R.id.id_fab_send_dak);
        // Hidden until onResume or onDakSelected finds at least one selected row.
        mFABDakSend.setVisibility(View.GONE);
        mFABDakSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // showDakForwardDialog builds the dialog only on the first tap; later taps show
                // the same dialog with its lists as they were built.
                if(TempData.m_listSealInformation.size()>=0 && m_decisionArray.length()>=0){
                    showDakForwardDialog();

                }

            }
        });
        // Without office info no adapter, row listener or scroll listener is set up, and onResume
        // and populateDakList both dereference the adapter and the designation.
        if (m_userOfficeInfo != null) {
            m_urlDakList = "https://api.nothi.gov.bd/dakMovements/APIDakList?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&dak_group=inbox&api_key=" + Constants.api_key + "&length=10&page=1";
            // The adapter starts empty and populateDakList fills it; passing this makes the
            // fragment the adapter's selection and archive callback.
            m_adapterDakList = new AdapterDakList(getActivity(), new ArrayList<DakInfo>(), 0, getResources(), this);
            m_lvDakList.setAdapter(m_adapterDakList);
            m_lvDakList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selection is saved before the viewer opens, so onResume can restore it
                    // on return.
                    List<String> selectedDak = m_adapterDakList.getSelectedDakString();
                    DakListPreferences.getInstance(getContext()).saveSelectedDakId(selectedDak);
                    // Position i indexes both the adapter and m_listDakInbox, because both are
                    // filled in the same order.
                    openDakView(FragmentDakInBox.this, "InBox", m_adapterDakList.getItemAtPos(i), m_userOfficeInfo.EmployeeDesignationId, i, m_currentPageNo, m_totalDakCount, m_listDakInbox);


                }
            });
            m_endlessListener = new EndlessScrollingListeners() {
                @Override
                public boolean onLoadMore(int page, int totalItemCount) {
                    // Triggered only when new data needs to be appended to the list

                    m_currentPageNo = page;
                    // m_currentPageNo is updated even during a search, but search URLs carry no
                    // page number, so no further page is requested then.
                    if (!hasSearch) {
                        populateDakList(page);
                    }

                    return true;
                }
            };
            m_lvDakList.setOnScrollListener(m_endlessListener);
        }
        // The cast needs an AppCompatActivity host and the next one an ActivityDakList host; any
        // other host throws ClassCastException.
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mTitleTextView = ((ActivityDakList) getActivity()).getTitleTextView();
        // The plain title is shown until a page with rows arrives, when populateDakList appends
        // the total count.
        mTitleTextView.setText(getResources().getString(R.string.agoto_dak));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The decision names are cleared and getDecisionList, called below, refetches them for
        // this resume.
        m_decisionArray = "";
        // Resets page counting so that scrolling after the page 1 reload below asks for page 2
        // next.
        if (m_endlessListener != null) m_endlessListener.resetState();
        // The adapter is given the saved selection, and the send button shows only when that
        // selection has at least one id.
        List<String> selectedDak = DakListPreferences.getInstance(getContext()).loadSelectedDakId();
        m_adapterDakList.setSelectedDak(selectedDak);
        if(selectedDak.isEmpty())
            mFABDakSend.setVisibility(View.GONE);
        else
            mFABDakSend.setVisibility(View.VISIBLE);

        // Both requests are queued at once. populateDakList shows the progress dialog;
        // getDecisionList sets its message but never shows it, yet hides it when its own reply
        // comes.
        populateDakList(1);
        getDecisionList();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests one page and, when the reply arrives, appends its rows to the adapter and to
     * m_listDakInbox; page 1 empties both first, so a reload or a search replaces the list while
     * later pages extend it. With 20 rows per page, page 1 fills positions 0 to 19 and
     * onLoadMore(2) adds 20 to 39.
     */
    public void populateDakList(final int page) {
        // getResources needs an attached fragment, so nothing is requested while detached.
        if(!isAdded())
            return;
        m_progressDialog.setMessage(getResources().getString(R.string.progress_message));
        showDialog();
        // The URL reflects the current search state, so a search reloads through this same page 1
        // path.
        m_urlDakList = dakListUrl("inbox", m_userOfficeInfo.EmployeeDesignationId, hasSearch, searchKey, page);
        StringRequest postRequest = new StringRequest(Request.Method.GET, m_urlDakList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        // The reply can land after the fragment has been detached; the progress
                        // dialog was already hidden above, so nothing else is touched.
                        if(!isAdded())
                            return;
                        // The old rows stay on screen until this reply arrives and are cleared
                        // only then; a page 1 reply whose status is not success still leaves the
                        // list empty.
                        if(page==1) {
                            m_adapterDakList.clearItem();
                            m_listDakInbox.clear();
                            // The list holds page 1 only again, so that is the page the viewer gets.
                            m_currentPageNo = 1;
                        }


                        Log.d("Response2:", response);
                        try {
                            // Keeps the text from the first '{' to the last '}'. A reply with no
                            // '{' gives indexOf -1 and substring throws
                            // StringIndexOutOfBoundsException, which the catch below reports as a
                            // connection error.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            String status = "";
                            JSONObject mainObject = new JSONObject(response);
                            status = mainObject.getString("status");
                            if (status.equals("success")) {
                                // recordsTotal is read before the rows, so a reply lacking it
                                // fails as a whole and adds nothing.
                                m_totalDakCount = mainObject.getInt("recordsTotal");
                                JSONObject data = mainObject.getJSONObject("data");
                                // Only a page with no rows attaches the empty-box view; if earlier
                                // pages already filled the adapter, the count check below keeps
                                // the list visible.
                                if (data.getJSONArray("dak_list").length() == 0) {
                                    m_lvDakList.setEmptyView(mEmptyBoxView);
                                }
                                // readDakList throws on any row missing a required field, in which
                                // case this page adds no rows to the adapter.
                                ArrayList<DakInfo> listDakInfo = readDakList(data, m_userOfficeInfo.EmployeeDesignationId, m_listDakInbox, false);
                                m_adapterDakList.addItems(listDakInfo);

                                if (m_adapterDakList.getCount() > 0) {
                                    m_lvDakList.setVisibility(View.VISIBLE);
                                    // With a total of 57 the title becomes the inbox title
                                    // followed by "(", Functions.convertBangla("57") and ")".
                                    String titleText = getResources().getString(R.string.agoto_dak) + "(" +Functions.convertBangla( String.valueOf(m_totalDakCount)) + ")";
                                    if (mTitleTextView != null) {
                                        // The action bar title is blanked, so the count appears
                                        // only in the activity's custom title view.
                                        m_actionBar.setTitle("");
                                        mTitleTextView.setText(titleText);
                                    }

                                } else {
                                    m_lvDakList.setVisibility(View.GONE);

                                }
                                hideDialog();

                            } else {

                                hideDialog();
                                // A failure reply shows the server's message only when it has one;
                                // otherwise the user sees nothing beyond the closed progress
                                // dialog.
                                if(mainObject.has("message")) {
                                    Functions.TOAST(getContext(), mainObject.getString("message"));
                                }
                            }


                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // Both a malformed reply and a missing field end here with the same
                            // toast as a network error.
                            Functions.TOAST(getContext(),getResources().getString(R.string.connection_error));
                            hideDialog();
                            e.printStackTrace();
                        }

                    }
                }
                , new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When detached, the dialog is still closed but no toast is shown, because
                // getResources needs an attached fragment.
                if(!isAdded()) {
                    hideDialog();
                    return;
                }
                Functions.TOAST(getContext(), getResources().getString(R.string.connection_error));
                hideDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        // Caching is off, so each reload and each scrolled page goes to the server.
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "");


    }

    /**
     * The APIDakList URL of one dak box (dak_group inbox, sent or archive).
     */
    static String dakListUrl(String dakGroup, String designationId, boolean hasSearch, String searchKey, int page) {
        // A search URL carries dak_subject, encoded with Uri.encode (a subject "a b" becomes
        // "a%20b"), and no length or page; otherwise the URL asks for 20 rows of the given page.
        // The designation id is inserted without encoding.
        if(hasSearch)
        {
            return "https://api.nothi.gov.bd/dakMovements/APIDakList?data_ref=api&user_designation=" + designationId + "&dak_group=" + dakGroup + "&api_key=" + Constants.api_key + "&dak_subject=" + Uri.encode(searchKey);

        }
        else
        {
            return "https://api.nothi.gov.bd/dakMovements/APIDakList?data_ref=api&user_designation=" + designationId + "&dak_group=" + dakGroup + "&api_key=" + Constants.api_key +"&length=20&page="+page;

        }
    }

    /**
     * The "status" of a reply, read from its first '{' to its last '}'; "" when it holds no such
     * object. The inbox and the dak view read their forward replies with it.
     */
    public static String replyStatus(String response) {
        // For "x{\"status\":\"success\"}y" this returns "success". A reply with no braces, or one
        // whose object has no "status", throws inside the try and yields "".
        try {
            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            return new JSONObject(response).getString("status");
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the rows of one APIDakList reply (the inbox, sent and archive boxes share its shape)
     * and appends one "id#type#designation#archive" string per row to listDak, in row order.
     */
    static ArrayList<DakInfo> readDakList(JSONObject data, String designationId, ArrayList<String> listDak, boolean withReceiverUnit) throws JSONException {
        // These locals live across the whole loop; isArchive is set back to "1" at the top of
        // every row, so a value read for one row never carries into the next.
        String isArchive = "1";
        String dakTitle = "";
        String senderName = "";
        String senderDesignation = "";
        String senderOffice = "";
        String dakId = "";
        String recipientName = "";
        String recipientDesignation = "";
        String dakSecurityLevel = "";
        String dakPriority = "";
        String dakReceivingDate = "";
        // Nothing assigns dakDescription, so every DakInfo gets "" for it.
        String dakDescription = "";
        String dakReadStatus = "";
        // All three arrays must exist in the reply; a missing one throws JSONException before any
        // row is read.
        JSONArray unreadDaptorik = data.getJSONArray("unreadDaptorik");
        JSONArray unreadNagorik = data.getJSONArray("unreadNagorik");
        JSONArray dakList = data.getJSONArray("dak_list");
        JSONObject attentionDaptorikArray = null;
        JSONObject attentionNagorikArray = null;
        boolean hasAttentionDaptorik = false;
        boolean hasAttentionNagorik = false;

        // attention lists arrive as an object only when non-empty
        Object attentionDaptorik = data.get("attentionDaptorik");
        // data.get throws if either attention key is absent. An array value leaves the flag false,
        // so every row of that kind keeps isArchive "1".
        if (attentionDaptorik instanceof JSONArray) {
        } else if (attentionDaptorik instanceof JSONObject) {
            attentionDaptorikArray = data.getJSONObject("attentionDaptorik");
            hasAttentionDaptorik = true;
        }
        Object attentionNagorik = data.get("attentionNagorik");
        if (attentionNagorik instanceof JSONArray) {
        } else if (attentionNagorik instanceof JSONObject) {

            attentionNagorikArray = data.getJSONObject("attentionNagorik");
            hasAttentionNagorik = true;
        }

        ArrayList<DakInfo> listDakInfo = new ArrayList<>();
        // Every row needs id, modified, sender_name, the receiving officer's name and designation
        // label, dak_subject and both level fields, or getString throws and the whole reply is
        // rejected.
        for (int i = 0; i < dakList.length(); i++) {
            JSONObject dakObject = dakList.getJSONObject(i);
            isArchive = "1";
            dakId = dakObject.getString("id");
            dakReceivingDate = dakObject.getString("modified");
            senderName = dakObject.getString("sender_name");
            recipientName = dakObject.getString("receiving_officer_name");
            recipientDesignation = dakObject.getString("receiving_officer_designation_label");
            dakTitle = dakObject.getString("dak_subject");
            dakSecurityLevel = dakObject.getString("dak_security_level");
            dakPriority = dakObject.getString("dak_priority_level");
            String subjectType = "Daptorik";
            // A row with "dak_type_id" is Nagorik and carries no sender office or designation, so
            // those are blanked rather than kept from the previous row. Any other row is Daptorik
            // and must have both sender fields, or getString throws and the whole page falls into
            // the caller's catch.
            if (dakObject.has("dak_type_id")) {
                subjectType = "Nagorik";
                senderDesignation = "";
                senderOffice = "";
                boolean isFound = false;
                // Unread ids are compared as trimmed strings: with unreadNagorik [12, 15] and a
                // row id "15" the row gets "U", and with id "16" it gets "R".
                if (unreadNagorik.length() > 0) {
                    for (int j = 0; j < unreadNagorik.length(); j++) {
                        String id = unreadNagorik.get(j).toString().trim();
                        if (id.compareTo(dakId) == 0) {
                            isFound = true;
                            break;
                        }

                    }

                }
                if (isFound)
                    dakReadStatus = "U";
                else
                    dakReadStatus = "R";
                // The attention object is keyed by dak id, and its value for this row becomes
                // isArchive; a row not in it keeps "1".
                if (hasAttentionNagorik && attentionNagorikArray != null) {
                    if (attentionNagorikArray.has("" + dakId)) {
                        isArchive = attentionNagorikArray.getString("" + dakId);
                        Log.d("isArchive:", isArchive);
                    }
                }


            } else {
                senderOffice = dakObject.getString("sender_office_name");
                senderDesignation = dakObject.getString("sender_officer_designation_label");
                boolean isFound = false;
                // The same unread check as the Nagorik branch, against the Daptorik id list.
                if (unreadDaptorik.length() > 0) {
                    for (int j = 0; j < unreadDaptorik.length(); j++) {
                        String id = unreadDaptorik.get(j).toString().trim();
                        if (id.compareTo(dakId) == 0) {
                            isFound = true;
                            break;
                        }

                    }

                }
                if (isFound)
                    dakReadStatus = "U";
                else
                    dakReadStatus = "R";
                // Same archive lookup as above, against the Daptorik attention object.
                if (hasAttentionDaptorik && attentionDaptorikArray != null) {
                    if (attentionDaptorikArray.has("" + dakId)) {
                        isArchive = attentionDaptorikArray.getString("" + dakId);
                        Log.d("isArchive:", isArchive);
                    }
                } else {
                    isArchive = "1";
                }

            }
            // Only the sent box shows the receiver's unit, so only its rows are read with it.
            if (withReceiverUnit)
                listDakInfo.add(new DakInfo(dakId, subjectType, dakPriority, dakSecurityLevel, dakTitle, dakReceivingDate, senderName, senderDesignation, senderOffice, recipientName, recipientDesignation, dakObject.getString("receiving_office_unit_name"), dakDescription, dakReadStatus, isArchive));
            else
                listDakInfo.add(new DakInfo(dakId, subjectType, dakPriority, dakSecurityLevel, dakTitle, dakReceivingDate, senderName, senderDesignation, senderOffice, recipientName, recipientDesignation, dakDescription, dakReadStatus, isArchive));
            // A Daptorik row with id "101", read for designation "55" and no attention entry,
            // gives "101#Daptorik#55#1".
            String s = "" + dakId + "#" + subjectType + "#" + designationId + "#" + isArchive;

            // Each row string is appended as soon as its row is read, before later rows are
            // checked.
            listDak.add(s);
        }
        // When no exception is thrown, the returned list and the strings appended to listDak are
        // the same length and in the same order.
        return listDakInfo;
    }

    /**
     * Opens the viewer on one row of a dak box. The viewer swipes through listDak and, near its
     * end, loads the page after pageNo.
     */
    static void openDakView(Fragment fragment, String boxType, DakInfo dakInfo, String designationId, int position, int pageNo, int totalDakCount, ArrayList<String> listDak) {
        // The dak id, type, archive status and designation are written both to the shared TempData
        // fields and to the intent extras, with the same values.
        Intent intent = new Intent(fragment.getActivity(), ActivityDakView.class);
        TempData.DakID = dakInfo.DakId;
        TempData.DakType = dakInfo.DakType;
        TempData.DakArchiveStatus = dakInfo.ArchiveStatus;
        TempData.officeUnitOrganogramId = designationId;
        intent.putExtra("boxType", boxType);
        intent.putExtra("dakId", TempData.DakID);
        intent.putExtra("dakType", TempData.DakType);
        intent.putExtra("dakArchiveStatus", TempData.DakArchiveStatus);
        intent.putExtra("employeeDesignationId", TempData.officeUnitOrganogramId);
        // position indexes listDak, which has to be the list whose rows the adapter showed.
        intent.putExtra("currentDakIndex", position);
        intent.putExtra("currentPageNo", pageNo);
        intent.putExtra("totalDakCount", totalDakCount);
        // The whole row list goes with the intent, so it reflects the pages loaded up to the
        // moment of the tap.
        intent.putStringArrayListExtra("dakInboxList", listDak);
        fragment.startActivity(intent);
    }

    /**
     * One progress dialog is shared by every request here; the guard keeps a second show from
     * stacking on one already open.
     */
    private void showDialog() {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    /**
     * The first handler to call this closes the dialog even if other requests are still pending.
     */
    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    /**
     * Must be called before onCreateView, which builds the adapter and listeners only when this is
     * set.
     */
    public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo) {
        m_userOfficeInfo = userOfficeInfo;
    }

    /**
     * Turns search on and reloads page 1, so the results replace the current rows.
     */
    public void search(String subject) {
        hasSearch = true;
        searchKey = subject;
        populateDakList(1);

    }
    /**
     * Clears the search without reloading; the next populateDakList call (on resume, for instance)
     * goes back to the paged URL.
     */
    public void setDefaultStatus(){
        hasSearch = false;
        searchKey="";
    }
    @Override
    public void onDakSelected(int count) {
        // count is the adapter's number of selected rows; the send button is visible only while it
        // is positive.
        if(count > 0)
            mFABDakSend.setVisibility(View.VISIBLE);
        else
            mFABDakSend.setVisibility(View.GONE);

        // The selection is saved to preferences and then read back into the adapter, so the
        // adapter always holds the stored selection.
        List<String> selectedDak  = m_adapterDakList.getSelectedDakString();
        DakListPreferences.getInstance(getContext()).saveSelectedDakId(selectedDak);
        List<String> selectedId = DakListPreferences.getInstance(getContext()).loadSelectedDakId();
        m_adapterDakList.setSelectedDak(selectedId);

    }

    @Override
    public void onArchiveClicked(int position) {
        // Opens the viewer on the tapped row like a row tap does, but without saving the selection
        // first.
        openDakView(this, "InBox", m_adapterDakList.getItemAtPos(position), m_userOfficeInfo.EmployeeDesignationId, position, m_currentPageNo, m_totalDakCount, m_listDakInbox);
    }
    /**
     * Needs the employee dialog built and TempData.m_listEmployeeInformation non-empty; otherwise
     * no adapter is made, and the dialog's send button then returns at once because
     * m_adapterEmployeeList stays null.
     */
    private void loadEmployee() {
        if (m_dialogEmployeeSelection == null) {
            return;
        }
        if (TempData.m_listEmployeeInformation.size() <= 0) {
            return;
        }
        m_employeeListView = (ListView) m_dialogEmployeeSelection.findViewById(R.id.employee_list);
        TextView selectEmployeeTextView = (TextView) m_dialogEmployeeSelection.findViewById(R.id.id_text_selected_employee);
        m_adapterEmployeeList = new AdapterDakEmployees(getContext(), TempData.m_listEmployeeInformation, getResources(), selectEmployeeTextView);
        m_employeeListView.setAdapter(m_adapterEmployeeList);
        m_adapterEmployeeList.clearCC();

    }

    /**
     * Runs when the forward dialog is built and again after every seal reply, and each run with
     * seals makes a new adapter over TempData.m_listSealInformation, so choices held by the
     * previous adapter are not carried over.
     */
    private void loadSeal() {
        if (m_dialogDakSend == null) {
            return;
        }
        // With no seals, the existing adapter (if any) is only notified of the change and kept in
        // place.
        if (TempData.m_listSealInformation.size() <= 0) {
            if(m_adapterSealList!=null){
                m_adapterSealList.notifyDataSetChanged();
            }
            return;
        }

        m_sealListView = (ListView) m_dialogDakSend.findViewById(R.id.seal_list);
        receiverText = (TextView) m_dialogDakSend.findViewById(R.id.id_text_reciever_view);
        ccText = (TextView) m_dialogDakSend.findViewById(R.id.id_text_cc_view);
        m_sealListView.setOnItemClickListener(this);
        // Deleting a seal asks for confirmation first; the positive button runs deleteSeal and the
        // negative one only closes the alert.
        m_adapterSealList = new AdapterDakSeal(getContext(), TempData.m_listSealInformation, getResources(),receiverText,ccText, new AdapterDakSeal.OnSealDeleteClicked() {
            @Override
            public void onSealDeleted(final SealInformation sealInformation) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09a4\u09c7 \u0987\u099a\u09cd\u099b\u09c1\u0995?");
                alertDialogBuilder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteSeal(sealInformation);
                            }
                        });
                alertDialogBuilder.setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();

                    }
                });
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            }
        });
        m_sealListView.setAdapter(m_adapterSealList);
        m_adapterSealList.clearCC();
        // Single choice mode lets the list hold one checked row at a time.
        m_sealListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * The dialog is built and filled only on the first call; the decision spinner and the seal
     * list it shows are the ones read then, and later calls show it as built.
     */
    public void showDakForwardDialog() {
        if (m_dialogDakSend == null) {
            m_dialogDakSend = new Dialog(getActivity());
            m_dialogDakSend.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialogDakSend.setContentView(R.layout.dak_view_forward_dialog_layout_2);
            // A transparent background and a full-size, centered window; a touch outside dismisses
            // it without sending.
            m_dialogDakSend.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            m_dialogDakSend.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams wlmp = m_dialogDakSend.getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER;
            m_dialogDakSend.getWindow().setAttributes(wlmp);
            m_dialogDakSend.setCanceledOnTouchOutside(true);
            final EditText tvDecision = (EditText) m_dialogDakSend.findViewById(R.id.id_text_decision);
            // Reads m_decisionArray as it stands at build time, so the decision reply has to have
            // arrived by then for its names to appear.
            loadDecisionList(tvDecision);

            loadSeal();

            final Button btnSendDak = (Button) m_dialogDakSend.findViewById(R.id.button_send_dak);
            btnSendDak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends whatever the comment field holds, which the spinner may have filled
                    // and the user may have edited.
                    forwardDak(tvDecision.getText().toString());


                }
            });
            final Button btnClose = (Button) m_dialogDakSend.findViewById(R.id.button_close_dak);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_dialogDakSend.dismiss();
                }
            });

            // employee selection
            final ImageView btnLoadEmployee = (ImageView) m_dialogDakSend.findViewById(R.id.btn_load_employee);
            btnLoadEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding employees goes through the second dialog; after a successful save the
                    // seal list is fetched again.
                    showEmployeeDialog();
                }
            });



        }
        m_dialogDakSend.show();

    }

    /**
     * Built on the first call and reused, so loadEmployee reads the employee list only once.
     */
    public void showEmployeeDialog() {
        if (m_dialogEmployeeSelection == null) {
            m_dialogEmployeeSelection = new Dialog(getActivity());
            m_dialogEmployeeSelection.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialogEmployeeSelection.setContentView(R.layout.dak_view_employee_list);
            m_dialogEmployeeSelection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            m_dialogEmployeeSelection.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams wlmp = m_dialogEmployeeSelection.getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER;
            m_dialogEmployeeSelection.getWindow().setAttributes(wlmp);
            loadEmployee();

            // The selected employees' organogram ids are joined with commas and the trailing comma
            // dropped: "7" and "9" give "7,9". With no selection "" is still posted.
            final Button btnSendEmployee = (Button) m_dialogEmployeeSelection.findViewById(R.id.button_employee_send);
            btnSendEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m_adapterEmployeeList == null) {
                        return;
                    }
                    ArrayList<SealInformation> listEmployeeIds = m_adapterEmployeeList.getSelectedEmployee();
                    String designations = "";
                    for (int i = 0; i < listEmployeeIds.size(); i++) {
                        SealInformation s = listEmployeeIds.get(i);
                        String designation = s.getOfficeUnitOrganogramId();
                        designations += designation + ",";
                    }
                    if(designations.length()>0){
                        designations = designations.substring(0,designations.length()-1);
                    }
                    saveEmployeeSeal(designations);
                }
            });

            Button btnEmployeeClose = (Button) m_dialogEmployeeSelection.findViewById(R.id.button_employee_close);
            btnEmployeeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only hides the dialog; the adapter and its selection stay for the
                    // next show.
                    m_dialogEmployeeSelection.dismiss();

                }
            });

        }
        m_dialogEmployeeSelection.show();
    }

    private void loadDecisionList(final EditText decisionTextView) {
        // "A%%B" splits into "A" and "B", and the array below puts the prompt at index 0, giving
        // prompt, "A", "B".
        String[] decisionList =  m_decisionArray.split("%%");
        if(decisionList.length <= 0)
            return;
        String[] modifizedDecisionArray = new String[decisionList.length+1];
        modifizedDecisionArray[0] = "\u09b8\u09bf\u09a6\u09cd\u09a7\u09be\u09a8\u09cd\u09a4 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8";
        for (int j = 1;j<modifizedDecisionArray.length; j++){
            modifizedDecisionArray[j] = decisionList[j-1];

        }
        final String[] finalArray = modifizedDecisionArray;
        // showDakForwardDialog builds the dialog before calling this, so the spinner lookup below
        // finds its view.
        if(m_dialogDakSend == null)
            return;
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),R.layout.dak_decision_spinner_drop_down_item_layout,finalArray);
        spinnerAdapter.setDropDownViewResource(R.layout.dak_decision_spinner_drop_down_item_layout);
        Spinner decisionListSpinner = (Spinner)m_dialogDakSend.findViewById(R.id.spinner_dak_decision_list);
        decisionListSpinner.setAdapter(spinnerAdapter);
        decisionListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The prompt row clears both the chosen action and the comment field.
                if(i==0) {
                    m_dakAction = "";
                    decisionTextView.setText(m_dakAction);
                    return;
                }
                // Picking a decision overwrites whatever was typed in the comment field.
                m_dakAction = finalArray[i];


                decisionTextView.setText(m_dakAction);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns silently when the seal list was never loaded or is empty, and toasts when no
     * receiver seal is chosen.
     */
    public void forwardDak(String forwardComment) {
        if (m_adapterSealList == null) {
            return;
        }
        if (m_adapterSealList.getCount() <= 0) {
            return;
        }
        SealInformation selectedSeal = m_adapterSealList.getSelectedSeal();
        if (selectedSeal == null) {
            Functions.TOAST(getContext(),"\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be \u09a8\u09be\u09ae \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8.");
            return;
        }
        String forwardToDesignation = selectedSeal.getOfficeUnitOrganogramId();

        // Each CC id gets a trailing comma here; the last one is cut off below, before sending.
        ArrayList<SealInformation> listOfCCs = m_adapterSealList.getSelectedCC();
        String ccDesignations = "";
        for (SealInformation seal : listOfCCs) {
            ccDesignations += seal.getOfficeUnitOrganogramId() + ",";
        }
        String listOfDakId = "";
        String listOfDakType = "";
        // Dak ids and types are joined in the same order, so position k of each list refers to the
        // same dak: rows 101 (Daptorik) and 102 (Nagorik) give "101,102" and "Daptorik,Nagorik".
        ArrayList<DakInfo> listSelectedDak = m_adapterDakList.getSelectedDak();
        for (DakInfo dakInfo : listSelectedDak) {
            listOfDakId += dakInfo.DakId + ",";
            listOfDakType += dakInfo.DakType + ",";
        }
        if(listOfDakId.length()>0){
            listOfDakId = listOfDakId.substring(0,listOfDakId.length()-1);
        }
        if(listOfDakType.length()>0){
            listOfDakType = listOfDakType.substring(0,listOfDakType.length()-1);
        }
        // An empty receiver id gets the same toast as no seal at all.
        if(forwardToDesignation.length()>0){
            // Both branches close the dialog and send; they differ only in trimming the CC list's
            // trailing comma, which exists only when there is at least one CC.
            if(ccDesignations.length()>0) {
                Log.d("CC original:",ccDesignations);
                Log.d("CC substring:",ccDesignations.substring(0,ccDesignations.length()-1));
                //forward


                if (m_dialogDakSend != null) m_dialogDakSend.dismiss();
                sendDak("https://api.nothi.gov.bd/postApiDakForward", listOfDakId, listOfDakType, forwardComment, forwardToDesignation, ccDesignations.substring(0,ccDesignations.length()-1));
            }
            else {
                if (m_dialogDakSend != null) m_dialogDakSend.dismiss();
                sendDak("https://api.nothi.gov.bd/postApiDakForward", listOfDakId, listOfDakType, forwardComment, forwardToDesignation, ccDesignations);

            }
        }
        else {
            Functions.TOAST(getContext(),"\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be \u09a8\u09be\u09ae \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8.");
        }



    }
    /**
     * Posts the forward as form parameters with a 60 second timeout and the default retry count.
     * On success it resets the seal choice, the decision names and the scroll state, then reloads
     * page 1.
     */
    private void sendDak(String url, final String dakId, final String dakType, final String decisionText, final String sealId, final String ccSealId) {
        Log.d("url:", url);
        m_progressDialog.setMessage(getResources().getString(R.string.dak_sending_message));
        showDialog();


        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // Only a reply whose status is "success" counts as sent; any other reply shows
                    // the same failure as a network error.
                    @Override
                    public void onResponse(String response) {
                        //Response from server;
                        Log.d("CC response:", response);
                        // Both a reply with no parsable object and one whose status is anything
                        // else reach this failure toast.
                        if (!replyStatus(response).equals("success")) {
                            Functions.TOAST(getContext(),"\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                            hideDialog();
                            return;
                        }
                        Functions.TOAST(getContext(),"\u09a7\u200d\u09a8\u200d\u09cd\u09af\u09ac\u09be\u09a6, \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                        hideDialog();
                        m_adapterSealList.clearState();
                        m_decisionArray = "";
                        if (m_endlessListener != null) {
                            m_endlessListener.resetState();
                        }
                        // The reload empties the list when its reply arrives, so the forwarded
                        // rows disappear only then.
                        populateDakList(1);



                        // The dialog was already closed in forwardDak before sending; this check
                        // reads the total from before the reload, because populateDakList only
                        // queues a request.
                        if(m_totalDakCount > 0)
                        {
                            if(m_dialogDakSend!=null)
                                m_dialogDakSend.dismiss();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows the same text as a non-success reply and keeps
                        // the list as it was.
                        Functions.TOAST(getContext(),"\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09be\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09c7\u09b0\u09a3 \u0995\u09b0\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                        hideDialog();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key",Constants.api_key);
                // The sender designation comes from m_userOfficeInfo, whereas the seal and
                // decision requests use TempData.selectedDesignationId.
                params.put("user_designation", m_userOfficeInfo.EmployeeDesignationId);
                params.put("data_ref", "api");
                params.put("dak_id", dakId);
                params.put("dak_type", dakType);
                params.put("comment", decisionText);
                params.put("toOfficerId", sealId);
                params.put("cc_designations", ccSealId);
                return params;
            }

        };
        // A 60000 ms initial timeout with the default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }
    /**
     * Posts the comma-joined ids under add_designations_in_seal. On success it shows the server
     * message, closes the employee dialog and fetches the seal list again, which rebuilds the
     * forward dialog's list.
     */
    private void saveEmployeeSeal(final String designations) {

        m_progressDialog.setMessage(getResources().getString(R.string.dak_seal_add_load_message));
        showDialog();


        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.nothi.gov.bd/postApiSealSave",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Response from server;
                        hideDialog();
                        // The progress dialog is closed as soon as any reply arrives, so
                        // getSealInformation later runs without it.
                        Log.d("CC response:", response);
                        try{
                            String status = "";
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(response);
                            status = mainObject.getString("status");
                            if (status.equals("success")) {
                                Functions.TOAST(getContext(),mainObject.getString("message"));
                                // Not null here, because the only caller returns when
                                // m_adapterEmployeeList is null.
                                m_adapterEmployeeList.notifyDataSetChanged();
                                if(m_dialogEmployeeSelection!=null)
                                    m_dialogEmployeeSelection.dismiss();
                                getSealInformation();


                            }
                            else{
                                // A reply without "message" throws JSONException here, and the
                                // catch below only closes the dialog.
                                Functions.TOAST(getContext(), mainObject.getString("message"));
                            }
                        }catch (JSONException | StringIndexOutOfBoundsException e) {
                            hideDialog();
                            e.printStackTrace();
                        }




                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the progress dialog and leaves the employee
                        // dialog open.
                        Functions.TOAST(getContext(),"\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u0982\u09af\u09cb\u099c\u09a8 \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                        hideDialog();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key",Constants.api_key);
                params.put("user_designation", m_userOfficeInfo.EmployeeDesignationId);
                params.put("data_ref", "api");
                params.put("add_designations_in_seal",designations);
                return params;
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }
    /**
     * Posts one seal's organogram id under delete_designations_from_seal. On success the progress
     * dialog stays open and getSealInformation closes it when its own reply arrives.
     */
    private void deleteSeal(final SealInformation seal) {

        m_progressDialog.setMessage(getResources().getString(R.string.dak_seal_delete_load_message));
        showDialog();


        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.nothi.gov.bd/postApiSealDelete",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Response from server;
                        Log.d("CC response:", response);
                        try{
                            String status = "";
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(response);
                            status = mainObject.getString("status");
                            if (status.equals("success")) {
                                Functions.TOAST(getContext(),mainObject.getString("message"));
                                if(m_adapterEmployeeList!=null)
                                    m_adapterEmployeeList.notifyDataSetChanged();
                                // Refetches the seals so the deleted entry leaves the list; a
                                // failure reply, a parse error or a network error closes the
                                // dialog here instead.
                                getSealInformation();


                            }
                            else{
                                Functions.TOAST(getContext(), mainObject.getString("message"));
                                hideDialog();
                            }
                        }catch (JSONException | StringIndexOutOfBoundsException e) {
                            hideDialog();
                            e.printStackTrace();
                        }




                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The seal list is not reloaded after a failure, so the entry stays
                        // visible.
                        Functions.TOAST(getContext(),"\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09b0\u09cd\u09ae\u0995\u09b0\u09cd\u09a4\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf\u0964");
                        hideDialog();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key",Constants.api_key);
                params.put("user_designation", m_userOfficeInfo.EmployeeDesignationId);
                params.put("data_ref", "api");
                params.put("delete_designations_from_seal",seal.getOfficeUnitOrganogramId());
                return params;
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }

    /**
     * Replaces TempData.m_listSealInformation with the seals in the reply and then calls loadSeal
     * to rebuild the forward dialog's list. Every outcome ends in hideDialog, which is what closes
     * the progress dialog left open by deleteSeal.
     */
    private void getSealInformation() {
        String url = "https://api.nothi.gov.bd/dakMovements/apiGetSeal?data_ref=api&user_designation=" + TempData.selectedDesignationId + "&api_key=" + Constants.api_key;
        Log.d("data_ref:", "api");
        Log.d("user_designation:", TempData.selectedDesignationId);

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            Log.d("response2:", response);
                            JSONObject mainObject = new JSONObject(response);
                            String isSuccess = mainObject.getString("status");
                            if (isSuccess.equals("success")) {

                                JSONArray dataList = mainObject.getJSONArray("data");
                                // The shared list is emptied first, so a reply with an empty data
                                // array leaves no seals and loadSeal then only notifies the old
                                // adapter.
                                TempData.m_listSealInformation.clear();

                                if (TempData.m_listSealInformation.size() <= 0) {
                                    for (int j = 0; j < dataList.length(); j++) {
                                        JSONObject sealObject = dataList.getJSONObject(j);
                                        String name_ben = sealObject.getString("name_bng");
                                        String designation_bengali = sealObject.getString("designation_name_bng");
                                        String office_name = sealObject.getString("unit_name_bng");
                                        String office_unit_id = sealObject.getString("office_unit_id");
                                        String office_unit_organogram_id = sealObject.getString("office_unit_organogram_id");
                                        // Each part is trimmed: name "N", designation "D" and unit
                                        // "U" give "N, D, U", and a blank unit gives "N, D".
                                        String sealName = name_ben.trim() + ", " + designation_bengali.trim();
                                        if (office_name.trim().length() > 0)
                                            sealName = name_ben.trim() + ", " + designation_bengali.trim() + ", " + office_name.trim();
                                        SealInformation seal = new SealInformation("", name_ben, sealName, office_unit_id, office_unit_organogram_id);
                                        TempData.m_listSealInformation.add(seal);
                                    }
                                }

                                // Runs even when the forward dialog has never been built; loadSeal
                                // returns at once in that case.
                                loadSeal();

                                hideDialog();


                            } else {
                                if(mainObject.has("message")) {
                                    Functions.TOAST(getContext(), mainObject.getString("message"));
                                }


                                hideDialog();
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            hideDialog();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the progress dialog, with no message and
                        // the seal list unchanged.
                        hideDialog();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }

    /**
     * Fetches the decision names and joins them with "%%" into m_decisionArray: names "A", "B",
     * "C" give "A%%B%%C". It sets the progress message but never shows the dialog, though it does
     * close it on every outcome.
     */
    private void getDecisionList() {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        String url = "https://api.nothi.gov.bd/dakActions/apiDecisions?data_ref=api&user_designation="+ TempData.selectedDesignationId+"&api_key="+ Constants.api_key;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String result = "";
                            String status = "";
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(response);
                            status = mainObject.getString("status");

                            if (status.equals("success")) {
                                // Every entry needs dak_action_name, or the whole reply is dropped
                                // and m_decisionArray keeps its earlier value.
                                JSONArray dakArray = mainObject.getJSONArray("data");
                                m_decisionArray = "";
                                for (int i = 0; i < dakArray.length(); i++) {
                                    JSONObject actionObject = dakArray.getJSONObject(i);
                                    String action = actionObject.getString("dak_action_name");
                                    if (i == 0)
                                        result += action;
                                    else
                                        result += "%%" + action;

                                }
                                m_decisionArray = result;
                                hideDialog();


                            } else {
                                // A failure reply leaves m_decisionArray as it was, which is ""
                                // after a resume.
                                if(mainObject.has("message")) {
                                    Functions.TOAST(getContext(), mainObject.getString("message"));
                                }


                                hideDialog();

                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            hideDialog();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the decision names empty until the next resume.
                        hideDialog();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };

        AppController.getInstance().addToRequestQueue(postRequest, "");
    }

    /**
     * Registered on the seal list in loadSeal; a tap there does nothing in this class.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

    }
}
