/*
 * Lists, a page at a time, the daks that one designation sent. setUserOfficeInfo must come first;
 * onCreateView then builds the adapter, the row click handler and the endless-scroll listener, and
 * every onResume reloads page 1. Each reply becomes adapter rows plus row keys in m_listDak. Page
 * 1 clears both first, and later pages append to them. search swaps in a request filtered by
 * subject and stops paging until setDefaultStatus clears it. A subclass sets the group, box type,
 * title and empty text in its constructor to reuse this for another box.
 */
package com.telrafen.nothipro.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.ActivityDakList;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.AdapterDakSentList;
import com.telrafen.nothipro.listeners.EndlessScrollingListeners;
import com.telrafen.nothipro.model.DakInfo;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.volley.AppController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent box of one user designation: the daks it forwarded, with their receivers. It pages like
 * the inbox and opens a row in the viewer, which offers no send, archive or nothijat here.
 */
public class FragmentDakSentBox extends Fragment {
    /** The APIDakList dak_group, the viewer's boxType, the title and the empty-box text. */
    String m_dakGroup = "sent";
    String m_boxType = "SentBox";
    int m_titleId = R.string.drawer_prerito_dak;
    String m_emptyText = "প্রেরিত ডাক নেই";
    /**
     * Built only when m_userOfficeInfo is set; otherwise it stays null, which onResume checks.
     */
    EndlessScrollingListeners m_endlessListener;
    /**
     * The URL of the latest request, rebuilt on every load.
     */
    String m_urlDakList = "";
    /**
     * The page last asked for by scrolling; it is passed to the viewer with a tapped row.
     */
    int m_currentPageNo=1;
    /**
     * recordsTotal from the last successful reply, shown in the title and passed to the viewer.
     */
    int m_totalDakCount = 0;
    String searchKey = "";
    /**
     * While true, scrolling asks for no more pages, and each load passes searchKey to the URL
     * builder.
     */
    boolean hasSearch = false;
    TextView mEmptyBoxView;
    ListView m_lvDakList = null;
    AdapterDakSentList m_adapterDakList = null;
    ProgressDialog m_progressDialog = null;
    TextView mTitleTextView;
    UserOfficeInfo m_userOfficeInfo = null;
    /**
     * One "id#type#designation#archive" string per loaded row, in row order.
     */
    ArrayList<String> m_listDak = new ArrayList<>();
    ActionBar m_actionBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dak_fragment_inbox_layout, container, false);
        m_lvDakList = (ListView) view.findViewById(R.id.dak_list_inbox);
        mEmptyBoxView = (TextView) view.findViewById(R.id.emptyDakInBox);
        mEmptyBoxView.setText(m_emptyText);
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);
        // The adapter and both listeners need the designation, so they are only made once it has
        // been set.
        if (m_userOfficeInfo != null) {
            m_adapterDakList = new AdapterDakSentList(getActivity(), new ArrayList<DakInfo>(), 1, getResources(), null);
            m_lvDakList.setAdapter(m_adapterDakList);
            m_lvDakList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The viewer gets the tapped row, its position, the current page, the total
                    // and the key list. m_boxType names this box to it.
                    FragmentDakInBox.openDakView(FragmentDakSentBox.this, m_boxType, m_adapterDakList.getItemAtPos(i), m_userOfficeInfo.EmployeeDesignationId, i, m_currentPageNo, m_totalDakCount, m_listDak);
                }
            });
            // Paging is skipped during a search, which returns everything in one request.
            m_endlessListener = new EndlessScrollingListeners() {
                @Override
                public boolean onLoadMore(int page, int totalItemCount) {
                    // The page is recorded even when a search skips the request.
                    m_currentPageNo = page;
                    if (!hasSearch) {
                        populateDakList(page);
                    }

                    return true;
                }
            };
            m_lvDakList.setOnScrollListener(m_endlessListener);
        }
        // The action bar and the title view both come from the host, which must be an
        // ActivityDakList or the cast fails.
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mTitleTextView = ((ActivityDakList) getActivity()).getTitleTextView();
        // The title starts without a count, and the reply adds one.
        mTitleTextView.setText(getResources().getString(m_titleId));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is reset together with the page-1 reload, so paging starts over each
        // time the box comes back into view.
        if (m_endlessListener != null) m_endlessListener.resetState();
        populateDakList(1);
    }

    public void populateDakList(final int page) {
        // getResources would throw once the fragment is detached, so a load asked for at that
        // point is dropped.
        if(!isAdded())
            return;
        m_progressDialog.setMessage(getResources().getString(R.string.progress_message));
        showDialog();
        // Built by the inbox's shared helper from this box's group, the designation, the search
        // state and the page.
        m_urlDakList = FragmentDakInBox.dakListUrl(m_dakGroup, m_userOfficeInfo.EmployeeDesignationId, hasSearch, searchKey, page);
        StringRequest postRequest = new StringRequest(Request.Method.GET, m_urlDakList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before the isAdded check, so the dialog is not left up after the
                        // fragment has gone.
                        hideDialog();
                        // The box may have been replaced by another while this page was loading.
                        if(!isAdded())
                            return;
                        // Page 1 is a fresh load, from a resume or a new search, so the old rows
                        // and keys are dropped. Any other page appends to them.
                        if(page==1) {
                            m_adapterDakList.clearItem();
                            m_listDak.clear();
                            m_currentPageNo = 1;
                        }

                        Log.d("Response2:", response);
                        try {
                            // Trims the text outside the outermost braces. A reply with no '{'
                            // makes substring throw, and the catch turns that into the connection
                            // error toast.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(response);
                            if (mainObject.getString("status").equals("success")) {
                                m_totalDakCount = mainObject.getInt("recordsTotal");
                                JSONObject data = mainObject.getJSONObject("data");
                                // The empty view is attached only when a page comes back with an
                                // empty dak_list, so the empty-box text can show in place of the
                                // rows.
                                if (data.getJSONArray("dak_list").length() == 0) {
                                    m_lvDakList.setEmptyView(mEmptyBoxView);
                                }
                                m_adapterDakList.addItems(FragmentDakInBox.readDakList(data, m_userOfficeInfo.EmployeeDesignationId, m_listDak, true));

                                if (m_adapterDakList.getCount() > 0) {
                                    m_lvDakList.setVisibility(View.VISIBLE);
                                    // Example: recordsTotal 12 gives the title string followed by
                                    // 12 in Bangla digits in brackets. The action bar's own title
                                    // is blanked, so only the custom title view shows it.
                                    String titleText = getResources().getString(m_titleId) + "(" +Functions.convertBangla( String.valueOf(m_totalDakCount)) + ")";
                                    if (mTitleTextView != null) {
                                        m_actionBar.setTitle("");
                                        mTitleTextView.setText(titleText);
                                    }

                                } else {
                                    m_lvDakList.setVisibility(View.GONE);

                                }

                            } else {
                                if(mainObject.has("message")) {
                                    // A failed status shows the server's message if one was sent,
                                    // and the list is left as it is, apart from the page-1
                                    // clearing above.
                                    Functions.TOAST(getContext(), mainObject.getString("message"));
                                }
                            }


                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Functions.TOAST(getContext(),getResources().getString(R.string.connection_error));
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Checked after the dialog is hidden, as in the success path, because the toast
                // needs the fragment's context.
                if(!isAdded())
                    return;
                Functions.TOAST(getContext(), getResources().getString(R.string.connection_error));

            }
        });
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }

    private void showDialog() {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    private void hideDialog() {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    /**
     * Must be called before onCreateView, otherwise no adapter is built.
     */
    public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo) {
        m_userOfficeInfo = userOfficeInfo;
    }

    public void search(String subject) {
        // Starts a fresh page-1 load with the subject as key, and the reply's page-1 branch clears
        // the previous rows.
        hasSearch = true;
        searchKey = subject;
        populateDakList(1);

    }

    /**
     * Clears only the search state and does not reload. The full box comes back on the next
     * populateDakList(1), such as the one in onResume.
     */
    public void setDefaultStatus(){
        hasSearch = false;
        searchKey="";
    }
}
