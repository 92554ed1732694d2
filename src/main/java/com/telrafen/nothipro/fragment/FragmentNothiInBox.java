/*
 * Shows the signed-in user's nothi inbox as a list that loads ten rows per page from a remote JSON
 * API through the shared Volley queue, with each new page requested as the list scrolls.
 * m_urlNothiList is built by loadNothiList or search and then read by the matching
 * populateNothiList overload. The hasSearch flag stops scroll paging while search results are
 * shown. Tapping a row fetches that nothi's parts and shows the ones on the user's desk in a
 * dialog, and picking one opens ActivityNothiView. setUserOfficeInfo must be called before any
 * load, and the host activity must implement OnNothiInboxAction.
 */
package com.telrafen.nothipro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

public class FragmentNothiInBox extends Fragment{

    ListView m_lvNothiList;
    /**
     * Request URL shared by the list loaders: loadNothiList includes the page number, while search
     * leaves paging out and its filters are appended per request.
     */
    String m_urlNothiList = "";
    int m_currentPageNo = 1;
    /**
     * True after search() and false after loadNothiList; while true, scroll paging loads nothing,
     * so inbox pages never get appended under search results.
     */
    private boolean hasSearch;
    private TextView mTvOtherInbox;
    private TextView mTvOtherInboxCount;
    /**
     * Container for the other-office link and its badge; it is hidden when the count is exactly
     * "0" and shown for any other value.
     */
    ConstraintLayout cl;
    String m_otherOfficeCount = "";

    ArrayList<Nothi> m_modelNothiList;
    AdapterNothiList m_adapterNothiList;
    EndlessScrollingListeners m_endlessListener;
    ProgressDialog m_progressDialog;
    UserOfficeInfo m_userOfficeInfo;
    /**
     * loadNothiList sets this to null, and getNothiParts creates it again when it is null before
     * filling it.
     */
    List<NothiPart> m_modelNothiPartList;
    AdapterNothiPartList m_adapterNothiPartList;
    ActionBar m_actionBar;
    Boolean m_bInitialize = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View m_vwParent =
                inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);
        cl=m_vwParent.findViewById(R.id.id_cl_other_office);
        mTvOtherInboxCount=m_vwParent.findViewById(R.id.badge_notification);
        mTvOtherInbox=m_vwParent.findViewById(R.id.id_tv_other_office_nothi);
        m_lvNothiList = (ListView) m_vwParent.findViewById(R.id.nothi_list_fragment_list_view);
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);
        m_modelNothiList = new ArrayList<>();
        m_modelNothiPartList = new ArrayList<>();
        // The cast means the host must be an AppCompatActivity; any other host throws
        // ClassCastException here.
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mTvOtherInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is assigned in onAttach, which runs before onCreateView, so it is
                // set whenever the host passed the onAttach check.
                if(mInboxActionListener!=null){
                    mInboxActionListener.onOtherOfficeClicked();
                }
            }
        });
        m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
        m_lvNothiList.setAdapter(m_adapterNothiList);

        // Page numbers come from the listener. The callback reports true even during a search,
        // when it skips the load.
        m_endlessListener = new EndlessScrollingListeners() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                m_currentPageNo = page;
                if(!hasSearch){
                    loadNothiList(page);
                }
                return true;
            }
        };

        m_lvNothiList.setOnScrollListener(m_endlessListener);
        m_lvNothiList.setVisibility(View.VISIBLE);
        m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up by position in m_modelNothiList, and its part and
                // office ids build the parts request.
                getNothiParts(m_modelNothiList.get(position));
            }
        });

        m_adapterNothiList.notifyDataSetChanged();
        m_lvNothiList.invalidateViews();
        m_lvNothiList.refreshDrawableState();

        return m_vwParent;
    }
    public void setOtherOfficeCount(String count){
        this.m_otherOfficeCount=count;
    }
    /**
     * cl and the badge are assigned in onCreateView, so this must run after the view exists; a
     * null count throws on equals. A count such as "3" shows the badge with
     * Functions.convertBangla("3").
     */
    public void setOtherOfficeCountWithView(String count){
        this.m_otherOfficeCount=count;
        if(m_otherOfficeCount.equals("0")){
            cl.setVisibility(View.GONE);

        }
        else {
            cl.setVisibility(View.VISIBLE);
            mTvOtherInboxCount.setText(Functions.convertBangla(m_otherOfficeCount));
        }
    }

    /**
     * resetState runs first so the scroll listener starts paging over from the first page,
     * matching the fresh page 1 load.
     */
    public void reloadNothi(){
        if(m_endlessListener != null){
            m_endlessListener.resetState();
        }
        loadNothiList(1);
    }

    /**
     * Does nothing until setUserOfficeInfo has supplied a designation id. For example, pageNo 3
     * adds "&length=10&page=3" to the query. The part list is dropped because it belongs to an
     * older list.
     */
    public void loadNothiList(int pageNo){
        if(m_userOfficeInfo != null)
        {
            hasSearch = false;
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=inbox&api_key=" + Constants.api_key + "&length=10&page=" + pageNo;
            m_bInitialize = true;
            if(m_modelNothiPartList != null)
            {
                m_modelNothiPartList.clear();
                m_modelNothiPartList = null;
            }
            populateNothiList(pageNo);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(m_endlessListener != null){
            m_endlessListener.resetState();
        }
        loadNothiList(1);
        if(m_otherOfficeCount.equals("0")){
            cl.setVisibility(View.GONE);
        }
        else {
            cl.setVisibility(View.VISIBLE);
            mTvOtherInboxCount.setText(Functions.convertBangla(m_otherOfficeCount));
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Exits when the fragment is detached, because getResources would throw. Page 1 clears the
     * model list and the adapter before adding rows, and later pages only append to the adapter,
     * which is how scroll paging grows the list.
     */
    private void populateNothiList(final int page){

        if(! isAdded())
            return;

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                try{
                    Log.d("response:", response);
                    JSONObject jobjResponse;

                    // hideDialog checks isShowing, so calling it again after the call above has no
                    // further effect.
                    hideDialog();

                    if(page == 1){
                        m_modelNothiList.clear();
                        m_adapterNothiList.clearData();
                    }
                    // The response may carry extra text around the JSON object
                    String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    jobjResponse = new JSONObject(jsonString);
                    // Only a "success" status adds rows; any other status shows the server's
                    // "message" when present and leaves the list as it is.
                    String status = jobjResponse.getString("status");

                    if(status.equals("success"))
                    {
                        JSONArray jarrData = jobjResponse.getJSONArray("data");
                        ArrayList<Nothi> modelNothiList = new ArrayList<>();

                        for(int iIndex = 0; iIndex < jarrData.length(); iIndex++)
                        {
                            // Each element of "data" is itself a JSON array holding one row's
                            // columns, decoded by readNothiRow.
                            modelNothiList.add(readNothiRow(jarrData.getJSONArray(iIndex)));
                        }
                        m_adapterNothiList.addItems(modelNothiList);
                        m_lvNothiList.setVisibility(View.VISIBLE);
                    }
                    else{
                        if(jobjResponse.has("message")){
                            Functions.TOAST(getContext(), jobjResponse.getString("message"));
                        }
                    }

                }catch(JSONException | StringIndexOutOfBoundsException e){

                    hideDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The detach check comes before getResources and the Toast, which need an attached
                // activity.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                return new HashMap<String, String>();
            }

        };

        // Caching is off, so every reload and page fetch goes to the network.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    OnNothiInboxAction mInboxActionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosts that do not implement the callback fail at attach time, not later when the
        // other-office link is tapped.
        if (context instanceof OnNothiInboxAction) {
            mInboxActionListener = (OnNothiInboxAction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnNothiInboxAction {
        void onOtherOfficeClicked();
    }

    /**
     * Runs the search built by search(). The search URL has no paging, and the encoded filters are
     * appended to it. The result replaces m_modelNothiList entirely, and reloadNothiList rebuilds
     * the adapter. The status field is not checked: a response without "data" throws JSONException
     * and is caught.
     */
    public void populateNothiList(final String subject, final String nothiNumber, final String from, final String to, final String important){

        if(! isAdded())
            return;

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        // Each filter value goes through FragmentNothiSentBox.encodeParam before it is joined into
        // the query, so an empty filter still sends its key.
        String searchParams = "&subject=" + FragmentNothiSentBox.encodeParam(subject) + "&nothi_no=" + FragmentNothiSentBox.encodeParam(nothiNumber) + "&from=" + FragmentNothiSentBox.encodeParam(from) + "&to=" + FragmentNothiSentBox.encodeParam(to) + "&show_only_important=" + FragmentNothiSentBox.encodeParam(important);

        StringRequest strReq = new StringRequest(Request.Method.POST, m_urlNothiList + searchParams, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                if (!isAdded()) return;
                try{
                    JSONObject jobjResponse;
                    hideDialog();
                    m_modelNothiList.clear();
                    String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    jobjResponse = new JSONObject(jsonString);

                    JSONArray jarrData = jobjResponse.getJSONArray("data");

                    for(int iIndex = 0; iIndex < jarrData.length(); iIndex++)
                    {
                        m_modelNothiList.add(readNothiRow(jarrData.getJSONArray(iIndex)));
                    }

                    // The search path swaps in a new adapter, while paging adds to the existing
                    // one.
                    reloadNothiList();
                    hideDialog();

                }catch(JSONException | StringIndexOutOfBoundsException e){

                    hideDialog();
                    reloadNothiList();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                return new HashMap<String, String>();
            }

        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "");

    }

    /**
     * One row of an own office nothi list (inbox, sent box, sent summary). Column 6 holds
     * "partId/partOfficeId"; without a '/' the office id is empty. An empty or "0" part count
     * (column 2) shows as one.
     */
    public static Nothi readNothiRow(JSONArray row) throws JSONException {
        // For example, column 6 "123/45" gives part id "123" and office id "45", while "123" alone
        // gives part id "123" and an empty office id.
        String[] idParts = row.getString(6).split("/");
        String partCount = row.getString(2);
        // compareTo returning 0 means the text is exactly "0".
        if(partCount.compareTo("0") == 0 || partCount.length() == 0)
            partCount = Functions.convertBangla("1");
        // Columns 1, 3, 4, 5, 7 and 8 go to the Nothi constructor in that order, around the split
        // ids and the adjusted part count. Column 0 is not read.
        return new Nothi(idParts[0], idParts.length > 1 ? idParts[1] : "", row.getString(1), partCount,
                row.getString(3), row.getString(4), row.getString(5), row.getString(7), row.getString(8));
    }


    private void showDialog(){
        // The guard keeps overlapping loads from calling show on a dialog that is already visible.
        if(!m_progressDialog.isShowing()){
            m_progressDialog.show();
        }
    }

    /**
     * An empty model list hides the ListView entirely instead of showing an empty list. Otherwise
     * a new adapter is bound and the list is made visible.
     */
    private void reloadNothiList(){

        if(m_modelNothiList.size() > 0)
        {
            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);

            m_lvNothiList.setVisibility(View.VISIBLE);

            m_adapterNothiList.notifyDataSetChanged();
            m_lvNothiList.invalidateViews();
            m_lvNothiList.refreshDrawableState();

        }
        else {
            m_lvNothiList.setVisibility(View.GONE);
        }

    }

    private void hideDialog(){
        if(m_progressDialog.isShowing()){
            m_progressDialog.dismiss();
        }
    }

    /**
     * loadNothiList silently skips loading without this value, while search and getNothiParts read
     * EmployeeDesignationId directly, so they need it set first.
     */
    public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo){

        m_userOfficeInfo = userOfficeInfo;
    }

    /**
     * GET request whose path carries the part id and part office id. The response is parsed as-is,
     * with no brace trimming. "my_desk" is an object keyed by part id, and "parts_no" is an array
     * of parts, each with "id", "nothi_part_no_bn" and a nested "NothiNotes.subject".
     */
    private void getNothiParts(final Nothi nothi)
    {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        showDialog();

        String strUrl = "https://api.nothi.gov.bd/nothiMasters/ApiNothiParts/" + nothi.getPartId() + "/" + nothi.getPartOfficeId() + "/inbox?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&api_key=" + Constants.api_key;

        StringRequest strReq = new StringRequest(Request.Method.GET, strUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!isAdded()) return;
                try{
                    JSONObject jobjResponse;
                    JSONObject jsonObject;
                    JSONArray jsonArray;


                    // Recreated here because loadNothiList sets the list to null.
                    if(m_modelNothiPartList == null)
                        m_modelNothiPartList = new ArrayList<>();

                    m_modelNothiPartList.clear();

                    String modelId, modelPartNoBn, modelSubject;
                    Log.d("response:", response);

                    jobjResponse = new JSONObject(response);
                    jsonObject = jobjResponse.getJSONObject("my_desk");
                    jsonArray = jobjResponse.getJSONArray("parts_no");

                    for(int iIndex = 0; iIndex < jsonArray.length(); iIndex++){

                        // jobjResponse is reused: first for the element and then for its
                        // NothiNotes object. After the loop it no longer holds the top-level
                        // response.
                        jobjResponse = jsonArray.getJSONObject(iIndex);

                        modelId = jobjResponse.getString("id");
                        modelPartNoBn = jobjResponse.getString("nothi_part_no_bn");
                        jobjResponse = jobjResponse.getJSONObject("NothiNotes");
                        modelSubject = jobjResponse.getString("subject");

                        // Only parts present on the user's desk are listed
                        if(jsonObject.has(modelId)){
                            m_modelNothiPartList.add(new NothiPart(modelId, modelPartNoBn, modelSubject));
                        }
                    }

                    // The dialog opens even when no part matched the desk, showing an empty list.
                    showNothiPart(nothi);
                    hideDialog();
                }catch(JSONException e){

                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) return;
                Log.e("Error: ", "Login Error: " + error.getMessage());
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        } ){
            @Override
            protected Map<String, String> getParams(){
                return new HashMap<String, String>();
            }

        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Full-height dialog listing m_modelNothiPartList with a close button. The adapter reads the
     * same list object that the item click indexes.
     */
    private void showNothiPart(final Nothi nothi){

        final Dialog dialogPartList = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialogPartList.setContentView(R.layout.nothi_part_list_dialog_layout);

        final ListView listNothiPart = (ListView)dialogPartList.findViewById(R.id.list_nothi_part);
        ImageButton btnClose = (ImageButton)dialogPartList.findViewById(R.id.button_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPartList.dismiss();
            }
        });

        m_adapterNothiPartList = new AdapterNothiPartList(getActivity(), m_modelNothiPartList, getActivity().getResources());
        listNothiPart.setAdapter(m_adapterNothiPartList);

        listNothiPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection goes into the static TempData fields, and only the box type and
                // office id travel in the Intent, so ActivityNothiView depends on these
                // assignments happening before startActivity.
                TempData.nothiPartId = nothi.getPartOfficeId();
                TempData.selectedPartId = m_modelNothiPartList.get(position).getId();

                TempData.officeUnitOrganogramId = m_userOfficeInfo.EmployeeDesignationId;

                Intent intent = new Intent(getActivity(), ActivityNothiView.class);
                intent.putExtra("boxType", "InBox");
                intent.putExtra("officeId", nothi.getPartOfficeId());
                startActivity(intent);

                // The dialog is dismissed after the activity is started, so a back press from
                // ActivityNothiView returns to the list and not to the part picker.
                dialogPartList.dismiss();
            }
        });

        dialogPartList.show();
    }

    /**
     * Sets hasSearch before the request so scrolling during or after the search does not append
     * inbox pages. A later loadNothiList or onResume clears the flag and restores the paged inbox.
     */
    public void search(String subject, String nothiNumber, String from, String to, String important){

        hasSearch = true;
        m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&list_type=inbox&api_key=" + Constants.api_key;
        populateNothiList(subject, nothiNumber, from, to, important);
    }

}
