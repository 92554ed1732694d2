/*
 * Shows the inbox list of nothi records from another office, fetched from the nothi web API with
 * Volley, and lets the user open one record's parts. onCreateView wires the list, adapter and
 * endless-scroll listener and asks for page one; loadNothiList(int) builds the paged URL in
 * m_urlNothiList and populateNothiList(int) posts it and appends parsed rows. search switches to a
 * filtered, unpaged request whose results replace the list, and sets hasSearch so scrolling stops
 * fetching pages until the next paged load. Tapping a row runs getNothiParts, which fetches the
 * record's parts and shows them in a dialog via showNothiPart; picking a part opens
 * ActivityNothiView. setUserOfficeInfo must be called before any load, because every request URL
 * needs the designation id.
 */
package com.telrafen.nothipro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.ActivityNothiView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.AdapterNothiList;
import com.telrafen.nothipro.adapter.AdapterNothiPartList;
import com.telrafen.nothipro.listeners.EndlessScrollingListeners;
import com.telrafen.nothipro.model.Nothi;
import com.telrafen.nothipro.model.NothiPart;
import com.telrafen.nothipro.model.UserOfficeInfo;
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
 * Host activity must implement OnNothiOtherOfficeInboxAction and be an AppCompatActivity; the
 * dialogs and request callbacks all share the single ProgressDialog and the list fields below.
 */
public class FragmentOtherOfficeNothiInbox extends Fragment {

    /**
     * Set in onAttach from the host context; the header click forwards to it.
     */
    OnNothiOtherOfficeInboxAction mOtherOfficeActionListener;
    private TextView mTvOtherInbox;
    private TextView mTvOtherInboxCount;
    EndlessScrollingListeners m_endlessListener;
    /**
     * m_urlNothiList is rebuilt by each load or search call and read later by populateNothiList.
     * m_otherOfficeCount holds the badge text already passed through Functions.convertBangla.
     */
    String m_urlNothiList = "", m_otherOfficeCount = "";
    ListView m_lvNothiList = null;
    ArrayList<Nothi> m_modelNothiList = null;
    AdapterNothiList m_adapterNothiList = null;
    ProgressDialog m_progressDialog = null;
    UserOfficeInfo m_userOfficeInfo = null;
    List<NothiPart> m_modelNothiPartList = null;
    AdapterNothiPartList m_adapterNothiPartList = null;
    /**
     * Holds the page number most recently requested by the scroll listener.
     */
    int m_currentPageNo = 1;
    /**
     * True after search and reset by loadNothiList(int); while true, onLoadMore fetches nothing,
     * so paged rows are not mixed into search results.
     */
    private boolean hasSearch;
    ActionBar m_actionBar = null;
    /**
     * Set true by both loadNothiList variants once a URL has been built.
     */
    Boolean m_bInitialize = false;

    /**
     * Callback for the header text; onAttach throws unless the host implements it.
     */
    public interface OnNothiOtherOfficeInboxAction {
        void onInboxOfficeClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);
        mTvOtherInboxCount = (TextView) view.findViewById(R.id.badge_notification);
        mTvOtherInbox = (TextView) view.findViewById(R.id.id_tv_other_office_nothi);
        mTvOtherInbox.setText(getResources().getString(R.string.agoto_nothi));
        m_lvNothiList = (ListView) view.findViewById(R.id.nothi_list_fragment_list_view);
        // Not cancelable, so the dialog stays up until a response or error handler calls
        // hideDialog.
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);
        // Cast throws ClassCastException if the host is not an AppCompatActivity; the bar may
        // still be null, which reloadNothiList checks.
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mTvOtherInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOtherOfficeActionListener) {
                    mOtherOfficeActionListener.onInboxOfficeClicked();
                }
            }
        });

        m_modelNothiList = new ArrayList<>();
        m_modelNothiPartList = new ArrayList<>();
        m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getNothiParts(m_modelNothiList.get(position));
            }
        });
        m_adapterNothiList = new AdapterNothiList(getActivity(),
                m_modelNothiList, getResources());
        m_lvNothiList.setAdapter(m_adapterNothiList);

        // The listener supplies the page number to fetch; returning true tells it more data is
        // being loaded.
        m_endlessListener = new EndlessScrollingListeners() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                m_currentPageNo = page;
                if (!hasSearch) {
                    loadNothiList(page);
                }
                return true;
            }
        };

        m_lvNothiList.setOnScrollListener(m_endlessListener);

        m_lvNothiList.setVisibility(View.VISIBLE);
        m_adapterNothiList.notifyDataSetChanged();
        m_lvNothiList.invalidateViews();
        m_lvNothiList.refreshDrawableState();
        m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getNothiParts(m_modelNothiList.get(position));
            }
        });
        // Does nothing if setUserOfficeInfo has not been called yet.
        loadNothiList(1);
        return view;
    }

    /**
     * Only stores the text, so it can run before the view exists; onResume puts it on the badge. A
     * null count keeps the previous value.
     */
    public void setInboxCount(String count) {
        if (count != null) {
            m_otherOfficeCount = Functions.convertBangla(count);
        }
    }

    /**
     * Writes to the badge at once, so it needs onCreateView to have run; before that
     * mTvOtherInboxCount is null.
     */
    public void setInboxCountWithView(String count) {
        m_otherOfficeCount = Functions.convertBangla(count);
        mTvOtherInboxCount.setText(m_otherOfficeCount);
    }

    /**
     * Builds the unpaged URL and swaps both model lists for new empty ones, but sends no request;
     * a later populateNothiList call uses the URL.
     */
    public void loadNothiList() {
        if (m_userOfficeInfo != null) {
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=other&api_key=" + Constants.api_key;
            if (m_modelNothiList != null) {
                m_modelNothiList.clear();
                m_modelNothiList = null;
            }
            if (m_modelNothiPartList != null) {
                m_modelNothiPartList.clear();
                m_modelNothiPartList = null;
            }
            m_modelNothiList = new ArrayList<>();
            m_modelNothiPartList = new ArrayList<>();
            m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getNothiParts(m_modelNothiList.get(position));
                }
            });
            m_bInitialize = true;
        }
    }

    /**
     * Paged load of ten rows: page 2 appends "&length=10&page=2" to the URL. Skipped entirely
     * while m_userOfficeInfo is null.
     */
    public void loadNothiList(int page) {
        if (m_userOfficeInfo != null) {
            hasSearch = false;
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=other&api_key=" + Constants.api_key + "&length=10&page=" + page;
            m_bInitialize = true;
            // The parts list is set to null here; getNothiParts recreates it when needed.
            if (m_modelNothiPartList != null) {
                m_modelNothiPartList.clear();
                m_modelNothiPartList = null;
            }
            // Clearing before the request makes the old rows vanish at once instead of staying
            // until the response arrives.
            if (page == 1) {
                m_modelNothiList.clear();
                m_adapterNothiList.clearData();
            }
            populateNothiList(page);
        }
    }

    /**
     * Resetting the scroll listener restarts its page counting so that scrolling after the reload
     * asks for page 2, not a later page.
     */
    public void reloadNothi(){
        if(m_endlessListener != null){
            m_endlessListener.resetState();
        }
        loadNothiList(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every return to the fragment resets paging, refetches page one and repaints the badge from
     * m_otherOfficeCount.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(m_endlessListener != null){
            m_endlessListener.resetState();
        }
        loadNothiList(1);
        mTvOtherInboxCount.setText(m_otherOfficeCount);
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
     * Throws a RuntimeException when the host does not implement OnNothiOtherOfficeInboxAction, so
     * the cast below cannot fail.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnNothiOtherOfficeInboxAction)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        } else {
            mOtherOfficeActionListener = (OnNothiOtherOfficeInboxAction) context;
        }
    }

    /**
     * Sends the paged request built by loadNothiList(int). Returns early when the fragment is
     * detached, since getResources needs an attached fragment.
     */
    public void populateNothiList(final int page) {
        if (!isAdded()) {
            return;
        }
        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();
        // POST with an empty body; every parameter travels in the query string of m_urlNothiList.
        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                String strJson = "", strMessage = "";
                JSONArray Jarray = null;
                JSONObject jsonObject = null;
                try {
                    // Keeps the text from the first "{" to the last "}", so "xx{...}yy" becomes
                    // "{...}". With no brace, indexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException, which the catch below handles.
                    strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    jsonObject = new JSONObject(strJson);
                    // The first page replaces whatever rows the adapter holds; later pages are
                    // appended.
                    if (page == 1) {
                        m_modelNothiList.clear();
                        m_adapterNothiList.clearData();
                    }
                    if (jsonObject.getString("status").equals("success")) {
                        Jarray = jsonObject.getJSONArray("data");
                        ArrayList<Nothi> nothis = new ArrayList<>();
                        for (int i = 0; i < Jarray.length(); i++) {
                            // Each row is a JSON array. Column 6 holds the part id and office id
                            // joined by "/": "123/45" gives "123" and "45", while "123" alone
                            // gives an empty office id. Columns 1 to 5 are number, part count,
                            // subject, last note date and office unit.
                            JSONArray row = Jarray.getJSONArray(i);
                            String[] arrTemp = row.getString(6).split("/");
                            String partId = arrTemp[0];
                            String partOfficeId = arrTemp.length > 1 ? arrTemp[1] : "";
                            String nothiNumber = row.getString(1);
                            String partCount = row.getString(2);
                            String nothiSubject = row.getString(3);
                            String officeUnitName = row.getString(5);
                            String lastNoteDate = row.getString(4);
                            // The value is discarded, but getString throws JSONException when the
                            // row has fewer than eight entries, and the catch then drops the whole
                            // page.
                            row.getString(7);

                            // An empty or zero value falls back to one
                            if (partCount.compareTo("0") == 0 || partCount.length() == 0) {
                                partCount = Functions.convertBangla("1");
                            }
                            Nothi modelNothi = new Nothi(partId, partOfficeId, nothiNumber, partCount, "", nothiSubject, officeUnitName, lastNoteDate, "");
                            nothis.add(modelNothi);
                        }

                        // Rows go to the adapter in one batch after the loop, so a parse error
                        // leaves the list unchanged.
                        m_adapterNothiList.addItems(nothis);
                        m_lvNothiList.setVisibility(View.VISIBLE);
                        hideDialog();
                    } else {
                        if (jsonObject.has("message")) {
                            strMessage = jsonObject.getString("message");
                            Functions.TOAST(getContext(), strMessage);
                        }
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Sends a filtered search to m_urlNothiList plus encoded subject, number, date range and
     * importance filters, so search must have set the base URL first.
     */
    public void populateNothiList(String subject, String nothiNo, String fromDate, String toDate, String showOnlyImportant) {
        if (!isAdded()) {
            return;
        }
        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();
        String url = "&subject=" + FragmentNothiSentBox.encodeParam(subject) + "&nothi_no=" + FragmentNothiSentBox.encodeParam(nothiNo) + "&from=" + FragmentNothiSentBox.encodeParam(fromDate) + "&to=" + FragmentNothiSentBox.encodeParam(toDate) + "&show_only_important=" + FragmentNothiSentBox.encodeParam(showOnlyImportant);
        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                hideDialog();
                String strJson = "";
                // Search results replace the list; it is emptied before parsing, so a failed parse
                // leaves it empty.
                m_modelNothiList.clear();
                m_adapterNothiList.notifyDataSetChanged();
                JSONArray Jarray = null;
                JSONObject jsonObject = null;
                try {
                    strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    jsonObject = new JSONObject(strJson);
                    // Unlike the paged path, status is not checked; a body without "data" throws
                    // JSONException and is handled by the catch.
                    Jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONArray row = Jarray.getJSONArray(i);
                        Nothi modelNothi = null;
                        String[] arrTemp = row.getString(6).split("/");
                        String partId = arrTemp[0];
                        String partOfficeId = arrTemp.length > 1 ? arrTemp[1] : "";
                        String nothiNumber = row.getString(1);
                        String partCount = row.getString(2);
                        String nothiSubject = row.getString(3);
                        String officeUnitName = row.getString(5);
                        String lastNoteDate = row.getString(4);
                        row.getString(7);

                        // An empty or zero value falls back to one
                        if (partCount.compareTo("0") == 0 || partCount.length() == 0) {
                            partCount = Functions.convertBangla("1");
                        }
                        modelNothi = new Nothi(partId, partOfficeId, nothiNumber, partCount, "", nothiSubject, officeUnitName, lastNoteDate, "");
                        m_modelNothiList.add(modelNothi);
                    }
                    // Rebuilds the adapter from the filled list and sets the action bar title to
                    // the result count.
                    reloadNothiList();
                    hideDialog();
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Guarded so repeated calls from overlapping requests don't show the same dialog twice.
     */
    private void showDialog() {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    /**
     * Puts a fresh adapter over m_modelNothiList. With seven rows the title is the
     * other_office_agoto_nothi text followed by the converted "7" in parentheses. An empty list
     * hides the ListView and leaves the title unchanged.
     */
    private void reloadNothiList() {
        if (m_modelNothiList.size() > 0) {
            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);
            m_lvNothiList.setVisibility(View.VISIBLE);
            String title = getResources().getString(R.string.other_office_agoto_nothi) + "(" + Functions.convertBangla(Integer.toString(m_modelNothiList.size())) + ")";
            if (m_actionBar != null)
                m_actionBar.setTitle(title);
            m_adapterNothiList.notifyDataSetChanged();
            m_lvNothiList.invalidateViews();
            m_lvNothiList.refreshDrawableState();
        } else {
            m_lvNothiList.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded so the several handlers that call it can do so more than once safely for the dialog
     * state.
     */
    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    /**
     * Must be called before loading or searching: loadNothiList skips work while this is null, and
     * getNothiParts and search read its designation id directly.
     */
    public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo) {
        this.m_userOfficeInfo = userOfficeInfo;
    }

    /**
     * GETs the parts of one record, with part id and office id as path segments, then shows them
     * in a dialog.
     */
    private void getNothiParts(final Nothi nothi) {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        showDialog();
        String url = "https://api.nothi.gov.bd/nothiMasters/ApiNothiParts/" + nothi.getPartId() + "/" + nothi.getPartOfficeId() + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&api_key=" + Constants.api_key;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;

                try {
                    // The list may be null here because loadNothiList(int) sets it to null.
                    if (m_modelNothiPartList == null) m_modelNothiPartList = new ArrayList<>();
                    m_modelNothiPartList.clear();
                    // The whole response is parsed as JSON, with no trimming to the braces as in
                    // the list requests.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject myDesk = jsonObject.getJSONObject("my_desk");
                    JSONArray partNoArray = jsonObject.getJSONArray("parts_no");
                    for (int i = 0; i < partNoArray.length(); i++) {
                        JSONObject jsonPartNo = partNoArray.getJSONObject(i);
                        String pid = jsonPartNo.getString("id");
                        String nothiPartNo = jsonPartNo.getString("nothi_part_no_bn");
                        JSONObject nothiNotes = jsonPartNo.getJSONObject("NothiNotes");
                        String subject = nothiNotes.getString("subject");
                        // Keeps only parts whose id is a key in my_desk: with parts "10" and "11"
                        // and my_desk holding only "11", the dialog lists just part 11. The dialog
                        // is still shown when none match.
                        if (myDesk.has(pid)) {
                            m_modelNothiPartList.add(new NothiPart(pid, nothiPartNo, subject));
                        }
                    }
                    showNothiPart(nothi);
                    hideDialog();
                } catch (JSONException e) {
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.e("Error: ", "Login Error: " + error.getMessage());
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Builds a full-height dialog over m_modelNothiPartList; the close button only dismisses it.
     */
    private void showNothiPart(final Nothi nothi) {
        final Dialog dialogNothiPartList = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialogNothiPartList.setContentView(R.layout.nothi_part_list_dialog_layout);
        final ListView lvNothiParts = (ListView) dialogNothiPartList.findViewById(R.id.list_nothi_part);
        ImageButton btnClose = (ImageButton) dialogNothiPartList.findViewById(R.id.button_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNothiPartList.dismiss();
            }
        });
        m_adapterNothiPartList = new AdapterNothiPartList(getActivity(), m_modelNothiPartList, getActivity().getResources());
        lvNothiParts.setAdapter(m_adapterNothiPartList);
        lvNothiParts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The TempData fields are set before startActivity, so they are in place when
                // ActivityNothiView starts; the office id also travels as the "officeId" extra.
                TempData.nothiPartId = nothi.getPartOfficeId();
                TempData.selectedPartId = m_modelNothiPartList.get(position).getId();
                TempData.officeUnitOrganogramId = m_userOfficeInfo.EmployeeDesignationId;
                Intent nothiView = new Intent(getActivity(), ActivityNothiView.class);
                nothiView.putExtra("boxType", "InBox");
                nothiView.putExtra("officeId", nothi.getPartOfficeId());
                startActivity(nothiView);
                dialogNothiPartList.dismiss();
            }
        });
        dialogNothiPartList.show();
    }

    /**
     * Uses the unpaged URL and sets hasSearch, so search results stay until loadNothiList(int)
     * runs, as onResume and reloadNothi do. Needs m_userOfficeInfo to be set.
     */
    public void search(String subject, String nothiNo, String fromDate, String toDate, String showOnlyImportant) {
        hasSearch = true;
        m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation=" +
                m_userOfficeInfo.EmployeeDesignationId + "&list_type=other&api_key=" + Constants.api_key;
        populateNothiList(subject, nothiNo, fromDate, toDate, showOnlyImportant);
    }
}
