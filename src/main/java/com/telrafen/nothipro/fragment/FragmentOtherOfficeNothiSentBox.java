/*
 * Shows a paged list of nothi records that the user's designation sent to other offices, and lets
 * the user open one. setUserOfficeInfo has to run before onCreateView, because the list, adapter
 * and scroll listener are built only when office info is present, and later loads do nothing
 * without it. Paging goes through loadNothiList, which rebuilds m_urlNothiList with a page number
 * and calls the page form of populateNothiList. Search sets a URL without paging and calls the
 * five-argument form, and hasSearch stops the scroll listener from paging while search results are
 * shown. Tapping a row fetches its parts and shows them in a dialog; picking a part stores ids in
 * TempData and starts ActivityNothiView.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOtherOfficeNothiSentBox extends Fragment {
    /**
     * Rebuilt before each list request: loadNothiList builds it with length and page parameters,
     * and search builds it without them; the search request appends its filters to whatever value
     * is here.
     */
    String m_urlNothiList = "";
    int m_currentPageNo = 1;
    /**
     * Created only in onCreateView when office info is set, which is why onResume and reloadNothi
     * check it for null.
     */
    EndlessScrollingListeners m_endlessListener;

    // List view
    ListView m_lvNothiList = null;
    /**
     * Rows behind the list; row clicks look up the tapped Nothi here by its position.
     */
    ArrayList<Nothi> m_modelNothiList = null;
    AdapterNothiList m_adapterNothiList = null;
    ProgressDialog m_progressDialog = null;
    UserOfficeInfo m_userOfficeInfo = null;

    /**
     * Parts of the tapped nothi; loadNothiList sets it to null, and getNothiParts recreates it
     * when a parts response arrives.
     */
    List<NothiPart> m_modelNothiPartList = null;
    AdapterNothiPartList m_adapterNothiPartList = null;

    ActionBar m_actionBar = null;
    /**
     * True while search results are shown; search sets it and loadNothiList clears it, and while
     * it is true the scroll listener requests no further pages.
     */
    private boolean hasSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);
        // The other-office filter panel in the shared layout is not used by this list, so it is
        // hidden.
        ConstraintLayout filterLayout = (ConstraintLayout) view.findViewById(R.id.id_cl_other_office);
        filterLayout.setVisibility(View.GONE);

        m_lvNothiList = (ListView) view.findViewById(R.id.nothi_list_fragment_list_view);

        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setCancelable(false);

        // Without office info none of the setup below runs, and the list view is left without an
        // adapter or listeners.
        if (m_userOfficeInfo != null) {
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation="
                    + m_userOfficeInfo.EmployeeDesignationId + "&list_type=other_sent&api_key=" + Constants.api_key;

            m_modelNothiList = new ArrayList<Nothi>();
            m_modelNothiPartList = new ArrayList<NothiPart>();

            m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    getNothiParts(m_modelNothiList.get(position));
                }
            });

            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);

            // onLoadMore receives the next page number from EndlessScrollingListeners and returns
            // true even during search, when nothing is loaded.
            m_endlessListener = new EndlessScrollingListeners() {
                @Override
                public boolean onLoadMore(int pageNo, int totalItemCOunt) {
                    m_currentPageNo = pageNo;
                    if (!hasSearch) {
                        loadNothiList(pageNo);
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

            // Load first page
            loadNothiList(1);
        }

        // The host activity has to be an AppCompatActivity or this cast throws; the bar is kept so
        // reloadNothiList can put the search result count in the title, and it may be null.
        m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        return view;
    }

    @Override
    public void onResume() {
        // Resetting the scroll state before reloading page 1 makes the endless listener count
        // pages from the start again.
        super.onResume();
        if (m_endlessListener != null) {
            m_endlessListener.resetState();
        }

        loadNothiList(1);
    }

    /**
     * Same refresh as onResume; it also ends search mode, because loadNothiList clears hasSearch.
     */
    public void reloadNothi(){
        if (m_endlessListener != null) {
            m_endlessListener.resetState();
        }

        loadNothiList(1);
    }

    /**
     * Example: pageNo 3 gives a URL ending in "&length=10&page=3", so each page asks for ten rows.
     * Nothing happens if office info was never set.
     */
    public void loadNothiList(int pageNo) {
        if (m_userOfficeInfo != null) {
            hasSearch = false;
            m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation="
                    + m_userOfficeInfo.EmployeeDesignationId + "&list_type=other_sent&api_key=" + Constants.api_key
                    + "&length=10&page=" + pageNo;

            // Dropping the parts list here means getNothiParts builds a new one on the next tap.
            if (m_modelNothiPartList != null) {
                m_modelNothiPartList.clear();
                m_modelNothiPartList = null;
            }

            populateNothiList(pageNo);
        }
    }

    /**
     * Page 1 replaces the whole list, while higher pages are appended through the adapter as each
     * response arrives.
     */
    public void populateNothiList(final int pageNo) {
        if (!isAdded()) {
            return;
        }

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        StringRequest nothinRequest = new StringRequest(Request.Method.POST,
                m_urlNothiList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        try {
                            // Keeps only the text from the first '{' to the last '}', so a body
                            // like "ok{...}" becomes "{...}". With no '{' the index is -1,
                            // substring throws, and the catch below handles it.
                            String responseText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(responseText);

                            // Only the first page clears old rows, both from the backing list and
                            // from the adapter's data.
                            if (pageNo == 1) {
                                m_modelNothiList.clear();
                                m_adapterNothiList.clearData();
                            }

                            String status = jsonObject.getString("status");

                            // Rows are read only when status is "success"; any other status shows
                            // the server's message if one was sent and leaves the list as it was
                            // after the page 1 clear.
                            if (status.equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                ArrayList<Nothi> newModel = new ArrayList<Nothi>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each row is a positional array: 1 nothi number, 2 subject, 3
                                    // sender, 4 sending date, 6 "partId/partOfficeId".
                                    JSONArray object = jsonArray.getJSONArray(i);

                                    // For example, "15/20" gives part id "15" and office id "20"; a
                                    // value without a '/' gives an empty office id.
                                    String[] arr = object.getString(6).split("/");
                                    String partId = arr[0];
                                    String partOfficeId = arr.length > 1 ? arr[1] : "";

                                    String nothiNumber = object.getString(1);
                                    String subject = object.getString(2);
                                    String sendingDate = object.getString(4);
                                    String from = object.getString(3);
                                    // isPrio is fixed at "0", so the else branch always runs and
                                    // every row gets convertBangla("1") as its part count.
                                    String isPrio = "0";

                                    String partCount = isPrio;

                                    if ("0".compareTo(isPrio) != 0) {
                                        partCount = isPrio;
                                    } else {
                                        partCount = Functions.convertBangla("1");
                                    }

                                    Nothi model = new Nothi(partId, partOfficeId, nothiNumber, partCount, "", subject, from, sendingDate, "");
                                    newModel.add(model);
                                }

                                // This page's rows are handed to the adapter in one batch after
                                // the whole array has been parsed.
                                m_adapterNothiList.addItems(newModel);
                                m_lvNothiList.setVisibility(View.VISIBLE);

                                hideDialog();
                            } else if (jsonObject.has("message")) {
                                String error = jsonObject.getString("message");

                                Functions.TOAST(getContext(), error);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            hideDialog();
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
            // No form fields are sent; every parameter travels in the URL query.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // Adding request to request queue
        nothinRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(nothinRequest, "");
    }

    /**
     * Search form: unlike the paged form, it asks for no page or length, does not check the status
     * field, and shows its results through reloadNothiList, which also puts the row count in the
     * title.
     */
    public void populateNothiList(String searchText, String nothiNo, String fromDate, String toDate,
                                  String importantOnly) {
        if (!isAdded()) {
            return;
        }

        m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
        showDialog();

        // Each filter value is passed through FragmentNothiSentBox.encodeParam, and all five
        // parameter names are appended even when a value is empty.
        String searchSubUrl = "&subject=" + FragmentNothiSentBox.encodeParam(searchText) + "&nothi_no=" + FragmentNothiSentBox.encodeParam(nothiNo) + "&from=" + FragmentNothiSentBox.encodeParam(fromDate) + "&to=" + FragmentNothiSentBox.encodeParam(toDate) + "&show_only_important=" + FragmentNothiSentBox.encodeParam(importantOnly);

        // m_urlNothiList is whatever was built last; search sets it to the URL without page
        // parameters just before calling here.
        StringRequest nothinRequest = new StringRequest(Request.Method.POST,
                m_urlNothiList + searchSubUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        hideDialog();

                        // The list is cleared, and the view told so, before parsing, so a parse
                        // failure leaves it empty.
                        m_modelNothiList.clear();
                        m_adapterNothiList.notifyDataSetChanged();

                        try {
                            String responseText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(responseText);

                            // A body without a "data" array throws JSONException, and the list
                            // stays empty after the clear above.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray object = jsonArray.getJSONArray(i);

                                String[] arr = object.getString(6).split("/");
                                String partId = arr[0];
                                String partOfficeId = arr.length > 1 ? arr[1] : "";

                                String nothiNumber = object.getString(1);
                                String subject = object.getString(2);
                                String sendingDate = object.getString(4);
                                String from = object.getString(3);
                                String isPrio = "0";

                                String partCount = isPrio;

                                if ("0".compareTo(isPrio) != 0) {
                                    partCount = isPrio;
                                } else {
                                    partCount = Functions.convertBangla("1");
                                }

                                Nothi model = new Nothi(partId, partOfficeId, nothiNumber, partCount, "", subject, from, sendingDate, "");
                                // Rows go straight into m_modelNothiList; reloadNothiList then
                                // builds a fresh adapter over it.
                                m_modelNothiList.add(model);
                            }

                            reloadNothiList();

                            hideDialog();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            hideDialog();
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

        // Adding request to request queue
        nothinRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(nothinRequest, "");
    }

    /**
     * The isShowing check keeps a second request from calling show again while the dialog is
     * already up.
     */
    private void showDialog() {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    /**
     * With rows, this installs a new adapter and sets the title to the label plus the count; for
     * 12 rows the count is Functions.convertBangla("12") in parentheses. With no rows the list
     * view is hidden and the title keeps its old text.
     */
    private void reloadNothiList() {
        if (m_modelNothiList.size() > 0) {
            m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
            m_lvNothiList.setAdapter(m_adapterNothiList);
            m_lvNothiList.setVisibility(View.VISIBLE);

            String titleWithCount = getResources().getString(R.string.other_office_prerito_nothi) + "(" + Functions.convertBangla(Integer.toString(m_modelNothiList.size())) + ")";

            if (m_actionBar != null) {
                m_actionBar.setTitle(titleWithCount);
            }

            m_adapterNothiList.notifyDataSetChanged();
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
     * Must be called before the fragment's view is created for the list to be set up; every later
     * load and the parts request also read it.
     */
    public void setUserOfficeInfo(UserOfficeInfo info) {
        m_userOfficeInfo = info;
    }

    // get nothi parts
    private void getNothiParts(final Nothi model) {
        // The tapped row's part id and part office id form the path of the parts request; unlike
        // the list response, this body is parsed as it arrives, without trimming to the braces.
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        showDialog();

        String url = "https://api.nothi.gov.bd/nothiMasters/ApiNothiParts/" + model.getPartId() + "/"
                + model.getPartOfficeId() + "?data_ref=api&user_designation=" + m_userOfficeInfo.EmployeeDesignationId + "&api_key=" + Constants.api_key;

        StringRequest nothinRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        try {
                            // Needed because loadNothiList sets the list to null on each list
                            // load.
                            if (m_modelNothiPartList == null) {
                                m_modelNothiPartList = new ArrayList<NothiPart>();
                            }

                            m_modelNothiPartList.clear();

                            JSONObject jsonObject = new JSONObject(response);
                            // Each entry in "parts_no" must have "id", "nothi_part_no_bn" and a
                            // "NothiNotes" object with "subject"; a missing one throws, and then
                            // only the progress dialog is closed.
                            JSONArray jsonArray = jsonObject.getJSONArray("parts_no");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String id = object.getString("id");
                                String partNo = object.getString("nothi_part_no_bn");
                                JSONObject objectNothiNotes = object.getJSONObject("NothiNotes");
                                String subject = objectNothiNotes.getString("subject");

                                NothiPart model = new NothiPart(id, partNo, subject);
                                m_modelNothiPartList.add(model);
                            }

                            // model here is the tapped Nothi again, since the loop's NothiPart
                            // model went out of scope when the loop ended.
                            showNothiPart(model);
                            m_modelNothiPartList.size();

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

        // Adding request to request queue
        nothinRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(nothinRequest, "");
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a part tap or the close button.
     */
    private void showNothiPart(final Nothi model) {
        final Dialog dialogNothiList = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialogNothiList.setCancelable(false);
        dialogNothiList.setContentView(R.layout.nothi_part_list_dialog_layout);

        ListView lvNothiPartList = (ListView) dialogNothiList.findViewById(R.id.list_nothi_part);

        m_adapterNothiPartList = new AdapterNothiPartList(getActivity(), m_modelNothiPartList, getActivity().getResources());
        lvNothiPartList.setAdapter(m_adapterNothiPartList);

        // Click event for single list row
        lvNothiPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These are the same three TempData fields that FragmentPotrangsho reads to build
                // its potro list request; nothiPartId receives the part office id, and
                // selectedPartId the id of the tapped part.
                TempData.nothiPartId = model.getPartOfficeId();
                TempData.selectedPartId = m_modelNothiPartList.get(position).getId();
                TempData.officeUnitOrganogramId = m_userOfficeInfo.EmployeeDesignationId;

                Intent nothiView = new Intent(getActivity(), ActivityNothiView.class);
                nothiView.putExtra("boxType", "SentBox");
                startActivity(nothiView);

                dialogNothiList.dismiss();
            }
        });

        ImageButton btnClose = (ImageButton) dialogNothiList.findViewById(R.id.button_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNothiList.dismiss();
            }
        });

        dialogNothiList.show();
    }

    /**
     * m_userOfficeInfo must already be set. Search mode stays on until loadNothiList runs, for
     * example through onResume or reloadNothi.
     */
    public void search(String searchText, String nothiNo, String fromDate, String toDate, String importantOnly) {
        hasSearch = true;
        m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation="
                + m_userOfficeInfo.EmployeeDesignationId + "&list_type=other_sent&api_key=" + Constants.api_key;
        populateNothiList(searchText, nothiNo, fromDate, toDate, importantOnly);
    }
}
