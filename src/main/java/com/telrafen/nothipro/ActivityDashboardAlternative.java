/*
 * Lists the signed-in user's designations and keeps their dak and nothi counts current. onCreate
 * fills the rows from a designation reply passed in the starting intent. Each onResume then asks
 * the server for a user summary and writes each designation's count into its row. A tap on a row,
 * or on its Dak or Nothi button, first makes that designation the chosen one in the shared
 * UserOfficeInfo and TempData; the two buttons then open the dak or nothi list with that
 * UserOfficeInfo. One progress dialog covers the count request.
 */
package com.telrafen.nothipro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.adapter.DesignationAdapter;
import com.telrafen.nothipro.model.Designation;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.model.UserSummary;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard for a user with any designation count but one: each designation is a row with its
 * dak and nothi counts, and its Dak and Nothi buttons open those lists for that designation.
 */
public class ActivityDashboardAlternative extends AppCompatActivity implements DesignationAdapter.DesignationAdapterOnClickHandler
{
    /**
     * Taken from the application object in onCreate. Its RowId keys the count request, and its
     * LoginId and EmployeeRecordId go into every selection.
     */
    UserInfo m_userInfo = null;

    /**
     * One instance is reused for every selection. selectDesignation overwrites its fields just
     * before it is put into an intent, so it always holds the designation tapped last.
     */
    UserOfficeInfo m_userOfficeInfo = null;

    /**
     * Rows in the order of the reply. The same list goes to the adapter, and its items later
     * receive the counts.
     */
    ArrayList<Designation> m_designationList = null;
    DesignationAdapter m_designationAdapter = null;
    /**
     * Not cancelable, so it stays up until the count request answers or fails.
     */
    ProgressDialog m_progressDialog = null;

    TextView m_tvEmployeeName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_alternative_activity_layout);

        m_userOfficeInfo = new UserOfficeInfo();

        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setCancelable(false);

        m_userInfo = ((AppController)getApplication()).getUserInfo();

        m_tvEmployeeName = (TextView)findViewById(R.id.tv_employee_name);
        m_tvEmployeeName.setText(m_userInfo.EmployeeName);

        // The row id is shared through TempData for screens that do not receive it from this one.
        TempData.UserID = m_userInfo.RowId;

        m_designationList = new ArrayList<>();
        m_designationAdapter = new DesignationAdapter(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_designation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(m_designationAdapter);

        // Runs before onResume, so the rows already exist when the first count reply is matched to
        // them.
        populateDesignationList(getIntent().getStringExtra("dsg_response"));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The counts are fetched on every return to this screen, as on the dashboard.
        loadPendingCount();
    }

    /**
     * Fills the rows from the designation reply that the login screen received.
     */
    private void populateDesignationList(String response)
    {
        try
        {
            // Keeps the text from the first '{' through the last '}'. For a reply x{"data":[]}y
            // that leaves {"data":[]}. With no '{' at all, indexOf gives -1 and substring throws,
            // which the catch below absorbs.
            String strTmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

            JSONObject obj = new JSONObject(strTmp);
            JSONArray arr = obj.getJSONArray("data");

            // Cleared first so that a repeated call replaces the rows instead of appending to
            // them.
            m_designationList.clear();
            for (int i=0; i<arr.length(); i++)
            {
                m_designationList.add(new Designation(arr.getJSONObject(i)));
            }

            m_designationAdapter.setData(m_designationList);

            // A reply with no designations signs the user out, as on the dashboard.
            if (m_designationList.size() == 0)
            {
                ActivityDashboard.signOutWithNoDesignation(this);
            }
        }
        catch (JSONException | StringIndexOutOfBoundsException e)
        {
            // A reply that cannot be parsed skips both setData and the sign-out check, so the
            // screen stays open with whatever rows the adapter had.
            e.printStackTrace();
        }
    }

    private void loadPendingCount()
    {
        m_progressDialog.setMessage("ডাক ও নথি সংক্রান্ত " + getResources().getString(R.string.loading_message));
        showDialog();

        // The user's RowId selects whose summary comes back.
        String url = "https://api.nothi.gov.bd/dashboard/apiUserSummary?data_ref=api&api_key=" + Constants.api_key + "&user_id=" + m_userInfo.RowId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    String strTmp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject obj = new JSONObject(strTmp);

                    String status =  obj.getString("status");
                    // Any other status leaves the counts as they were and only closes the dialog.
                    if (status.equals("success"))
                    {
                        JSONObject item = obj.getJSONObject("data");
                        // The summary is built from the reply's total and per-designation objects.
                        // Each row then looks up its count by its office unit organogram id, so
                        // rows and summary entries match by id, not by position.
                        UserSummary userSummary = new UserSummary(item.getJSONObject("total"), item.getJSONObject("designation"));

                        for (Designation designation : m_designationList)
                        {
                            designation.setSummaryCount(userSummary.getDesignationCount(designation.getOfficeUnitOrganogramId()));
                        }

                        // The counts were written into the Designation objects in place, so only a
                        // redraw is needed.
                        m_designationAdapter.notifyDataSetChanged();
                    }

                    hideDialog();
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    // A malformed reply closes the dialog with no toast, unlike the network error
                    // path below.
                    hideDialog();
                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure keeps the previous counts and only tells the user.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();

                hideDialog();
            }
        });
        // Caching is off so the counts always come from the server.
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Makes the designation the chosen one, as the dashboard does when a designation is selected:
     * its ids for the next screens, its seal and its office's employees.
     */
    private void selectDesignation(Designation designation)
    {
        // The user's own ids are copied on every selection, since m_userOfficeInfo starts empty in
        // onCreate.
        m_userOfficeInfo.LoginId = m_userInfo.LoginId;
        m_userOfficeInfo.EmployeeRecordId = m_userInfo.EmployeeRecordId;

        // Example: a designation with organogram id 42 sets both EmployeeDesignationId and
        // TempData.selectedDesignationId to 42.
        m_userOfficeInfo.EmployeeDesignationId = designation.getOfficeUnitOrganogramId();
        m_userOfficeInfo.EmployeeDesignationLabel = Functions.getDesignationString(designation);

        // Set before any navigation, because onDakClicked and onNothiClicked start the next screen
        // right after this method returns.
        TempData.selectedDesignationId = m_userOfficeInfo.EmployeeDesignationId;
        TempData.officeId = designation.getOfficeId();
        TempData.officeUnitId = designation.getOfficeUnitId();
        TempData.designationName = m_userOfficeInfo.EmployeeDesignationLabel;

        // The seal data and the office's employee list are fetched through ActivityDashboard's
        // static helpers. They are keyed by the designation and by its office.
        ActivityDashboard.getSealInformation(m_userOfficeInfo.EmployeeDesignationId);
        ActivityDashboard.loadEmployeeList(designation.getOfficeId());
    }

    @Override
    public void onClick(Designation designation)
    {
        // A row tap only makes the selection; it opens no screen.
        selectDesignation(designation);
    }

    @Override
    public void onDakClicked(Designation designation)
    {
        selectDesignation(designation);

        // selectDesignation has just refreshed m_userOfficeInfo, so the extra carries this row's
        // designation.
        Intent intent = new Intent(getApplicationContext(), ActivityDakList.class);
        intent.putExtra("UserOfficeInfo", m_userOfficeInfo);
        startActivity(intent);
    }

    @Override
    public void onNothiClicked(Designation designation)
    {
        selectDesignation(designation);

        Intent intent = new Intent(getApplicationContext(), ActivityNothiList.class);
        intent.putExtra("UserOfficeInfo", m_userOfficeInfo);
        startActivity(intent);
    }

    /**
     * The guard keeps a second show from stacking while a request runs, and lets hideDialog be
     * called from any reply path.
     */
    private void showDialog()
    {
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    private void hideDialog()
    {
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }
}
