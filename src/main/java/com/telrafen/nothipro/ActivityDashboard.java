/*
 * Home screen shown after login. Each time it resumes it fetches the user's designations, the
 * pending dak and nothi counts and the profile photo through the shared Volley queue, then shows
 * them. Designations become radio buttons; the chosen one is written into m_userOfficeInfo and the
 * static TempData fields, and then triggers fetches of seal and employee lists into TempData
 * lists. Every response parser cuts the text down to its outermost braces, builds a JSONObject and
 * acts only on status "success". One ProgressDialog is shown before the screen's own requests and
 * hidden from their listeners.
 */
package com.telrafen.nothipro;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.model.SealInformation;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.util.Utils;
import com.telrafen.nothipro.volley.AppController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDashboard extends AppCompatActivity
{
    /**
     * Request code for the storage permission request; onRequestPermissionsResult only acts when
     * this value comes back.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Holds one designation entry from the server. It is stored as the tag of its radio button, so
     * the change listener can recover the ids without an index lookup.
     */
    private static class Designation {
        public String designationId;
        public String designationName;
        public String officeId;
        public String officeUnitId;
        /**
         * Filled only for the first entry, and only when it has a unit name; every other entry
         * keeps an empty string.
         */
        public String unitInfo;
    }

    /**
     * User record taken from the application object; its RowId and LoginId go into request URLs.
     */
    UserInfo m_userInfo = null;

    /**
     * Holds the selected designation; the code treats an empty EmployeeDesignationId as "nothing
     * selected yet". It is created only in onCreate, so the selection survives later onResume
     * reloads.
     */
    UserOfficeInfo m_userOfficeInfo = null;

    /**
     * The three lists are parallel: index i of the labels, the ids and the Designation objects all
     * describe the same server entry. They are cleared and refilled together on each designation
     * response.
     */
    List<String>        m_designationList = null;
    List<String>        m_designationIdList = null;
    List<Designation>   mDesignationList = null;
    /**
     * Created only by startPeriodicUpdate; onDestroy cancels the timer and task when they exist.
     */
    Timer               timerAsync;
    TimerTask           timerTaskAsync;
    /**
     * One dialog is shared by every request, and it cannot be cancelled by the user. Because each
     * loader sets its message before showing it, the text shown is whichever loader set it last.
     */
    ProgressDialog      m_progressDialog = null;
    RadioGroup m_radioGrpDesignation = null;
    TextView m_tvDakCount = null;
    TextView m_tvNothiCount = null;

    TextView m_tvDesignationCount = null;

    TextView m_tvEmployeeName = null;
    TextView m_tvEmployeeDesignation = null;
    TextView m_tvEmployeeOffice = null;

    ImageView m_ivProfilePic = null;

    String mDesignationResponse;

    /**
     * Request code for the change-signature screen. It has the same value as
     * PERMISSION_REQUEST_CODE, but the two arrive through different callbacks.
     */
    public static final int OPEN_CHANGE_SIGNATURE_ACTIVITY = 1;

    String m_url = "";
    /**
     * Office name of the first designation, shown in the office TextView.
     */
    String m_strOffice = "";
    /**
     * Header label built from the first designation as "designation,( unit[, incharge] ),office",
     * or as "designation,office" when the unit is empty.
     */
    String m_strDesignation = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dashboard_activity_layout);

        mDesignationResponse = getIntent().getStringExtra("dsg_response");

        // Asked only when not yet granted. The answer arrives asynchronously in
        // onRequestPermissionsResult, which closes the screen on denial.
        if (!checkPermission()) {

            requestPermission();

        }

        // Must run after setContentView because it looks up the footer view.
        getVersionInfo();

        // Fresh per activity instance; onResume does not reset it, so populateDesignationList can
        // restore an earlier selection.
        m_userOfficeInfo = new UserOfficeInfo();

        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setCancelable(false);

        m_tvDakCount = (TextView)findViewById(R.id.badge_notification_1);
        // The badges show zero in Bangla digits until loadPendingCount replaces them.
        m_tvDakCount.setText(Functions.convertBangla("0"));

        m_tvNothiCount = (TextView)findViewById(R.id.badge_notification_2);
        m_tvNothiCount.setText(Functions.convertBangla("0"));

        m_ivProfilePic = (ImageView)findViewById(R.id.iv_profile_photo);
        m_tvDesignationCount = (TextView)findViewById(R.id.tv_designation_count);

        // RowId from this record is logged and then copied into TempData.UserID below.
        m_userInfo = ((AppController)getApplication()).getUserInfo();

        Log.d("user row id:", m_userInfo.RowId);

        m_tvEmployeeName = (TextView)findViewById(R.id.tv_employee_name);
        m_tvEmployeeName.setText(m_userInfo.EmployeeName);

        m_tvEmployeeOffice = (TextView)findViewById(R.id.tv_employee_office);
        m_tvEmployeeDesignation = (TextView)findViewById(R.id.tv_employee_designation);

        // The lists are created empty here and filled only when a successful designation response
        // arrives.
        m_designationList = new ArrayList<>();
        m_designationIdList = new ArrayList<>();
        mDesignationList = new ArrayList<>();

        // Publishes the user id through the static TempData so it can be read without a reference
        // to this activity.
        TempData.UserID = m_userInfo.RowId;

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Routes a click by the view's id. Unknown ids fall through to default and do nothing.
     */
    public void onClickFeature(View view)
    {
        switch (view.getId())
        {
            case R.id.home_btn_feature1:
            {
                Intent intent = new Intent(getApplicationContext(), ActivityDakList.class);
                Bundle bundle = new Bundle();
                // Passes m_userOfficeInfo as it stands at click time. Before the designation
                // response has arrived its designation fields are not yet filled from the server.
                intent.putExtra("UserOfficeInfo", m_userOfficeInfo);
                startActivity(intent);
            }
            break;

            case R.id.home_btn_feature2:
            {
                Intent intent = new Intent(getApplicationContext(), ActivityNothiList.class);
                Bundle bundle = new Bundle();
                intent.putExtra("UserOfficeInfo", m_userOfficeInfo);
                startActivity(intent);
            }
            break;

            // Logout asks for confirmation first. Only the positive button removes the stored
            // tokens and leaves; the negative button just closes the dialog.
            case R.id.home_btn_feature3:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("আপনি কি লগআউট করতে ইচ্ছুক?");
                builder.setPositiveButton("হ্যাঁ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                Utils.removeTokens(getApplicationContext());

                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                // Clearing the task means Back from the login screen cannot come
                                // back to this dashboard.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton("না",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
            break;
            case R.id.home_btn_office_dashboard:
            {
                Intent intent = new Intent(getApplicationContext(), ActivityOfficeDashboard.class);
                // The office dashboard receives the selected designation id and its display label
                // as separate extras.
                intent.putExtra("designationID", m_userOfficeInfo.EmployeeDesignationId);
                intent.putExtra("designationName", m_userOfficeInfo.EmployeeDesignationLabel);

                startActivity(intent);
            }
            break;
            case R.id.home_btn_office_ds_change:
            {
                Intent intent = new Intent(getApplicationContext(), ActivityChangeSignature.class);
                // Started for a result so that onActivityResult can reload the default signature
                // afterwards.
                startActivityForResult(intent,OPEN_CHANGE_SIGNATURE_ACTIVITY);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Runs on every onResume, so coming back from any screen re-fetches designations, counts and
     * the photo. The photo is fetched only when none is cached.
     */
    private void initialize()
    {
        // Re-reads the user record so that these requests use the application's current copy.
        m_userInfo = ((AppController)getApplication()).getUserInfo();

        // The loaders below only queue requests. Their responses can arrive in any order, and each
        // one hides the shared dialog on its own.
        loadDesignation();

        loadPendingCount();

        getProfileImage();
    }

    private void loadDesignation()
    {
        m_progressDialog.setMessage("পদবি সংক্রান্ত " + getResources().getString(R.string.loading_message));
        showDialog();

        // GET request keyed by the user's RowId. The parameters are in the query string, so the
        // empty getParams below adds nothing.
        String url = "https://api.nothi.gov.bd/Users/APIgetDesignantions?data_ref=api&user_id=" + m_userInfo.RowId + "&dak_group=inbox&api_key="+ Constants.api_key;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    String strTmp = "";
                    String strStart = "{";
                    String strEnd = "}";

                    Log.d("Designantions response:", response);

                    // The response is cut to the span from the first '{' to the last '}', so any
                    // text around the JSON is dropped. For example, `ab{"x":1}cd` gives start 2
                    // and end 9, which yields `{"x":1}`. With no '{', indexOf returns -1 and
                    // substring throws StringIndexOutOfBoundsException, which the catch handles.
                    int startIndex = response.indexOf(strStart);
                    int endIndex = response.lastIndexOf(strEnd) + 1;

                    strTmp = response.substring(startIndex, endIndex);

                    JSONObject obj = new JSONObject(strTmp);
                    String status =  obj.getString("status");
                    // Any other status only hides the dialog. The lists and radio buttons keep
                    // whatever they held before.
                    if (status.equals("success"))
                    {
                        // All three lists are cleared together so repeated resumes do not
                        // duplicate entries and the indexes stay aligned.
                        m_designationList.clear();
                        m_designationIdList.clear();

                        mDesignationList.clear();

                        String strId = "";

                        JSONArray arr = obj.getJSONArray("data");
                        for (int i=0; i<arr.length(); i++)
                        {
                            JSONObject  item = arr.getJSONObject(i);
                            String strDesignation = item.getString("designation");
                            // The office_unit_organogram_id serves as the designation id
                            // throughout this screen and in TempData.
                            strId = item.getString("office_unit_organogram_id");
                            String officeName = item.getString("office_name");
                            String officeId = item.getString("office_id");
                            String officeUnitId = item.getString("office_unit_id");
                            String unitName = item.getString("unit_name");
                            String inChargeLabel = item.getString("incharge_label");
                            Designation designation = new Designation();
                            designation.unitInfo = "";
                            // Only the first entry sets the header strings. For example,
                            // designation "A", unit "U", incharge "I" and office " O " give
                            // m_strDesignation "A,( U, I ),O".
                            if(i == 0){
                                    m_strOffice = officeName;
                                    if(unitName.length() > 0){
                                        if(inChargeLabel.length() > 0){
                                            designation.unitInfo = "( " + unitName + ", " + inChargeLabel + " )";
                                            m_strDesignation = strDesignation + ",( " + unitName + ", " + inChargeLabel + " )," + officeName.trim();
                                        }else{
                                            designation.unitInfo = "( " + unitName + " )";
                                            m_strDesignation = strDesignation + ",( " + unitName + " )," + officeName.trim();
                                        }
                                    }else m_strDesignation = strDesignation + "," + officeName.trim();
                            }

                            // Builds the radio label. With the same values it becomes "A ( U, I
                            // ),O"; with no unit it is "A,O". An empty office name leaves just the
                            // designation.
                            if(officeName.length() > 0){
                                if(unitName.length() > 0){
                                    if(inChargeLabel.length() > 0){
                                        strDesignation = strDesignation + " ( " + unitName + ", " + inChargeLabel + " )," + officeName.trim();
                                    }else{
                                        strDesignation = strDesignation + " ( " + unitName + " )," + officeName.trim();
                                    }
                                }else  strDesignation = strDesignation + "," + officeName.trim();
                            }


                            designation.designationId = strId;
                            designation.designationName = strDesignation;
                            designation.officeId = officeId;
                            designation.officeUnitId = officeUnitId;

                            mDesignationList.add(designation);

                            m_designationList.add(strDesignation);
                            m_designationIdList.add(strId);
                        }

                        // A successful response with an empty data array means the user holds no
                        // designation, so the session is ended.
                        if (m_designationIdList.size() == 0)
                        {
                            signOutWithNoDesignation(ActivityDashboard.this);
                            return;
                        }

                        // Runs only on success with at least one entry, so the helper can assume
                        // all three lists are non-empty and aligned.
                        populateDesignationList();

                        hideDialog();
                    }
                    else
                    {
                        hideDialog();
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or HTTP failures only show a toast; the screen keeps its previous
                // content.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();

                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "");

    }

    public void populateDesignationList()
    {
        // Puts a fixed label in front of the designation count, converted to Bangla digits and
        // wrapped in parentheses.
        m_tvDesignationCount.setText("\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09a6\u09be\u09af\u09bc\u09bf\u09a4\u09cd\u09ac" + " (" + Functions.convertBangla(Integer.toString(m_designationIdList.size())) + ")");
        if (m_designationIdList.size() > 0) {
            m_tvEmployeeDesignation.setText(m_strDesignation);
            m_tvEmployeeOffice.setText(m_strOffice);
            // A ScrollView can hold only one child, so the old radio group is removed before a new
            // one is added on each call.
            ScrollView scrollView = (ScrollView) findViewById(R.id.id_sv_designation_list);
            scrollView.removeAllViews();


            m_radioGrpDesignation = new RadioGroup(getApplicationContext());
            m_radioGrpDesignation.setOrientation(LinearLayout.VERTICAL);
            m_radioGrpDesignation.setPadding(8, 8, 8, 8);


            RadioButton designationRadio = null;

            for (int i = 0; i < m_designationIdList.size(); i++) {
                designationRadio = new RadioButton(this);

                // When nothing is selected yet, the first designation becomes the selection. It is
                // copied into m_userOfficeInfo and TempData, and its seal and employee lists are
                // requested.
                if (i == 0) {
                    if (m_userOfficeInfo.EmployeeDesignationId.length() == 0) {
                        m_userOfficeInfo.LoginId = ((AppController) getApplication()).getUserInfo().LoginId;
                        m_userOfficeInfo.EmployeeRecordId = ((AppController) getApplication()).getUserInfo().EmployeeRecordId;

                        m_userOfficeInfo.EmployeeDesignationId = m_designationIdList.get(i).toString();
                        m_userOfficeInfo.EmployeeDesignationLabel = m_designationList.get(i).toString();

                        TempData.selectedDesignationId = m_userOfficeInfo.EmployeeDesignationId;
                        // The office ids come from mDesignationList at the same index, which
                        // relies on the three lists staying parallel.
                        TempData.officeId = mDesignationList.get(i).officeId;
                        TempData.officeUnitId = mDesignationList.get(i).officeUnitId;
                        TempData.designationName = m_userOfficeInfo.EmployeeDesignationLabel;
                        getSealInformation(m_userOfficeInfo.EmployeeDesignationId);
                        loadEmployeeList(mDesignationList.get(i).officeId);
                    }
                }

                designationRadio.setText(m_designationList.get(i));
                // The tag carries the whole Designation, so the change listener reads its ids
                // directly from the checked button.
                designationRadio.setTag(mDesignationList.get(i));
                designationRadio.setPadding(8, 16, 0, 8);
                designationRadio.setTextSize(16);
                designationRadio.setTextColor(Color.DKGRAY);
                designationRadio.setButtonDrawable(R.drawable.selector_designation);

                m_radioGrpDesignation.addView(designationRadio);


                // Re-checks the button whose id matches the stored selection, which restores the
                // previous choice after a reload. If that id is no longer in the list, no button
                // is checked.
                if (m_userOfficeInfo.EmployeeDesignationId.length() != 0 && m_userOfficeInfo.EmployeeDesignationId.equals(m_designationIdList.get(i).toString())) {
                    ((RadioButton) m_radioGrpDesignation.getChildAt(i)).setChecked(true);
                    m_tvEmployeeDesignation.setText(mDesignationList.get(i).designationName);
                }

            }


            scrollView.addView(m_radioGrpDesignation);

            if (m_userOfficeInfo.EmployeeDesignationId.length() == 0)//auto select first designation
            {
                ((RadioButton) m_radioGrpDesignation.getChildAt(0)).setChecked(true);
                m_tvEmployeeDesignation.setText(mDesignationList.get(0).designationName);
            }


            // The listener is attached only after the initial setChecked calls. This way,
            // restoring the selection does not fire it and does not re-request the seal and
            // employee lists.
            m_radioGrpDesignation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int selectedId = m_radioGrpDesignation.getCheckedRadioButtonId();
                    // Looks the checked button up through the activity; this works because the
                    // group has already been added to the activity's ScrollView.
                    RadioButton radioBtn = (RadioButton) findViewById(selectedId);

                    m_userOfficeInfo.LoginId = ((AppController) getApplication()).getUserInfo().LoginId;
                    m_userOfficeInfo.EmployeeRecordId = ((AppController) getApplication()).getUserInfo().EmployeeRecordId;

                    Designation designation = (Designation) radioBtn.getTag();
                    m_userOfficeInfo.EmployeeDesignationId = designation.designationId;
                    // The stored label is the button text, which is the same composite string kept
                    // in m_designationList.
                    m_userOfficeInfo.EmployeeDesignationLabel = radioBtn.getText().toString();

                    TempData.selectedDesignationId = m_userOfficeInfo.EmployeeDesignationId;
                    TempData.officeId = designation.officeId;
                    TempData.officeUnitId = designation.officeUnitId;
                    TempData.designationName = m_userOfficeInfo.EmployeeDesignationLabel;
                    m_tvEmployeeDesignation.setText(designation.designationName);
                    // Each change of designation re-requests that designation's seals and its
                    // office's employees into TempData.
                    getSealInformation(m_userOfficeInfo.EmployeeDesignationId);
                    loadEmployeeList(designation.officeId);
                }
            });
        }
    }

    private void loadPendingCount()
    {
        m_progressDialog.setMessage("ডাক ও নথি সংক্রান্ত " + getResources().getString(R.string.loading_message));
        showDialog();

        // GET summary keyed by RowId; the counts are read from data.total.
        String url = "https://api.nothi.gov.bd/dashboard/apiUserSummary?data_ref=api&api_key=" + Constants.api_key + "&user_id=" + m_userInfo.RowId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    String strStart = "{";
                    String strEnd = "}";

                    int startIndex = response.indexOf(strStart);
                    int endIndex = response.lastIndexOf(strEnd) + 1;

                    String strTmp = response.substring(startIndex, endIndex);

                    JSONObject obj = new JSONObject(strTmp);

                    String status =  obj.getString("status");
                    if (status.equals("success"))
                    {
                        // Reads data.total.totalDak and data.total.totalNothi. A missing key
                        // throws JSONException, which leaves the badges as they were.
                        JSONObject item = obj.getJSONObject("data");
                        JSONObject object = item.getJSONObject("total");

                        String totalDak = object.getString("totalDak");
                        String totalNothi = object.getString("totalNothi");

                        updatePendingCount(totalDak, totalNothi);
                    }

                    // The dialog is hidden whether or not the status was "success".
                    hideDialog();
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                }
            }
        },
         new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();

                hideDialog();
            }
         })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<>();
            }
        };
        // Caching is turned off so that each resume shows current counts rather than a cached
        // response.
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    private void updatePendingCount(String totalDak, String totalNothi)
    {
        // An empty count string leaves the existing badge text unchanged.
        if (totalDak.length() > 0)
            m_tvDakCount.setText(Functions.convertBangla(totalDak));

        if (totalNothi.length() > 0)
            m_tvNothiCount.setText(Functions.convertBangla(totalNothi));
    }

    private void getProfileImage()
    {
        // The photo is cached as base64 in static TempData, so it is fetched only while that cache
        // is empty.
        if (TempData.ImageDataBase64.length() > 0)
        {
            showProfilePic();
            return;
        }

        m_progressDialog.setMessage("ডাক ও নথি সংক্রান্ত " + getResources().getString(R.string.loading_message));
        showDialog();

        // The photo is addressed by LoginId in the URL path rather than by RowId.
        String url = "https://api.nothi.gov.bd/getPhoto/" + m_userInfo.LoginId + "/1";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                if (response.length() > 0)
                {
                    try
                    {
                        // rescaling support here
                        TempData.ImageDataBase64 = "";
                        // Strips the PNG data-URI prefix before decoding. If decoding or resizing
                        // throws, the catch clears the cache and falls back to the avatar.
                        TempData.ImageDataBase64 = resizeBase64Image(response.replace("data:image/png;base64,", ""));
                        showProfilePic();

                        hideDialog();
                    }
                    catch (Exception ex)
                    {
                        TempData.ImageDataBase64 = "";

                        showProfilePic();

                        hideDialog();
                    }
                }
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();

                        // On a request error the default avatar is shown and nothing is cached, so
                        // the next resume tries again.
                        m_ivProfilePic.setImageResource(R.drawable.icon_avatar);

                        hideDialog();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    public void showProfilePic()
    {
        // An empty cache, or any exception while decoding, shows the default avatar drawable
        // instead.
        if (TempData.ImageDataBase64.length() > 0)
        {
            try
            {
                // DEFAULT decoding accepts the NO_WRAP output that resizeBase64Image produces as
                // well as the stripped server text.
                byte[] decodeValue = Base64.decode(TempData.ImageDataBase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodeValue, 0, decodeValue.length);
                m_ivProfilePic.setImageBitmap(bitmap);
            }
            catch (Exception ex)
            {
                m_ivProfilePic.setImageResource(R.drawable.icon_avatar);
            }
        }
        else
        {
            m_ivProfilePic.setImageResource(R.drawable.icon_avatar);
        }
    }

    private void startPeriodicUpdate()
    {
        timerAsync = new Timer();
        timerTaskAsync = new TimerTask()
        {
            @Override
            public void run()
            {
                ActivityDashboard.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        };
        timerAsync.schedule(timerTaskAsync, 0, 30000);
    }

    /**
     * Posts a notification with the default notification sound; tapping it opens this dashboard.
     */
    public void showNotification(String title, String message)
    {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message).setSound(alarmSound);

        Intent intent = new Intent(this, ActivityDashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int requestCode = 1001;
        // FLAG_UPDATE_CURRENT makes a later call with the same request code update the existing
        // pending intent rather than create a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means repeated calls replace a single notification instead of stacking;
        // cancelNotification and onDestroy use the same id.
        int notificationId = 942;
        nm.notify(notificationId, mBuilder.build());
    }

    public void cancelNotification(int notificationId)
    {
        // Only id 942 is cancelled; any other id is ignored.
        if (notificationId == 942)
        {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
            nMgr.cancel(notificationId);
        }
    }

    private void showDialog()
    {
        // The guard stops a second show when several loaders start back to back.
        if (!m_progressDialog.isShowing())
            m_progressDialog.show();
    }

    private void hideDialog()
    {
        // The guard makes repeated hides harmless, since several listeners each call this method.
        if (m_progressDialog.isShowing())
            m_progressDialog.dismiss();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on the first start too, because onResume follows onCreate, so the first load
        // happens here and not in onCreate.
        initialize();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The timer exists only if startPeriodicUpdate ran; the null check covers the case where
        // it did not.
        if (null != timerAsync)
        {
            timerAsync.cancel();
            timerTaskAsync.cancel();
        }

        // Removes the dashboard notification when the screen is destroyed.
        cancelNotification(942);
    }

    /**
     * Decodes the base64 text to a bitmap. Images no larger than 400 on both sides are returned
     * unchanged as the input text; larger ones are halved once and re-encoded as PNG.
     */
    public String resizeBase64Image(String base64image)
    {
        byte[] encodeByte = Base64.decode(base64image.getBytes(), Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        // If the bytes are not an image, this yields null and getHeight below throws; the caller
        // in getProfileImage catches that.
        Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length,options);

        if (image.getHeight() <= 400 && image.getWidth() <= 400)
        {
            return base64image;
        }

        // Halving happens only once. For example, 1000x600 becomes 500x300, while 900x900 becomes
        // 450x450, which is still above 400 but is kept as is.
        image = Bitmap.createScaledBitmap(image, image.getWidth()/2, image.getHeight()/2, false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        System.gc();

        // NO_WRAP produces a single line with no line breaks inside the cached string.
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }


    /**
     * Signs a user who holds no designation out: tokens removed, a toast, and the task cleared
     * back to the login screen.
     */
    static void signOutWithNoDesignation(AppCompatActivity activity)
    {
        Utils.removeTokens(activity.getApplicationContext());

        // The toast uses the application context, so it stays visible after the activity finishes
        // below.
        Toast.makeText(activity.getApplicationContext(), "\u09a6\u09c1\u0983\u0996\u09bf\u09a4! \u0995\u09cb\u09a8\u09cb \u09aa\u09a6\u09ac\u09bf \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Static so it can run without an activity instance. It fills TempData.m_listSealInformation
     * for the given designation and reports nothing back to the caller.
     */
    static void getSealInformation(final String designationId)
    {
        // GET keyed by the designation id; the parameter map below stays empty and is not sent for
        // a GET.
        String url = "https://api.nothi.gov.bd/dakMovements/apiGetSeal" + "?data_ref=api&user_designation=" + designationId + "&api_key=" + Constants.api_key;
        Log.d("data_ref:", "api");
        Log.d("user_designation:", designationId);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    String strTmp = "";
                    String strStart = "{";
                    String strEnd = "}";

                    int startIndex = response.indexOf(strStart);
                    int endIndex = response.lastIndexOf(strEnd) + 1;

                    strTmp = response.substring(startIndex, endIndex);
                    Log.d("response2:", strTmp);
                    JSONObject obj = new JSONObject(strTmp);
                    String status =  obj.getString("status");

                    if (status.equals("success")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // The list is cleared only after a successful response, so a failed
                        // request keeps the seals of the previously loaded designation.
                        TempData.m_listSealInformation.clear();
                        if (TempData.m_listSealInformation.size() <= 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                String name = item.getString("name_bng");
                                String designation = item.getString("designation_name_bng");
                                String unitName = item.getString("unit_name_bng");
                                String officeUnitId = item.getString("office_unit_id");
                                String officeUnitOrganogramId = item.getString("office_unit_organogram_id");
                                // Builds the display string "name, designation", adding ", unit"
                                // when the trimmed unit is non-empty. For example, " R ", "D" and
                                // "" give "R, D".
                                String strName = name.trim() + ", " + designation.trim();
                                if (unitName.trim().length() > 0) {
                                    strName = name.trim() + ", " + designation.trim() + ", " + unitName.trim();
                                }
                                // The raw name is stored next to the built string, and office ids
                                // are kept for later matching.
                                TempData.m_listSealInformation.add(new SealInformation("", name, strName, officeUnitId, officeUnitOrganogramId));
                            }
                        }
                   }
                }
                catch (JSONException | StringIndexOutOfBoundsException e) {

                }
            }
        },
          new Response.ErrorListener()
          {
             // Errors are ignored and the seal list is left unchanged.
             @Override
             public void onErrorResponse(VolleyError error)
             {
             }
          })
        {
            @Override
            protected Map<String, String> getParams()
            {
                HashMap<String, String> params = new HashMap<>();

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Fills TempData.m_listEmployeeInformation with employees of the given office, using the same
     * parse and label rules as the seal loader.
     */
    static void loadEmployeeList(final String officeId) {
        // POST request; office_id and the other fields travel in the form body that getParams
        // supplies.
        final String url = "https://api.nothi.gov.bd/apiGetEmployee";
        Log.d("url:", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String strTmp = "";
                String strStart = "{";
                String strEnd = "}";
                try {
                    Log.d("response:", response);
                    int startIndex = response.indexOf(strStart);
                    int endIndex = response.lastIndexOf(strEnd) + 1;

                    strTmp = response.substring(startIndex, endIndex);
                    JSONObject obj = new JSONObject(strTmp);
                    String status = obj.getString("status");

                    if (status.equals("success")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Cleared only on a successful response, so failures keep the earlier
                        // list.
                        TempData.m_listEmployeeInformation.clear();
                        if (TempData.m_listEmployeeInformation.size() <= 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                String name = item.getString("name_bng");
                                String designation = item.getString("designation");
                                String unitName = item.getString("unit_name_bng");
                                String officeUnitId = item.getString("office_unit_id");
                                String officeUnitOrganogramId = item.getString("office_unit_organogram_id");
                                String strName = name.trim() + ", " + designation.trim();
                                if (unitName.trim().length() > 0) {
                                    strName = name.trim() + ", " + designation.trim() + ", " + unitName.trim();
                                }
                                SealInformation sealInformation = new SealInformation("", name, strName, officeUnitId, officeUnitOrganogramId);
                                // Leaves out any employee whose organogram id is already in the
                                // seal list. The check uses the seal list as it stands when this
                                // response arrives, and the seal request queued just before is not
                                // awaited.
                                if (!checkIfSealExist(sealInformation)) {
                                    Log.d("Seal Found:", "" + sealInformation.getOfficeUnitOrganogramId());
                                    TempData.m_listEmployeeInformation.add(sealInformation);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley form-encodes this map as the request body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("data_ref", "api");
                params.put("office_id", officeId);
                params.put("api_key", Constants.api_key);
                Log.d("data_ref:", "api");
                Log.d("office_id", TempData.officeId);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * Appends " (V:name)" to the footer text from the layout. If the package lookup fails,
     * versionName stays empty and the footer gains " (V:)".
     */
    private void getVersionInfo()
    {
        String versionName = "";

        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        TextView tvFooter = (TextView)findViewById(R.id.tv_footer);
        tvFooter.setText(tvFooter.getText().toString() + " (V:" + versionName + ")");
    }

    /**
     * Linear scan of the seal list comparing organogram ids with equals; returns true at the first
     * match.
     */
    private static boolean checkIfSealExist(SealInformation sealInformation) {
        for (SealInformation item : TempData.m_listSealInformation) {
            if (item.getOfficeUnitOrganogramId().equals(sealInformation.getOfficeUnitOrganogramId() )){
                return true;
            }
        }
        return false;
    }
    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted to this activity's app.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(ActivityDashboard.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }
    /**
     * Shows the system prompt; the answer arrives with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(ActivityDashboard.this, new String[]
                {
                 WRITE_EXTERNAL_STORAGE
                 }, PERMISSION_REQUEST_CODE);
}

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read. An empty results array, which happens when the
                // request is interrupted, counts as a denial.
                boolean WriteExternalStorage = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (WriteExternalStorage)
                {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                }

                else {

                    // Denial shows a toast and closes the dashboard.
                    Toast.makeText(getApplicationContext(),"Sorry you have denied, hence you can not use Nothi App. Thank You.",Toast.LENGTH_LONG).show();
                    this.finish();

                }

                break;
        }
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // The signature is reloaded whatever resultCode says, so a cancelled change also
            // triggers a refresh.
            if(requestCode == OPEN_CHANGE_SIGNATURE_ACTIVITY){
                loadSignatureInfo();
            }
        }
    /**
     * Fetches the employee record by employee_record_id and stores its default_sign in the shared
     * UserInfo, where later readers of that object will see it.
     */
    private void loadSignatureInfo() {
        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        showDialog();

        final String url =  "https://api.nothi.gov.bd/postApiGetEmployeeInfo";
        Log.d("url:", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String strTmp = "";
                String strStart = "{";
                String strEnd = "}";

                try {
                    Log.d("response:", response);

                    int startIndex = response.indexOf(strStart);
                    int endIndex = response.lastIndexOf(strEnd) + 1;

                    strTmp = response.substring(startIndex, endIndex);
                    JSONObject obj = new JSONObject(strTmp);
                    String status = obj.getString("status");

                    if (status.equals("success")) {
                        // Reads data.default_sign. A missing key throws, which is caught and only
                        // hides the dialog.
                        JSONObject item = obj.getJSONObject("data");

                        UserInfo userInfo = ((AppController) getApplication()).getUserInfo();

                        // The update is skipped when the application holds no user record.
                        if(userInfo != null){
                            userInfo.DefaultSign = item.getString("default_sign");
                            Log.d("default_sign:", userInfo.DefaultSign);
                        }

                        // Every branch hides the dialog, including both failure paths below.
                        hideDialog();
                    } else {
                        hideDialog();
                    }
                } catch (Exception e) {
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Reads the user record again when the body is built, so the id sent is the one
                // held at send time.
                UserInfo userInfo = ((AppController) getApplication()).getUserInfo();
                Map<String, String> params = new HashMap<String, String>();
                params.put("data_ref", "api");
                params.put("employee_record_id", userInfo.EmployeeRecordId);
                params.put("api_key", Constants.api_key);
                Log.d("data_ref:", "api");
                Log.d("employee_record_id", userInfo.EmployeeRecordId);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }
}
