/*
 * Shows a remote FAQ page in a WebView with a progress dialog over the load. onCreate starts the
 * load and shows the dialog, and the inner WebViewClient hides it when a page finishes; the
 * toolbar's up arrow finishes the activity.
 */
package com.telrafen.nothipro;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActivityFaq extends AppCompatActivity {

    private WebView m_webView = null;
    private ProgressDialog m_progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_faq);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Cancelable, so the user can dismiss the spinner before the page finishes loading.
        m_progressDialog =  new ProgressDialog(this);
        m_progressDialog.setCancelable(true);



        m_webView = (WebView)findViewById(R.id.webViewFaq);
        m_webView.setWebViewClient(new MyBrowser(this));
        m_webView.getSettings().setLoadsImagesAutomatically(true);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        m_webView.loadUrl("https://api.nothi.gov.bd/FAQ?type=mbl");

        m_progressDialog.setMessage(getResources().getString(R.string.loading_message));

        // loadUrl only starts an asynchronous load, so the dialog is up before onPageFinished can
        // fire.
        showDialog();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps links inside this WebView and closes the progress dialog after each finished page;
     * only the one-argument constructor is used here, and the other two ignore their extra
     * arguments.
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

    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless, e.g. when onPageFinished
        // fires again for a later link.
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
