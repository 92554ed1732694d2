/*
 * Fetches a list of nothi records for the user's designation from a remote API and shows them in a
 * list view, titling the action bar with the count. setUserOfficeInfo has to be called before the
 * view is created, because loadNothiList does nothing while the office info is null. loadNothiList
 * builds the request URL, resets both model lists, starts the request through populateNothiList
 * and sets the initialized flag. After that flag is set, onResume fetches again. Each response
 * refills m_modelNothiList, and reloadNothiList then rebuilds the adapter.
 */
package com.telrafen.nothipro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.telrafen.nothipro.ActivityNothiView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.AdapterNothiList;
import com.telrafen.nothipro.adapter.AdapterNothiPartList;
import com.telrafen.nothipro.model.Nothi;
import com.telrafen.nothipro.model.NothiPart;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNothiSentSummary extends Fragment {
  /**
   * Stays empty until loadNothiList runs with office info set, so populateNothiList reads it only
   * after that.
   */
  String m_urlNothiList = "";
  ListView m_lvNothiList = null;
  ArrayList<Nothi> m_modelNothiList = null;
  AdapterNothiList m_adapterNothiList = null;
  ProgressDialog m_progressDialog = null;
  UserOfficeInfo m_userOfficeInfo = null;
  List<NothiPart> m_modelNothiPartList = null;
  AdapterNothiPartList m_adapterNothiPartList = null;
  ActionBar m_actionBar = null;
  /**
   * Set only after the URL and lists exist, so onResume never fires a request against an empty URL
   * or null lists.
   */
  Boolean m_bInitialize = false;

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.nothi_list_fragment_layout, container, false);

    // The other-office panel in the shared layout is hidden, since this screen has no use for it.
    ConstraintLayout constraintLayout = (ConstraintLayout)view.findViewById(R.id.id_cl_other_office);
    constraintLayout.setVisibility(View.GONE);

    m_lvNothiList = (ListView)view.findViewById(R.id.nothi_list_fragment_list_view);

    m_progressDialog = new ProgressDialog(getActivity());
    m_progressDialog.setCancelable(false);

    // The request runs asynchronously, so the action bar assigned below is normally set before
    // reloadNothiList reads it; reloadNothiList still checks it for null.
    loadNothiList();

    m_actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

    return view;
  }

  public void loadNothiList() {
    // With no office info, nothing is built or requested, and the list stays empty.
    if(null != m_userOfficeInfo) {
      m_urlNothiList = "https://api.nothi.gov.bd/nothiMasters/APInothiMastersList?data_ref=api&user_designation="
        + m_userOfficeInfo.EmployeeDesignationId + "&list_type=inbox&api_key=" + Constants.api_key;

      if(null != m_modelNothiList) {
        m_modelNothiList.clear();
        m_modelNothiList = null;
      }
      if(null != m_modelNothiPartList) {
        m_modelNothiPartList.clear();
        m_modelNothiPartList = null;
      }

      m_modelNothiList = new ArrayList<Nothi>();
      m_modelNothiPartList = new ArrayList<NothiPart>();

      populateNothiList();

      // A tapped row opens ActivityNothiView with only the box type; the row's position is not
      // passed on.
      m_lvNothiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Intent intent = new Intent(getActivity(), ActivityNothiView.class);
          intent.putExtra("boxType", "InBox");
          startActivity(intent);
        }
      });

      m_bInitialize = true;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Each return to the foreground after initialization fetches the list again.
    if(true == m_bInitialize) {
      populateNothiList();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public void populateNothiList() {
    // The fragment may already be detached, and getResources would then fail.
    if (!isAdded())
      return;

    String tag_string_req = "";
    m_progressDialog.setMessage(getResources().getString(R.string.nothi_list_loading_message));
    showDialog();

    StringRequest strReq = new StringRequest(Request.Method.GET, m_urlNothiList,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          hideDialog();
          // The dialog is hidden before this check, so a detached fragment still lets go of it.
          if (!isAdded()) return;

          m_modelNothiList.clear();
          try {
            // Keep only the JSON object part of the response
            response = response.substring(response.indexOf("{"),
              response.lastIndexOf("}") + 1);

            // The response was trimmed to run from the first "{" to the last "}", so "x{...}y"
            // becomes "{...}". If no brace is found, substring throws
            // StringIndexOutOfBoundsException, which the catch below handles.
            JSONObject jobj = new JSONObject(response);
            if (jobj.getString("status").equals("success")) {
              JSONArray jsonArrayData = jobj.getJSONArray("data");
              for (int i = 0; i < jsonArrayData.length(); i++) {
                // Each element of "data" is itself a JSON array, turned into a Nothi by
                // FragmentNothiInBox's row reader.
                m_modelNothiList.add(FragmentNothiInBox.readNothiRow(jsonArrayData.getJSONArray(i)));
              }

              reloadNothiList();

              hideDialog();

            }
            else if(jobj.has("message")){
              // The list was cleared above, so this hides the view before the server message is
              // shown.
              reloadNothiList();
              Functions.TOAST(getContext(), jobj.getString("message"));
            }
          } catch (JSONException | StringIndexOutOfBoundsException e) {
            // On malformed JSON, the emptied list is hidden and no message is shown.
            hideDialog();
            reloadNothiList();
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
        // GET requests do not send body parameters, so this empty map has no effect on the
        // request.
        return new HashMap<>();
      }
    };

    // Caching is off so that each resume shows fresh server data.
    strReq.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
  }

  private void showDialog() {
    if (!m_progressDialog.isShowing())
      m_progressDialog.show();
  }

  private void reloadNothiList() {
    // An empty result hides the list view and leaves the action bar title as it was.
    if(0 < m_modelNothiList.size()) {
      m_adapterNothiList = new AdapterNothiList(getActivity(), m_modelNothiList, getResources());
      m_lvNothiList.setAdapter(m_adapterNothiList);
      m_lvNothiList.setVisibility(View.VISIBLE);

      // For 12 items the title becomes the summary string followed by "(১২)", since convertBangla
      // renders the count in Bangla digits.
      String strTitle = getResources().getString(R.string.nothi_sent_summary) + "("
        + Functions.convertBangla(Integer.toString(m_modelNothiList.size())) + ")";

      if(null != m_actionBar)
        m_actionBar.setTitle(strTitle);

      m_adapterNothiList.notifyDataSetChanged();
      m_lvNothiList.invalidateViews();
      m_lvNothiList.refreshDrawableState();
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
   * The info is only stored here; it takes effect on the next loadNothiList call.
   */
  public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo) {
    m_userOfficeInfo = userOfficeInfo;
  }
}
