/*
 * Runs the login screen. It takes a login id or a login name plus a password, keeps them
 * Base64-encoded in a private shared-preferences file, and posts them with device details to the
 * login API through the app's Volley request queue. A successful reply fills the application's
 * UserInfo and sets Constants.api_key. It also marks the stored status so that the next onCreate
 * logs in by itself, then registers the Firebase messaging token and fetches the user's
 * designations, whose count decides which dashboard opens. The login type (0 for id, 1 for name)
 * decides which preference key and which request field carry the typed text, and onPause and
 * onResume save and restore that choice. One progress dialog is shown while requests run; errors
 * and the designation reply hide it.
 */
package com.telrafen.nothipro;

import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.sharedpreferences.UserInfoPreferences;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own focus listener, so a typed login id can be reshaped when that field loses
 * focus.
 */
public class LoginActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnFocusChangeListener
{
    /**
     * Name of the private preferences file holding the encoded id, name, password and user name,
     * plus the login type and the login/logout status flag; every read and write in this class
     * opens the file by this name.
     */
    public static final String NOTHI_PREFERENCES = "TELRAFEN-Nothi-App";

    /**
     * Endpoint that loggingProcess posts to; both callers assign it just before calling, so it has
     * to be set first.
     */
    String mUrl = "";
    /**
     * Request values read by loggingProcess's getParams. After a manual login only one of mUserId
     * and mUserName is non-empty, and a successful reply replaces mUserId with the server's
     * username, which setFcmToken then sends.
     */
    String mUserId = "";
    String mUserName = "";
    String mPassword = "";
    /**
     * 0 means the field holds a login id and 1 a login name; the radio group sets it and it is
     * persisted under NothiLoginType.
     */
    private int mLoginType;
    private ProgressDialog mProgressDialog;
    private EditText m_textLoginId, m_textPassword;
    private RadioGroup mRadioGroup;
    private RadioButton mUserIdRadio, mUserNameRadio;
    Dialog mUpdateAppDialog = null;
    SharedPreferences m_nothiPreferences = null;

    /**
     * Device details sent with the login and history requests; only platform and OS name keep
     * these initial values, because onCreate overwrites the rest before any request is built.
     */
    String m_strPlatform = "android";
    String m_strOsName = "android";
    String m_strUserAgent = "ASUS";
    String m_strOsVersion = "5.1.1";

    String m_strNetworkName = "WiFi";
    String m_strDeviceId = "39083043";
    String m_strNetworkIP = "192.168.2.1";

    /**
     * Order matters here: the footer needs the layout, the progress dialog must exist before any
     * automatic login starts, and the preferences are read before the form is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        // Needs setContentView first, because it reads and rewrites the footer TextView from the
        // layout.
        getVersionInfo();

        m_strUserAgent                                      = android.os.Build.MODEL;
        m_strOsVersion                                      = android.os.Build.VERSION.RELEASE;
        m_strNetworkName                                    = getNetworkName();
        // ANDROID_ID can come back null, so it is turned into an empty string and the device_id
        // field never carries null.
        String deviceId                                     = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        m_strDeviceId                                       = deviceId == null ? "" : deviceId;
        // Derived from the Wi-Fi connection; it becomes an empty string when no address can be
        // formed, for example with no Wi-Fi, where the reported address is 0.
        m_strNetworkIP                                      = wifiIpAddress(getApplicationContext());

        Log.d("osVersion", m_strOsVersion);
        Log.d("userAgent", m_strUserAgent);
        Log.d("networkName", m_strNetworkName);
        Log.d("deviceId", m_strDeviceId);
        Log.d("networkIp", m_strNetworkIP);

        // Created before the automatic-login branch below, because loggingProcess shows this
        // dialog at once.
        mProgressDialog                                     = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);

        mRadioGroup                                         = (RadioGroup) findViewById(R.id.id_radio_group_name_or_id);
        mUserIdRadio                                        = (RadioButton) findViewById(R.id.id_radio_user_id);
        mUserNameRadio                                      = (RadioButton) findViewById(R.id.id_radio_user_name);

        // Registered before onResume's loadUserInfo checks a radio button, so a restored choice
        // that changes the checked button also reloads the field through the listener.
        setRadioGroupListener();

        TextView helpdeskTextView                           = (TextView) findViewById(R.id.tv_help_desk);
        helpdeskTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent                               = new Intent(LoginActivity.this, HelpDeskActivity.class);
                startActivity(intent);
            }
        });

        // Stored values are Base64 text; decrypt turns them back into the plain id, name and
        // password, used to prefill the form or to log in automatically.
        m_nothiPreferences                                  = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
        String singleSignOnId                               = decrypt(m_nothiPreferences.getString("NothiLoginId", ""));
        String singleSignOnName                             = decrypt(m_nothiPreferences.getString("NothiLoginName", ""));
        String singleSignOnPassword                         = decrypt(m_nothiPreferences.getString("NothiLoginPassword", ""));
        mLoginType                                          = m_nothiPreferences.getInt("NothiLoginType", 0);

        // The status defaults to "1", so a first run shows the form. After loggingProcess writes
        // "0" on success, each launch takes the branch below and logs in with the stored
        // credentials, with no user input.
        String userLoggingStatus                            = m_nothiPreferences.getString("NothiLoginLogoutStatus", "1");
        if ( userLoggingStatus.equals("0") )
        {
            mUserId                                         = singleSignOnId;
            mUserName                                       = singleSignOnName;
            mPassword                                       = singleSignOnPassword;

            // API Login
            mUrl                                            = "https://api.nothi.gov.bd/users/APILogin?data_ref=api&api_key=" + Constants.static_api_key;
            // The request is only queued here and its reply arrives later on the main thread, so
            // the form setup below still completes before any reply can open a dashboard.
            loggingProcess();
        }

        // Set up the login form.
        m_textLoginId                                       = (EditText) findViewById(R.id.login_id);
        // Always fills in the stored id; onResume's loadUserInfo then replaces it with the id or
        // the name, according to the saved login type.
        m_textLoginId.setText(singleSignOnId);

        m_textPassword                                      = (EditText) findViewById(R.id.password);
        m_textPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                // Fires when the keyboard action id equals login_id or is IME_NULL (an Enter key);
                // any other action returns false so the default handling runs.
                if (id == R.id.login_id || id == EditorInfo.IME_NULL)
                {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button m_signInButton                               = (Button) findViewById(R.id.sign_in_button);
        m_signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                attemptLogin();
            }
        });

        // Lets onFocusChange reformat a short id when focus moves away, for example to the
        // password field.
        m_textLoginId.setOnFocusChangeListener(this);

        // Set Image Data Base 64 String Empty
        TempData.ImageDataBase64                            = "";
    }

    /**
     * Switching the type swaps the hint, sets mLoginType and reloads the matching stored value
     * into the field.
     */
    public void setRadioGroupListener()
    {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                switch (i)
                {
                    case R.id.id_radio_user_id:
                        m_textLoginId.setHint("লগইন আইডি");
                        mLoginType                          = 0;
                        // The stored value is read on each switch, so text typed under the other
                        // type but not yet saved is replaced.
                        String id                           = decrypt(m_nothiPreferences.getString("NothiLoginId", ""));
                        m_textLoginId.setText(id);
                        break;

                    case R.id.id_radio_user_name:
                        m_textLoginId.setHint("লগইন নাম");
                        mLoginType                          = 1;
                        String name                         = decrypt(m_nothiPreferences.getString("NothiLoginName", ""));
                        m_textLoginId.setText(name);
                        break;
                }
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Only the login-id field is reshaped, and only for login type 0; names stay as typed.
        if ( view.getId() == R.id.login_id )
        {
            if ( mLoginType != 0 ) return;

            String loginId                                  = m_textLoginId.getText().toString();
            // Empty text and text already 12 characters long are left alone, and the change
            // happens only when focus leaves, so typing is never interrupted. Example: "123"
            // becomes "1" followed by what Functions.padLeft returns for "23" with width 11; a
            // single character hands it an empty string.
            if ( loginId.length() != 0 && loginId.length() != 12 )
            {
                if ( !hasFocus )
                {
                    // Keep the first character and pad the rest to 11 characters
                    String newId                            = loginId.substring(0, 1) + Functions.padLeft(loginId.substring(1, loginId.length()), 11);
                    m_textLoginId.setText(newId);
                }
            }

        }
    }

    /**
     * Validates the form, stores the credentials and the type in preferences, then starts
     * loggingProcess; on a validation failure it shows an error on the field instead and focuses
     * it.
     */
    private void attemptLogin()
    {
        // Reset errors.
        m_textLoginId.setError(null);
        m_textPassword.setError(null);

        // Store values at the time of the login attempt.
        String password                                     = m_textPassword.getText().toString();
        // Exactly one of id and name receives the field text, chosen by mLoginType; the other
        // stays empty.
        String id                                           = "";
        String name                                         = "";
        if ( mLoginType == 0 )
            id                                              = m_textLoginId.getText().toString();
        else
            name                                            = m_textLoginId.getText().toString();

        // An empty password is not flagged; only a non-empty one shorter than 4 characters is. The
        // login-id checks run afterwards, and if they also fail, their field takes the focus.
        boolean cancel                                      = false;
        View focusView                                      = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password))
        {
            m_textPassword.setError(getString(R.string.error_invalid_password));
            focusView                                       = m_textPassword;
            cancel                                          = true;
        }

        // Check for a valid login id.
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(name))
        {
            m_textLoginId.setError(getString(R.string.error_field_required));
            focusView                                       = m_textLoginId;
            cancel                                          = true;
        }
        else if (!isLoginIdValid(name) && !isLoginIdValid(id))
        {
            // The unused one of id and name is empty and fails the length test, so this branch
            // comes down to the typed value having fewer than 4 characters: "abc" is rejected and
            // "abcd" accepted.
            m_textLoginId.setError(getString(R.string.error_invalid_login_id));
            focusView                                       = m_textLoginId;
            cancel                                          = true;
        }

        if (cancel)
        {
            // focusView is never null here, because each branch that sets cancel also sets it.
            focusView.requestFocus();
        }
        else
        {
            // Store login id and password
            mUserId                                         = "";
            mUserName                                       = "";
            mPassword                                       = m_textPassword.getText().toString();

            if ( mLoginType == 0 )
                mUserId                                         = m_textLoginId.getText().toString();
            else
                mUserName                                       = m_textLoginId.getText().toString();

            // API Login
            mUrl                                            = "https://api.nothi.gov.bd/users/APILogin?data_ref=api&api_key=" + Constants.static_api_key;

            // Initialize Nothi Single Sign On Shared Preference
            m_nothiPreferences                              = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor                 = m_nothiPreferences.edit();
            editor.putString("NothiLoginId", encrypt(mUserId));
            editor.putString("NothiLoginName", encrypt(mUserName));
            editor.putString("NothiLoginPassword", encrypt(mPassword));
            editor.putInt("NothiLoginType", mLoginType);
            // commit writes synchronously, so the values are stored before the request is queued.
            editor.commit();

            loggingProcess();
        }
    }

    /**
     * Accepts any text of 4 or more characters; the empty string passed for the unused field
     * always fails.
     */
    private boolean isLoginIdValid(String email)
    {
        return email.length() >= 4;
    }

    private boolean isPasswordValid(String password)
    {
        return password.length() >= 4;
    }

    /**
     * The guard lets chained requests call show and hide repeatedly without showing or dismissing
     * the dialog twice.
     */
    private void showDialog()
    {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void hideDialog()
    {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onPause()
    {
        // Dismisses the dialog so it does not outlive the window, including when loadDesignation
        // finishes the activity, then saves the field contents.
        super.onPause();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();

        saveUserInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Saves the current field text under the key for the current type and writes an empty value
     * under the other key, so the other type's stored text is lost; the password is not touched.
     */
    public void saveUserInfo()
    {
        String id                                           = "";
        String name                                         = "";
        if (mLoginType == 0)
            id                                              = m_textLoginId.getText().toString();
        else
            name                                            = m_textLoginId.getText().toString();

        m_nothiPreferences                                  = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor                     = m_nothiPreferences.edit();
        editor.putString("NothiLoginId",                    encrypt(id));
        editor.putString("NothiLoginName",                  encrypt(name));
        editor.putInt("NothiLoginType",                     mLoginType);
        editor.commit();
    }

    /**
     * Restores the radio choice and the field text on every resume, which also replaces the
     * id-only prefill made in onCreate.
     */
    public void loadUserInfo()
    {
        m_nothiPreferences                                  = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
        String id                                           = decrypt(m_nothiPreferences.getString("NothiLoginId", ""));
        String name                                         = decrypt(m_nothiPreferences.getString("NothiLoginName", ""));
        mLoginType                                          = m_nothiPreferences.getInt("NothiLoginType", 0);

        if ( mLoginType == 0 )
        {
            mUserIdRadio.setChecked(true);
            m_textLoginId.setText(id);
        }
        else
        {
            mUserNameRadio.setChecked(true);
            m_textLoginId.setText(name);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader)
    {

    }

    /**
     * Posts a username and token to the validation endpoint. On success it fills UserInfo and
     * Constants.api_key as loggingProcess does, stores the encoded username under
     * NothiLoginUserName and registers the FCM token. It neither sets the login status nor loads
     * designations.
     */
    private void validateToken(final String userId, final String token)
    {
        mProgressDialog.setMessage("লগইন হচ্ছে, একটু অপেক্ষা করুন...");
        showDialog();
        String URL = "https://api.nothi.gov.bd/apiValidateLogin";

        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("Token Response: ", response.toString());
                try
                {
                    // Keeps the text from the first '{' through the last '}'; a reply with no '{'
                    // gives -1 and substring throws, which the catch turns into a toast.
                    response                                = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject main                         = new JSONObject(response);
                    String status                           = main.getString("status");
                    if (status.equals("success"))
                    {
                        JSONObject data                     = main.getJSONObject("data");
                        JSONObject jUser                    = data.getJSONObject("user");

                        // Save User Info
                        UserInfo userInfo                   = ((AppController) getApplication()).getUserInfo();
                        if (userInfo != null)
                        {
                            userInfo.RowId                  = jUser.getString("id");
                            userInfo.LoginId                = jUser.getString("username");
                            userInfo.EmployeeRecordId       = jUser.getString("employee_record_id");
                            userInfo.IsActive               = jUser.getString("active");
                            userInfo.UserPhoto              = jUser.getString("photo");
                            userInfo.UserStatus             = jUser.getString("user_status");
                            userInfo.UserTypeId             = jUser.getString("user_role_id");
                            userInfo.EmployeeName           = jUser.getString("name_bng");
                            userInfo.PersonalMobile         = jUser.getString("personal_mobile");
                            userInfo.PersonalEmail          = jUser.getString("personal_email");
                            userInfo.DefaultSign            = jUser.getString("default_sign");
                        }

                        mUserId                             = jUser.getString("username");
                        // Replaces the session key that later requests use, such as the api_key
                        // field in setFcmToken.
                        Constants.api_key                   = main.getString("token");  // Active API Key

                        // Initialize Nothi Single Sign On Shared Preference
                        m_nothiPreferences                  = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor     = m_nothiPreferences.edit();
                        editor.putString("NothiLoginUserName",       encrypt(userInfo.LoginId));
                        editor.commit();

                        setFcmToken();
                    }
                    else
                    {
                        // Any non-success status only hides the dialog, with no message.
                        hideDialog();
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    Functions.TOAST(LoginActivity.this, e.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Error: ", "Login Error: " + error.getMessage());
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("username", userId);
                jsonMap.put("token", token);

                return jsonMap;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Posts the credentials and device details to mUrl. Success starts setFcmToken and
     * loadDesignation; failure shows the server's message and may offer an app update. getParams
     * runs when Volley builds the request body, so it reads the fields as they are at that point.
     */
    private void loggingProcess()
    {
        mProgressDialog.setMessage("লগইন হচ্ছে, একটু অপেক্ষা করুন...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("Login Response: ", response.toString());
                try
                {
                    // Drops anything around the JSON object. Example: for "x{...}y" only "{...}"
                    // is parsed; with no '{', indexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException, which the catch below reports.
                    response                                = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject main                         = new JSONObject(response);
                    // status is required; a reply without it throws JSONException and goes to the
                    // catch.
                    String status                           = main.getString("status");

                    if ( status.equals("success") )
                    {
                        JSONObject data                     = main.getJSONObject("data");
                        JSONObject jUser                    = data.getJSONObject("user");

                        // Save User Info
                        UserInfo userInfo                   = ((AppController) getApplication()).getUserInfo();
                        // The UserInfo held by AppController is filled only when it exists.
                        if (userInfo != null)
                        {
                            userInfo.RowId                  = jUser.getString("id");
                            userInfo.LoginId                = jUser.getString("username");
                            userInfo.EmployeeRecordId       = jUser.getString("employee_record_id");
                            userInfo.IsActive               = jUser.getString("active");
                            userInfo.UserPhoto              = jUser.getString("photo");
                            userInfo.UserStatus             = jUser.getString("user_status");
                            userInfo.UserTypeId             = jUser.getString("user_role_id");
                            userInfo.EmployeeName           = jUser.getString("name_bng");
                            userInfo.PersonalMobile         = jUser.getString("personal_mobile");
                            userInfo.PersonalEmail          = jUser.getString("personal_email");
                            userInfo.DefaultSign            = jUser.getString("default_sign");
                        }

                        // Overwrites the typed value with the server username, which setFcmToken
                        // sends, so a name-based login also registers the token under the
                        // username.
                        mUserId                             = jUser.getString("username");
                        // Must be set before loadDesignation, which puts it into its URL at once,
                        // and before setFcmToken's body is built.
                        Constants.api_key                   = main.getString("token");  // Active API Key

                        // Initialize Nothi Single Sign On Shared Preference
                        m_nothiPreferences                  = getSharedPreferences(NOTHI_PREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor     = m_nothiPreferences.edit();
                        // "0" makes the next onCreate log in automatically with the stored
                        // credentials.
                        editor.putString("NothiLoginLogoutStatus",      "0");
                        editor.commit();
                        // The notification poll posts this user id
                        UserInfoPreferences.getInstance(getApplicationContext()).setUserId(encrypt(jUser.getString("id")));

                        // Both requests are queued together. loadDesignation's reply hides the
                        // dialog and opens a dashboard, while setFcmToken reacts only to failures.
                        setFcmToken();
                        loadDesignation(userInfo);
                    }
                    else
                    {
                        hideDialog();
                        // A failure reply has to carry message; without it getString throws
                        // JSONException and the catch shows that exception's text instead.
                        String message = main.getString("message");
                        Functions.TOAST(LoginActivity.this, message);

                        // The update dialog appears only when old_app equals "1"; a missing key or
                        // any other value skips it.
                        if ( main.has("old_app") )
                        {
                            if ( main.getString("old_app").equals("1") )
                            {
                                showUpdateAppDialog();
                            }
                        }
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    Functions.TOAST(LoginActivity.this, e.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Error: ", "Login Error: " + error.getMessage());
                String errorMsg                             = "";

                // Connectivity failures get their own message, separate from other errors; both
                // paths end by hiding the dialog.
                if (error instanceof NetworkError)
                {
                    errorMsg                                = "দুঃখিত সিস্টেমে সংযোগ হচ্ছেনা, আবার চেষ্টা করুন।";
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                else
                {
                    errorMsg                                = "দুঃখিত! লগইন হচ্ছেনা, আবার চেষ্টা করুন।";
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> jsonMap = new HashMap<>();
                // userid and alias are both sent; after a manual login one of them is empty,
                // depending on mLoginType.
                jsonMap.put("userid",               mUserId);
                jsonMap.put("alias",                mUserName);
                jsonMap.put("password",             mPassword);
                // Sends versionName, which is empty when the package lookup fails.
                jsonMap.put("version",              getAppVersion());
                jsonMap.put("device_type",          m_strPlatform);
                jsonMap.put("os_name",              m_strOsName);
                jsonMap.put("user_agent",           m_strUserAgent);
                jsonMap.put("os_version",           m_strOsVersion);
                jsonMap.put("network_name",         m_strNetworkName);
                jsonMap.put("device_id",            m_strDeviceId);
                jsonMap.put("ip",                   m_strNetworkIP);

                return jsonMap;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    // Show Old App Update Modal Dialog
    private void showUpdateAppDialog()
    {
        // A new full-height dialog is built on each call and kept in mUpdateAppDialog so both
        // button listeners can dismiss it.
        mUpdateAppDialog                                    = new Dialog(LoginActivity.this, R.style.FullHeightDialog);
        mUpdateAppDialog.setContentView(R.layout.dialog_layout_old_app_message);
        final Button mCloseButton                           = (Button) mUpdateAppDialog.findViewById(R.id.id_button_close);
        final Button mSendDataButton                        = (Button) mUpdateAppDialog.findViewById(R.id.id_button_default_send);

        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mUpdateAppDialog.dismiss();
            }
        });

        mSendDataButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mUpdateAppDialog.dismiss();
                final String appPackageName                 = getPackageName();

                try
                {
                    // Tries the market: scheme handled by the store app first; if no activity can
                    // take it, the catch opens the same listing as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="            + appPackageName)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="        + appPackageName)));
                }
            }
        });

        mUpdateAppDialog.show();
    }

    /**
     * Posts the given user id and device details to the login-history endpoint. A success status
     * hides the dialog and registers the FCM token; errors show the generic login-failure message.
     */
    public void trackLoginHistory(final String userId)
    {
        String loginApiUrl                                  = "https://api.nothi.gov.bd/users/APILoginHistorySave?data_ref=api&api_key=" + Constants.static_api_key;
        StringRequest strReq                                = new StringRequest(Request.Method.POST, loginApiUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    response                                = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject main                         = new JSONObject(response);
                    String status                           = main.getString("status");
                    // A non-success status leaves the dialog as it is.
                    if (status.equals("success"))
                    {
                        hideDialog();
                        setFcmToken();
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    Functions.TOAST(LoginActivity.this, e.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Error: ", "Login Error: " + error.getMessage());
                String errorMsg                             = "";
                errorMsg                                    = "দুঃখিত! লগইন হচ্ছেনা, আবার চেষ্টা করুন।";
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("user_id",              userId);
                jsonMap.put("platform",             m_strPlatform);
                jsonMap.put("os_name",              m_strOsName);
                jsonMap.put("user_agent",           m_strUserAgent);
                jsonMap.put("os_version",           m_strOsVersion);
                jsonMap.put("network_name",         m_strNetworkName);
                jsonMap.put("device_id",            m_strDeviceId);
                jsonMap.put("ip",                   m_strNetworkIP);
                return jsonMap;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Wi-Fi wins when both Wi-Fi and mobile data are connected or connecting. A null mobile
     * NetworkInfo, as on devices without that network type, falls through to "No Network".
     */
    private String getNetworkName()
    {
        ConnectivityManager connManager                     = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi                                   = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileData                              = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String name                                         = "No Network";
        if (mWifi.isConnectedOrConnecting())
        {
            name                                            = "Wi-Fi";
        }
        else if (mobileData != null && mobileData.isConnectedOrConnecting())
        {
            name                                            = "Mobile Data";
        }

        return name;
    }

    protected String wifiIpAddress(Context context)
    {
        WifiManager wifiManager                             = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The int holds the address as four packed bytes; the steps below rearrange them into
        // octet order for InetAddress.
        int ipAddress                                       = wifiManager.getConnectionInfo().getIpAddress();

        // Convert little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
        {
            ipAddress                                       = Integer.reverseBytes(ipAddress);
        }

        // toByteArray gives only as many bytes as the value needs: an address of 0 (no Wi-Fi)
        // yields a single byte, which getByAddress rejects with UnknownHostException, so the
        // method returns an empty string.
        byte[] ipByteArray                                  = BigInteger.valueOf(ipAddress).toByteArray();
        String ipAddressString                              = null;
        try
        {
            ipAddressString                                 = InetAddress.getByAddress(ipByteArray).getHostAddress();
        }
        catch (UnknownHostException ex)
        {
            Log.e("WIFIIP", "Unable to get host address.");
            ipAddressString                                 = "";
        }

        return ipAddressString;
    }

    /**
     * Base64-encodes the platform-default bytes of value, so "abc" is stored as "YWJj" followed by
     * a newline, because DEFAULT output wraps and ends with a line break. A null value throws
     * NullPointerException.
     */
    public static String encrypt(String value)
    {
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    /**
     * Reverses encrypt using the same default charset; text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decrypt(String value)
    {
        return new String(Base64.decode(value, Base64.DEFAULT));
    }

    /**
     * Fetches the user's designations with a GET whose query carries userInfo.RowId and the
     * current api_key. Exactly one designation opens ActivityDashboard; none or several open
     * ActivityDashboardAlternative. Both pass the untrimmed response as dsg_response and finish
     * this screen, so Back does not return here.
     */
    private void loadDesignation(UserInfo userInfo)
    {
        showDialog();

        String url                                          = "https://api.nothi.gov.bd/Users/APIgetDesignantions?data_ref=api&user_id=" + userInfo.RowId + "&dak_group=inbox&api_key=" + Constants.api_key;
        StringRequest strReq                                = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                hideDialog();
                try
                {
                    Log.d("Designantions response:", response.toString());

                    String jsonText                         = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonResponse                 = new JSONObject(jsonText);
                    String status                           = jsonResponse.getString("status");

                    // A non-success status or a parse failure leaves the user on this screen, with
                    // the dialog already hidden and no message.
                    if (status.equals("success"))
                    {
                        JSONArray jsonArray                 = jsonResponse.getJSONArray("data");
                        int jsonArraySize                   = jsonArray.length();
                        if (jsonArraySize == 1)
                        {
                            Intent intent                   = new Intent(LoginActivity.this, ActivityDashboard.class);
                            intent.putExtra("dsg_response", response);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            Intent intent                   = new Intent(LoginActivity.this, ActivityDashboardAlternative.class);
                            intent.putExtra("dsg_response", response);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
                catch (JSONException | StringIndexOutOfBoundsException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Any transport error shows the connection_error string and hides the dialog.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            } })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // All parameters travel in the URL query, so this map is empty.
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Posts the Firebase registration token with the username and the current api_key. A success
     * reply changes nothing here, so on the loggingProcess path the dialog stays up until
     * loadDesignation answers; a failure status or an error hides it and shows a message.
     */
    private void setFcmToken()
    {
        mProgressDialog.setMessage("লগইন হচ্ছে, একটু অপেক্ষা করুন...");
        showDialog();
        String URL = "https://api.nothi.gov.bd/postApiSetFCM";

        StringRequest strReq                                = null;
        Log.d("url", URL);
        strReq                                              = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("FCM Token Response: ", response.toString());
                try
                {
                    response                                = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject main                         = new JSONObject(response);
                    String status                           = main.getString("status");
                    if (!status.equals("success"))
                    {
                        hideDialog();
                        String message                      = main.getString("message");
                        Functions.TOAST(LoginActivity.this, message);
                    }
                }
                catch (JSONException | StringIndexOutOfBoundsException e)
                {
                    hideDialog();
                    Log.d("Error:", e.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Error: ", "Login Error: " + error.getMessage());
                String errorMsg                             = "";
                errorMsg                                    = "দুঃখিত! লগইন হচ্ছেনা, আবার চেষ্টা করুন।";
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> jsonMap                 = new HashMap<>();
                Log.d("userId:", mUserId);
                Log.d("username:", mUserId);

                // Constants.api_key is read when the body is built, so the session key assigned in
                // the login reply is the one sent.
                jsonMap.put("api_key",                      Constants.api_key);
                jsonMap.put("data_ref",                     "api");
                jsonMap.put("username",                     mUserId);
                jsonMap.put("fcm_token",                    FirebaseInstanceId.getInstance().getToken());
                return jsonMap;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * Returns the installed versionName, or an empty string if the lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion()
    {
        String versionName                                  = "";
        int versionCode                                     = -1;
        try
        {
            PackageInfo pInfo                               = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName                                     = pInfo.versionName;
            versionCode                                     = pInfo.versionCode;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Appends the version to the footer text from the layout: footer "F" with versionName "x"
     * becomes "F (V:x)". onCreate calls it once, right after the layout is set.
     */
    private void getVersionInfo()
    {
        TextView footerTextView                             = (TextView) findViewById(R.id.tv_footer);
        String footerText                                   = footerTextView.getText().toString();
        footerText                                          += " (V:" + getAppVersion() + ")";
        footerTextView.setText(footerText);
    }

    /**
     * Shows the privacy policy page in a WebView inside an alert dialog; Close only dismisses the
     * dialog.
     */
    private void showPrivacyPolicy()
    {
        AlertDialog.Builder alert                           = new AlertDialog.Builder(this);
        alert.setTitle("Privacy Policy");

        final WebView wv                                    = new WebView(this);
        wv.loadUrl("http://nothi.gov.bd/privacyPolicyForApp");
        wv.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading each followed link in this same WebView and returning true keeps
                // navigation inside the dialog instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(wv);
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        alert.show();
    }

}
