/*
 * Shows a list of summary records fetched from a remote API for the user whose office info was
 * handed in through setUserOfficeInfo, and opens a detail screen when a row is tapped.
 * onCreateView builds the views and calls loadNothiList, which prepares the model list and click
 * handler and then calls populateNothiList. populateNothiList POSTs the request through the shared
 * Volley queue. Its response callback fills m_modelNothiList and hands it to reloadNothiList,
 * which rebuilds the adapter and sets the action bar title. After the first load, onResume repeats
 * the request so the list refreshes whenever the fragment returns to the foreground.
 */
package com.telrafen.nothipro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.ActivityNothiSummaryView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.AdapterNothiSummaryList;
import com.telrafen.nothipro.model.NothiSummary;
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

public class FragmentNothiInboxSummary extends Fragment {
    String m_urlNothiList = "";
    ListView m_lvNothiList = null;
    List<NothiSummary> m_modelNothiList = null;
    AdapterNothiSummaryList m_adapterNothiList = null;
    ProgressDialog m_progressDialog = null;
    UserOfficeInfo m_userOfficeInfo = null;
    ActionBar m_actionBar = null;
    /**
     * Set to true only at the end of a loadNothiList call that had user info, so onResume never
     * sends a request before the URL, model list and click listener exist.
     */
    Boolean m_bInitialize = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is not cancelable, so only hideDialog removes it; every path through the
        // request callbacks ends in hideDialog.
        View view = inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);
        m_lvNothiList = (ListView) view.findViewById(R.id.nothi_list_fragment_list_view);
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);

        // Must run after m_lvNothiList and m_progressDialog are assigned, because it attaches the
        // click listener and populateNothiList shows the dialog.
        loadNothiList();
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        return view;
    }

    /**
     * Does nothing unless setUserOfficeInfo supplied a non-null value before this call; in that
     * case the list stays empty and onResume never fetches.
     */
    public void loadNothiList() {
        if (m_userOfficeInfo != null) {
                m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/apiGetSummaryPartList/1";

            // Drops any previous list so that the click listener and the response callback both
            // work on the one new list created below.
            if (m_modelNothiList != null) {
                m_modelNothiList.clear();
                m_modelNothiList = null;
            }

            m_modelNothiList = new ArrayList<>();
            populateNothiList() ;

            // The position maps straight into m_modelNothiList, which matches what the adapter
            // shows because reloadNothiList builds the adapter from that same list.
            m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the designation id in a static TempData field before the detail
                    // activity starts; the potro id, part number and target office id go in as
                    // intent extras.
                    TempData.officeUnitOrganogramId = m_userOfficeInfo.EmployeeDesignationId;
                    NothiSummary m_NothiSummary = m_modelNothiList.get(i);
                    Intent intent = new Intent(getActivity(), ActivityNothiSummaryView.class);
                    intent.putExtra("nothi_potro_id", m_NothiSummary.getPotroId());
                    intent.putExtra("nothi_part_id", m_NothiSummary.getPartNo());
                    intent.putExtra("to_office_id", m_NothiSummary.getToOfficeId());

                    startActivity(intent);
                }
            }) ;
            m_bInitialize = true ;

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until loadNothiList has run with user info, so the first resume cannot post to
        // an empty URL.
        if( true == m_bInitialize )
            populateNothiList();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a progress dialog still up from a pending request, so it is not left attached
        // once the fragment stops.
        hideDialog();
    }

    public void populateNothiList() {
        // Returns early when the fragment is detached, because getResources and the dialog need a
        // live host activity.
        if ( !isAdded( ))
            return ;

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before the attached check, so it also goes away
                        // when the fragment has been detached meanwhile.
                        hideDialog();
                        if (!isAdded()) return;

                        // Cleared before parsing, so a parse failure leaves an empty list, and
                        // reloadNothiList in the catch block then hides the ListView.
                        m_modelNothiList.clear();

                        try {
                            // Keep only the JSON object part of the response
                            response = response.substring( response.indexOf("{"), response.lastIndexOf("}") + 1) ;
                            // For a response like `xx{"data":[]}yy` the substring step keeps
                            // `{"data":[]}`. With no `{` at all, indexOf returns -1, substring
                            // throws StringIndexOutOfBoundsException, and the catch below handles
                            // it.
                            JSONObject jResponse = new JSONObject(response);
                            JSONArray jarray = jResponse.getJSONArray("data");

                            // Each element of "data" must be an object with all eleven keys; one
                            // missing key throws JSONException and leaves the rest of the rows
                            // out.
                            for ( int i = 0; i < jarray.length(); i++) {
                                JSONObject jsonNothi = jarray.getJSONObject(i);

                                String nothi_potro_id = jsonNothi.getString("nothi_potro_id");
                                String nothi_master_id = jsonNothi.getString("nothi_master_id");
                                String to_office_id = jsonNothi.getString("to_office_id");
                                String nothi_part_no = jsonNothi.getString("nothi_part_no");
                                String subject = jsonNothi.getString("subject");
                                String is_approved = jsonNothi.getString("is_approved");
                                String sarok_no = jsonNothi.getString("sarok_no");
                                String nothi_type = jsonNothi.getString("nothi_type");
                                String nothi_no = jsonNothi.getString("nothi_no");
                                String view_status = jsonNothi.getString("view_status");
                                String issue_date = jsonNothi.getString("issue_date");

                                // The constructor takes is_approved and sarok_no before subject,
                                // which is not the order the values are read above.
                                NothiSummary m_nothi = new NothiSummary(nothi_potro_id, nothi_master_id, to_office_id, nothi_part_no, is_approved, sarok_no, subject, nothi_type, nothi_no, view_status, issue_date) ;
                                m_modelNothiList.add(m_nothi);
                            }

                            reloadNothiList();
                            hideDialog();

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();

                // These values go in the POST form body, unlike the sent-box fragment, which puts
                // them in the query string.
                params.put("user_designation", m_userOfficeInfo.EmployeeDesignationId);
                params.put("api_key", Constants.api_key);
                params.put ("data_ref","api") ;

                return params;
            }
        };

        // Caching is disabled so each resume gets fresh data instead of a stored response.
        strReq.setShouldCache( false );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    private void showDialog() {
        if ( !m_progressDialog.isShowing()) {
            m_progressDialog.show();
        }
    }

    /**
     * With no rows, the ListView is hidden and the title is left unchanged. Otherwise a new
     * adapter replaces the old one and the title gains the row count, e.g. 12 rows give the title
     * string followed by "(" + Functions.convertBangla("12") + ")".
     */
    private void reloadNothiList() {
        if ( m_modelNothiList.size( ) > 0 ) {
            m_adapterNothiList = new AdapterNothiSummaryList(getActivity( ), m_modelNothiList, getResources()) ;
            m_lvNothiList.setAdapter(m_adapterNothiList);
            m_lvNothiList.setVisibility(View.VISIBLE);
            //  update List Title
            String title = getResources( ).getString(R.string.nothi_inbox_summary) + "(" +
                    Functions.convertBangla(Integer.toString(m_modelNothiList.size( ))) + ")";

            // m_actionBar is assigned in onCreateView only after loadNothiList returns, so this
            // guard covers a null action bar.
            if( null != m_actionBar )
                m_actionBar.setTitle(title);

            m_adapterNothiList.notifyDataSetChanged();
            // refresh List data
            m_lvNothiList.invalidateViews( );
            m_lvNothiList.refreshDrawableState( );
        }
        else {
            m_lvNothiList.setVisibility(View.GONE);

        }
    }

    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView triggers the only
     * call to loadNothiList.
     */
    public void setUserOfficeInfo(UserOfficeInfo a_userOfficeInfo) {
        m_userOfficeInfo = a_userOfficeInfo ;
    }

}
