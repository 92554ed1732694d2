/*
 * Shows a paged list of sent records for the user set through setUserOfficeInfo, with a filtered
 * search and a dialog for picking a part before a detail screen opens. onCreateView sets up the
 * adapter, an endless-scroll listener that asks for further pages through loadNothiList, and the
 * first page request. The paged path (loadNothiList, then the private populateNothiList(int)) adds
 * rows through the adapter. The search path (search, then populateNothiList with filters) refills
 * m_modelNothiList and rebuilds the adapter in reloadNothiList. The hasSearch flag stops the
 * scroll listener from mixing unfiltered pages into search results. Tapping a row calls
 * getNothiParts, whose GET response feeds showNothiPart's dialog, and picking a part there starts
 * ActivityNothiView.
 */
package com.telrafen.nothipro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNothiSentBox extends Fragment {

    EndlessScrollingListeners m_endlessListener;
    String m_urlNothiList = "";
    ListView m_lvNothiList = null;
    ArrayList<Nothi> m_modelNothiList = null;
    AdapterNothiList m_adapterNothiList = null;
    /**
     * Records the last page number the scroll listener asked for; the requests take their page
     * from the argument instead.
     */
    int m_currentPageNo = 1;
    ProgressDialog m_progressDialog = null;
    UserOfficeInfo m_userOfficeInfo = null;
    /**
     * Set to null on each list load and recreated on demand in getNothiParts, so code reading it
     * must come after a parts response.
     */
    List<NothiPart> m_modelNothiPartList = null;
    AdapterNothiPartList m_adapterNothiPartList = null;
    ActionBar m_actionBar = null;
    /**
     * True after search runs and false again after any loadNothiList call; while it is true,
     * scroll-triggered page loads are skipped.
     */
    private boolean hasSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);
        m_lvNothiList = (ListView) view.findViewById(R.id.nothi_list_fragment_list_view);
        ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.id_cl_other_office);
        // The other-office section of the shared layout is hidden because this fragment does not
        // use it.
        layout.setVisibility(View.GONE);
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);

        if (m_userOfficeInfo != null) {
            // Built without length or page; loadNothiList replaces it with a paged URL before any
            // request is sent.
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList" + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=sent" + "&api_key=" + Constants.api_key;
            m_modelNothiList = new ArrayList<>();
            m_modelNothiPartList = new ArrayList<>();

            m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Nothi m_Nothi = m_modelNothiList.get(i);
                    getNothiParts(m_Nothi);
                }
            });

            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);


            // Each scroll-triggered load asks for one more page of ten rows, unless a search
            // result is on screen, where pages are not added.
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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Nothi m_Nothi = m_modelNothiList.get(i);
                    getNothiParts(m_Nothi);
                }
            });

            // Loads the first page when the view is created; onResume, which runs next, resets the
            // scroll listener and requests page 1 again.
            loadNothiList(1);
        }


        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        return view;
    }

    /**
     * Resets the scroll listener and loads page 1 again, which clears and refills the list.
     */
    public void reloadNothi() {
        if (m_endlessListener != null) {
            m_endlessListener.resetState();
        }
        loadNothiList(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener exists only if onCreateView had user info, hence the null check before
        // resetState.
        if (m_endlessListener != null) {
            m_endlessListener.resetState();
        }
        loadNothiList(1);
    }

    /**
     * Every paged load clears the search flag and the cached part list, so an earlier search
     * result or part selection does not carry over. All parameters, including length=10 and the
     * page number, travel in the query string.
     */
    public void loadNothiList(int page) {
        if (m_userOfficeInfo != null) {
            hasSearch = false;
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList" + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=sent" + "&api_key=" + Constants.api_key + "&length=10&page=" + page;
            if (m_modelNothiPartList != null) {
                m_modelNothiPartList.clear();
                m_modelNothiPartList = null;
            }
            populateNothiList(page);
        }
    }

    /**
     * page is final because the response callback reads it to decide between replacing the list
     * (page 1) and appending to it (later pages).
     */
    private void populateNothiList(final int page) {
        if (!isAdded())
            return;

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        try {
                            // Clears both the model list and the adapter before parsing, so a
                            // malformed first page leaves the list empty.
                            if (page == 1) {
                                m_modelNothiList.clear();
                                m_adapterNothiList.clearData();

                            }
                            // Keep only the JSON object part of the response
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jResponse = new JSONObject(response);

                            JSONArray jarray = jResponse.getJSONArray("data");
                            ArrayList<Nothi> dataNothi = new ArrayList<>();

                            for (int i = 0; i < jarray.length(); i++) {
                                // Each row in "data" is a JSON array, not an object;
                                // FragmentNothiInBox.readNothiRow turns it into a Nothi.
                                dataNothi.add(FragmentNothiInBox.readNothiRow(jarray.getJSONArray(i)));
                            }

                            // Rows are collected first and added through the adapter in one call,
                            // so a parse error midway adds nothing from this page.
                            m_adapterNothiList.addItems(dataNothi);
                            m_lvNothiList.setVisibility(View.VISIBLE);
                            hideDialog();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {

                            hideDialog();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Sends an empty form body; the request parameters are all in the URL.
                return new HashMap<String, String>();
            }
        };

        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }


    /**
     * The filter values are URL-encoded and appended to the current m_urlNothiList, so search must
     * set the base URL first. Unlike the paged path, this checks "status", fills m_modelNothiList
     * directly and rebuilds the adapter through reloadNothiList.
     */
    public void populateNothiList(String subject, String nothi_no, String from_date, String to_date, String show_important) {
        if (!isAdded())
            return;

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        // A local copy keeps the filters out of m_urlNothiList, so a later search starts again
        // from the bare base URL.
        String urlNothiApi = m_urlNothiList;
        urlNothiApi += "&subject=" + encodeParam(subject);
        urlNothiApi += "&nothi_no=" + encodeParam(nothi_no);
        urlNothiApi += "&from=" + encodeParam(from_date);
        urlNothiApi += "&to=" + encodeParam(to_date);
        urlNothiApi += "&show_only_important=" + encodeParam(show_important);

        StringRequest strReq = new StringRequest(Request.Method.POST, urlNothiApi,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (!isAdded()) return;

                        // Cleared before parsing, so both a failed status and a parse error end
                        // with reloadNothiList hiding the empty ListView.
                        m_modelNothiList.clear();

                        try {
                            // Keep only the JSON object part of the response
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jResponse = new JSONObject(response);

                            String status = jResponse.getString("status");
                            // Any status other than "success" refreshes the list as empty and
                            // shows the server's "message", if there is one, as a toast.
                            if (status.equals("success")) {
                                JSONArray jarray = jResponse.getJSONArray("data");

                                for (int i = 0; i < jarray.length(); i++) {
                                    m_modelNothiList.add(FragmentNothiInBox.readNothiRow(jarray.getJSONArray(i)));
                                }

                                reloadNothiList();
                                hideDialog();

                            } else {
                                reloadNothiList();
                                if (jResponse.has("message")) {
                                    Functions.TOAST(getContext(), jResponse.getString("message"));
                                }
                            }

                        } catch (JSONException | StringIndexOutOfBoundsException e) {

                            hideDialog();
                            reloadNothiList();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to nothi master url
                return new HashMap<String, String>();
            }
        };

        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    // Encodes a value for use in the query string
    static String encodeParam(String value) {
        // String.valueOf turns a null argument into the text "null", so a null filter is sent as
        // "null" and not left out; e.g. "a b" encodes to "a+b". UTF-8 is always present on the
        // platform, so the fallback that returns the raw value is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void showDialog() {
        if (!m_progressDialog.isShowing()) {
            m_progressDialog.show();
        }
    }

    /**
     * Used only by the search path. With no rows, it hides the ListView. Otherwise it rebuilds the
     * adapter from m_modelNothiList and sets a title holding the count; e.g. 3 rows give the title
     * string + "(" + Functions.convertBangla("3") + ")".
     */
    private void reloadNothiList() {
        if (m_modelNothiList.size() > 0) {
            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);
            m_lvNothiList.setVisibility(View.VISIBLE);
            //  update List Title
            String title = getResources().getString(R.string.prerito_nothi) + "(" +
                    Functions.convertBangla(Integer.toString(m_modelNothiList.size())) + ")";

            if (null != m_actionBar) {
                m_actionBar.setTitle(title);
            }

            m_adapterNothiList.notifyDataSetChanged();
            // refresh List data
            m_lvNothiList.invalidateViews();
            m_lvNothiList.refreshDrawableState();
        } else {
            m_lvNothiList.setVisibility(View.GONE);
        }
    }

    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    /**
     * Must be set before onCreateView; otherwise no listeners, adapter or requests are set up, and
     * a later search would read a null m_userOfficeInfo.
     */
    public void setUserOfficeInfo(UserOfficeInfo a_userOfficeInfo) {
        m_userOfficeInfo = a_userOfficeInfo;
    }

    /**
     * Uses the row's part id and part office id as path segments and sends the designation and key
     * in the query string. Unlike the list requests, the response is parsed whole without trimming
     * to braces.
     */
    private void getNothiParts(final Nothi nothi) {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        showDialog();
        String m_urlNothiParts = "https://api.nothi.gov.bd/nothiMasters/ApiNothiParts/" + nothi.getPartId() + "/" +
                nothi.getPartOfficeId() + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&api_key=" + Constants.api_key;
        StringRequest strReq = new StringRequest(Request.Method.GET, m_urlNothiParts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    // Recreated here because each list load sets the field to null.
                    if (m_modelNothiPartList == null) {
                        m_modelNothiPartList = new ArrayList<>();
                    }
                    m_modelNothiPartList.clear();

                    JSONObject obj = new JSONObject(response);
                    // Each "parts_no" entry needs "id", "nothi_part_no_bn" and a "NothiNotes"
                    // object with "subject". Any missing key throws JSONException, the dialog is
                    // hidden and no part list opens.
                    JSONArray response_data_array = obj.getJSONArray("parts_no");
                    for (int i = 0; i < response_data_array.length(); i++) {
                        JSONObject data = response_data_array.getJSONObject(i);
                        String part_no_id = data.getString("id");
                        String part_no_bn = data.getString("nothi_part_no_bn");

                        JSONObject nothi_note = data.getJSONObject("NothiNotes");
                        String nothi_subject = nothi_note.getString("subject");

                        NothiPart m_nothiPart = new NothiPart(part_no_id, part_no_bn, nothi_subject);

                        m_modelNothiPartList.add(m_nothiPart);
                    }

                    // The dialog opens only after every part parsed, so its adapter sees the full
                    // list.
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
                // Posting params to nothi master url
                return new HashMap<String, String>();
            }

        };
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }


    private void showNothiPart(final Nothi nothi) {
        // Not cancelable, so it closes only by choosing a part or pressing the close button.
        final Dialog dialogNothiPartList = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialogNothiPartList.setCancelable(false);
        dialogNothiPartList.setContentView(R.layout.nothi_part_list_dialog_layout);

        ListView lvNothiPartList = (ListView) dialogNothiPartList.findViewById(R.id.list_nothi_part);
        m_adapterNothiPartList = new AdapterNothiPartList(getActivity(), m_modelNothiPartList, getActivity().getResources());
        lvNothiPartList.setAdapter(m_adapterNothiPartList);
        lvNothiPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the activity starts, the row's part office id, the chosen part's id and
                // the designation id go into static TempData fields, and the box type and office
                // id go in as intent extras.
                TempData.nothiPartId = nothi.getPartOfficeId();
                TempData.selectedPartId = m_modelNothiPartList.get(position).getId();
                TempData.officeUnitOrganogramId = m_userOfficeInfo.EmployeeDesignationId;
                Intent intent = new Intent(getActivity(), ActivityNothiView.class);
                intent.putExtra("boxType", "SentBox");
                intent.putExtra("officeId", nothi.getPartOfficeId());
                startActivity(intent);
                dialogNothiPartList.dismiss();
            }
        });

        ImageButton imgClose = (ImageButton) dialogNothiPartList.findViewById(R.id.button_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNothiPartList.dismiss();
            }
        });

        dialogNothiPartList.show();

    }

    /**
     * Sets hasSearch so that scrolling does not append unfiltered pages. It resets the base URL
     * without paging parameters and then runs the filtered request, so every search returns a
     * single unpaged result set.
     */
    public void search(String subject, String nothi_no, String from_date, String to_date, String show_important) {
        hasSearch = true;

        m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList" + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=sent&api_key=" + Constants.api_key;
        populateNothiList(subject, nothi_no, from_date, to_date, show_important);
    }
}
