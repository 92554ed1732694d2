/*
 * Loads a remote page into a WebView by POST and keeps a blocking progress dialog over it while it
 * loads. onCreate wires the toolbar, heading and WebView, builds the form body, posts it and then
 * shows the dialog. MyBrowser is an inner class, so its callbacks reach the activity's hideDialog
 * directly and share the one dialog field with onDestroy. showDialog and hideDialog check
 * isShowing first, so calling either again does nothing.
 */
package com.telrafen.nothipro;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;
import com.telrafen.nothipro.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the signature settings page in a WebView, POSTing the user's API credentials and employee
 * record id. A progress dialog stays up until the page finishes or fails, or the screen is
 * destroyed.
 */
public class ActivityChangeSignature extends AppCompatActivity {
    private WebView m_webView = null;
    private TextView m_tvOfficeName = null;
    /**
     * Created in onCreate before any other use; the client callbacks and onDestroy all dismiss it
     * through hideDialog.
     */
    private ProgressDialog m_progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_dashboard_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_office_dashboard);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setTitle(getResources().getString(R.string.change_signature_title));
        this.m_progressDialog = new ProgressDialog(this);
        // Back cannot cancel it, so only onPageFinished, onReceivedError or onDestroy close it.
        this.m_progressDialog.setCancelable(false);
        this.m_tvOfficeName = (TextView) findViewById(R.id.tv_dashboard_office_name);
        this.m_tvOfficeName.setText(TempData.designationName);
        this.m_webView = (WebView) findViewById(R.id.webViewOfficeDashboard);
        this.m_webView.setWebViewClient(new MyBrowser(this));
        this.m_webView.getSettings().setLoadsImagesAutomatically(true);
        this.m_webView.getSettings().setJavaScriptEnabled(true);
        this.m_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Form-encoded body for the signature page POST request
        String postData = "";
        try {
            // Yields a body like data_ref=api&api_key=…&employee_record_id=…; if the UTF-8 lookup
            // throws, postData stays empty and the page is still posted with an empty body.
            postData = "data_ref=" + URLEncoder.encode("api", "UTF-8") + "&api_key=" + URLEncoder.encode(Constants.api_key, "UTF-8") + "&employee_record_id=" + URLEncoder.encode(((AppController) getApplication()).getUserInfo().EmployeeRecordId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("changeSignatureUrl:", "https://api.nothi.example/postApiUserSignatureType");
        // The body is already URL-encoded ASCII, so the default charset used by getBytes does not
        // change its bytes.
        this.m_webView.postUrl("https://api.nothi.example/postApiUserSignatureType", postData.getBytes());
        this.m_progressDialog.setMessage(getResources().getString(R.string.loading_message));
        // postUrl returns before the page loads, so the dialog is up before the client's finish or
        // error callbacks run.
        showDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow closes the screen; every item still reaches the superclass
        // handler.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * All three constructors only store the context; the activity uses the one-argument form.
     */
    private class MyBrowser extends WebViewClient {
        Context mContext;

        public MyBrowser(Context context, AttributeSet attrs, int defStyle) {
            this.mContext = context;
        }

        public MyBrowser(Context context, AttributeSet attrs) {
            this.mContext = context;
        }

        public MyBrowser(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This can fire more than once for one load, which hideDialog tolerates.
            ActivityChangeSignature.this.hideDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ActivityChangeSignature.this.hideDialog();
            if (view != null) {
                // Clearing to a blank page first drops the failed content before the short error
                // message is shown in its place.
                view.loadUrl("about:blank");
                view.loadDataWithBaseURL(null, "<html><body><div align=\"center\" >Error Loading Page</div></body>", "text/html", "UTF-8", null);
                view.invalidate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down, so the dialog is not left attached to the
        // closing window.
        hideDialog();
        super.onDestroy();
    }

    private void showDialog() {
        if (!this.m_progressDialog.isShowing()) {
            this.m_progressDialog.show();
        }
    }

    private void hideDialog() {
        if (this.m_progressDialog.isShowing()) {
            this.m_progressDialog.dismiss();
        }
    }
}
