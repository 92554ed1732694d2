/*
 * Loads the potro list of the part chosen earlier, using part and designation ids held in
 * TempData, and shows it in a list whose rows open PotrangshoDetailsActivity. The request starts
 * from onCreateView, and each parsed response refills PotroList and builds a new adapter with
 * click handling. TempData is shared with other screens: the part dialog in
 * FragmentOtherOfficeNothiSentBox writes the ids read here, and a row tap here writes the potro id
 * and total.
 */
package com.telrafen.nothipro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.telrafen.nothipro.PotrangshoDetailsActivity;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.adapter.NothiPotrangshoCustomAdapter;
import com.telrafen.nothipro.model.NothiPotro;
import com.telrafen.nothipro.model.NothiPotroList;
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

public class FragmentPotrangsho extends Fragment {

    private ProgressDialog mProgressDialog;

    ListView potroListView = null;
    private NothiPotrangshoCustomAdapter nothiPotrangshoAdapter = null;

    NothiPotroList PotroListModel = null;
    /**
     * Rows shown in the list; each response clears it first, so a parse failure leaves it empty,
     * and row taps look up entries here by position.
     */
    List<NothiPotroList> PotroList = new ArrayList<>();
    List<NothiPotro> nothiPotroList = new ArrayList<>();

    /**
     * Taken from the response's top-level "total", which is separate from each row's own "total".
     */
    int totalRecord = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_potrangsho, container, false);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);

        potroListView = (ListView) rootView.findViewById(R.id.nothi_potro_list);

        PotroList = new ArrayList<NothiPotroList>();
        Log.e("POTRANGSHO", "OnCreate::Loading Potrangsho");
        Toast.makeText(getActivity(), "Potrangsho loading...", Toast.LENGTH_LONG).show();
        // Loads each time the view is created; the adapter and click handling appear only after a
        // response parses.
        loadPotrangshoList();

        return rootView;
    }

    // Show nothi potrangsho detail
    private void showPotrangshoDetail() {
        // A new adapter is built on every successful response, so the view shows the latest
        // PotroList.
        nothiPotrangshoAdapter = new NothiPotrangshoCustomAdapter(getActivity(), PotroList, getActivity().getResources());
        potroListView.setAdapter(nothiPotrangshoAdapter);

        // Click event for single list row
        potroListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and total go both into TempData and into the intent extras, and the row's
                // sarok number goes in as "sharok".
                TempData.nothiPotrangshoId = PotroList.get(position).getPotro_id();
                TempData.nothiPotrangshoTotal = PotroList.get(position).getPotro_total();
                Log.e("potro_id", TempData.nothiPotrangshoId);
                Log.e("total", TempData.nothiPotrangshoTotal);
                Intent potrangshoDetailIntent = new Intent(getActivity(), PotrangshoDetailsActivity.class);
                potrangshoDetailIntent.putExtra("potro_id", TempData.nothiPotrangshoId);
                potrangshoDetailIntent.putExtra("total", TempData.nothiPotrangshoTotal);
                potrangshoDetailIntent.putExtra("sharok", PotroList.get(position).getPotro_sarok_no());
                startActivity(potrangshoDetailIntent);
            }
        });
    }

    // load nothi potro list
    private void loadPotrangshoList() {
        mProgressDialog.setMessage(getResources().getString(R.string.potrangsho_list_loading_message));
        showDialog();

        // The path takes selectedPartId and then nothiPartId, which holds the part office id when
        // set by the sent-box dialog; the designation comes from officeUnitOrganogramId.
        String url = "https://api.nothi.gov.bd/nothiMasters/ApiNothiPotroLists/" + TempData.selectedPartId + "/" +
                TempData.nothiPartId + "?data_ref=api&api_key=" + Constants.api_key + "&user_designation=" + TempData.officeUnitOrganogramId;

        Log.e("NothiListUrl", url);

        StringRequest potroListRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.e("Nothi Potro Res: ", response.toString());
                PotroList.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("potros");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // The response carries no official layer, so every row gets an empty one.
                        String official_layer = "";
                        String potro_id = object.getString("id");
                        String sarok_no = object.getString("sarok_no");
                        String total = object.getString("total");

                        NothiPotroList model = new NothiPotroList(official_layer, potro_id, sarok_no, total);
                        PotroList.add(model);
                    }
                    // Read after the loop, so a missing "total" key throws and skips
                    // showPotrangshoDetail even though the rows were parsed.
                    totalRecord = jsonObject.getInt("total");
                    showPotrangshoDetail();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                // The dialog is hidden whether parsing worked or not.
                hideDialog();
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
        // Unlike the sent-box requests, caching is left at Volley's default here.
        AppController.getInstance().addToRequestQueue(potroListRequest, "");
    }

    private void showDialog() {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void hideDialog() {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
