/*
 * Shows the letters of a selected item one at a time, fetched as JSON through Volley. onCreate
 * reads the id, total and reference number from the intent and copies the first two into static
 * TempData fields. It then builds the request URL from those values plus other TempData fields and
 * requests it. The response fills nothiPotroList and shows the first entry through setPotroData,
 * and the arrow buttons move filePosition and redraw. Each entry is drawn in the WebView, chosen
 * by its attachment type.
 */
package com.telrafen.nothipro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.model.NothiPotro;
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

public class PotrangshoDetailsActivity extends Activity {
    ImageView ivPrevious = null, ivNext = null;


    TextView tvContent = null;
    ImageView ivContent = null;

    TextView tvFileCount = null, tvTotalFile = null;

    TextView tvSharok = null;

    private WebView mWebViewPotro = null;


    List<NothiPotro> nothiPotroList = new ArrayList<>();
    /**
     * filePosition is 1-based and must stay between 1 and the list size whenever setPotroData
     * runs; totalRecord comes from the intent extra, not from the list, so the displayed total can
     * differ from the number of entries that can be browsed.
     */
    int filePosition = 1, totalRecord = 0;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potrangsho_details);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);

        Intent received = getIntent();
        String detailsId = received.getStringExtra("potro_id");
        String detailsTotal = received.getStringExtra("total");
        String sharokNo = received.getStringExtra("sharok");

        // These values go into shared static fields before the request is sent, so they outlive
        // this activity instance.
        TempData.selectedPotrangshoId = detailsId;
        TempData.selectedPotrangshoTotal = detailsTotal;

        Log.e("selectedPotrangshoId", TempData.selectedPotrangshoId);
        Log.e("selectedPotrangshoTotal", TempData.selectedPotrangshoTotal);

        ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivContent = (ImageView) findViewById(R.id.iv_content);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvFileCount = (TextView) findViewById(R.id.tv_file_no);
        tvTotalFile = (TextView) findViewById(R.id.tv_total_file);

        tvSharok = (TextView) findViewById(R.id.tv_sharok);

        tvSharok.setTextColor(Color.WHITE);
        tvSharok.setText("স্মারক নং: " + sharokNo);

        mWebViewPotro = (WebView) findViewById(R.id.webView_potro);
        WebSettings webSettings = mWebViewPotro.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        mWebViewPotro.setWebViewClient(new MyWebViewClient());

        // "Previous" moves forward in the list, "next" moves back
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check keeps filePosition within the list; before the response arrives the
                // list is empty, so with filePosition 1 the test 1 < 0 fails and the click does
                // nothing.
                if (filePosition < nothiPotroList.size()) {
                    filePosition++;
                    setPotroData();
                }
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1, the first entry, so at position 1 a click is ignored.
                if (filePosition > 1) {
                    filePosition--;
                    setPotroData();
                }
            }
        });

        // Besides detailsId, the path needs TempData.selectedPartId, TempData.nothiPartId and
        // TempData.officeUnitOrganogramId to be set before this activity starts, otherwise they
        // are concatenated as they are.
        String mainUrl = "https://api.nothi.gov.bd/nothiMasters/ApiNothiPotros/" + detailsId + "/" + TempData.selectedPartId + "/" + TempData.nothiPartId + "?data_ref=api&api_key=" + Constants.api_key + "&user_designation=" + TempData.officeUnitOrganogramId;

        loadNothiDetails(mainUrl, detailsTotal);
    }

    /**
     * total travels as a string and is parsed only when at least one entry comes back.
     */
    private void loadNothiDetails(String mainUrl, final String total) {
        Log.e("ENTER", "ENTER");
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message_potrangsho));
        showDialog();

        // The query string carries the api key, so only the path is logged
        Log.e("SelectedListUrl", mainUrl.substring(0, mainUrl.indexOf('?')));
        StringRequest strReq = new StringRequest(
                Request.Method.GET, mainUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Selected Potro Res: ", response.toString());
                        // Clearing first means a second response replaces the list instead of
                        // appending duplicates to it.
                        nothiPotroList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray dataArray = jsonObject.getJSONArray("potros");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                nothiPotroList.add(new NothiPotro(dataObj));
                            }

                            // An empty array leaves filePosition, the counters and the WebView
                            // unchanged, so the screen stays blank.
                            if (dataArray.length() > 0) {
                                filePosition = 1;
                                totalRecord = Integer.parseInt(total);
                                Log.e("totalRecord", String.valueOf(totalRecord));
                                setPotroData();
                            }
                            Log.e("dataArray.length()", String.valueOf(dataArray.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // hideDialog runs after the try block, so the progress dialog also closes
                        // when parsing throws a JSONException.
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * The isShowing check stops a second show call while the dialog is already visible.
     */
    private void showDialog() {
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * Dismiss is skipped when the dialog is not showing, so both the success and error paths can
     * call this without checking.
     */
    private void hideDialog() {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Reads the entry at index filePosition - 1, so position 3 shows list index 2; callers must
     * make sure the list is non-empty and filePosition is in range.
     */
    public void setPotroData() {
        tvFileCount.setText(String.valueOf(filePosition));
        tvTotalFile.setText("মোটঃ " + Functions.convertBangla(String.valueOf(totalRecord)) + "টি");

        NothiPotro oneNothiPotro = nothiPotroList.get(filePosition - 1);

        oneNothiPotro.getAttachmentType();

        // The types are tested in order text, image, application using contains, so any type
        // holding "text" is drawn as HTML. A type matching none of them leaves the WebView showing
        // the previous entry. Every matching branch hides ivContent and tvContent.
        if (oneNothiPotro.getAttachmentType().contains("text")) {
            // The body is loaded as an HTML string, not as a URL.
            mWebViewPotro.loadDataWithBaseURL("", oneNothiPotro.getContentBody(), "text/html", "UTF-8", "");
            ivContent.setVisibility(View.GONE);
            mWebViewPotro.setVisibility(View.VISIBLE);

            tvContent.setVisibility(View.GONE);

        } else if (oneNothiPotro.getAttachmentType().contains("image")) {
            String fileName = oneNothiPotro.getFileName();
            String imgUrl = oneNothiPotro.getFileDir();
            // The image URL is fileDir and fileName joined with no separator added.
            mWebViewPotro.loadUrl(imgUrl + fileName);
            mWebViewPotro.getSettings().setJavaScriptEnabled(true);
            ivContent.setVisibility(View.GONE);

            tvContent.setVisibility(View.GONE);
            mWebViewPotro.setVisibility(View.VISIBLE);
        } else if (oneNothiPotro.getAttachmentType().contains("application")) {
            String fileName = oneNothiPotro.getFileName();
            String docUrl = oneNothiPotro.getFileDir() + fileName;

            // Documents are shown through Google's online viewer
            mWebViewPotro.getSettings().setJavaScriptEnabled(true);
            mWebViewPotro.loadUrl("https://docs.google.com/gview?embedded=true&url=" + docUrl);
            mWebViewPotro.setVisibility(View.VISIBLE);
            ivContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false lets this WebView load clicked links itself instead of passing them to
     * another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
