/*
 * Shows the monitoring dashboard web page for one designation, reusing the office dashboard layout
 * and view ids. The designation id and name arrive as intent extras and are stored in static
 * TempData fields, where other code can read them, and the name labels the header. The page URL
 * comes from getDashboardUrl, and a progress dialog stays up until the WebViewClient reports a
 * finished page.
 */
package com.telrafen.nothipro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrafen.nothipro.util.TempData;

public class ActivityMonitoringDashboard extends AppCompatActivity {

    private WebView m_webView = null;
    private TextView m_tvOfficeName = null;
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

        m_progressDialog =  new ProgressDialog(this);
        m_progressDialog.setCancelable(true);

        Intent intent = getIntent();
        // These static fields are shared app-wide, so opening this screen overwrites whatever
        // designation was stored there before.
        TempData.officeUnitOrganogramId = intent.getStringExtra("designationID");
        TempData.designationName = intent.getStringExtra("designationName");

        m_tvOfficeName = (TextView) findViewById(R.id.tv_dashboard_office_name);
        m_tvOfficeName.setText(TempData.designationName);

        m_webView = (WebView)findViewById(R.id.webViewOfficeDashboard);
        m_webView.setWebViewClient(new MyBrowser(this));
        m_webView.getSettings().setLoadsImagesAutomatically(true);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The URL comes from an overridable method, so a subclass can point the same screen at
        // another page.
        m_webView.loadUrl(getDashboardUrl());

        // The load started above is asynchronous, so the dialog shows before onPageFinished can
        // hide it.
        showDialog();
    }

    protected String getDashboardUrl() {
        return "https://api.nothi.gov.bd//monitoring";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the screen, returning to whatever launched it, such as the dak list.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same client as the FAQ screen: links load in place, and each finished page hides the dialog.
     */
    private class MyBrowser extends WebViewClient {

        Context mContext;


        public MyBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
            super();
            mContext = context;
        }

        public MyBrowser(Context context, AttributeSet attrs) {
            super();
            mContext = context;
        }

        public MyBrowser(Context context) {
            super();
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideDialog();
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls no-ops.
     */
    private void showDialog() {
        if (!m_progressDialog.isShowing()) {
            m_progressDialog.show();
        }
    }

    private void hideDialog() {
        if (m_progressDialog.isShowing()) {
            m_progressDialog.dismiss();
        }
    }



}
