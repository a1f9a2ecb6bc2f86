/*
 * Shows one web page, whose address arrives as the "url" intent extra, in a WebView, with a
 * heading picked from that address and a progress dialog shown while pages load. onCreate must run
 * initView before intentData and loadWebView, because both use the views and the dialog it
 * creates. The inner WebViewClient shares the loadingFinished and redirect flags with the
 * activity: it hides the WebView when a load starts and shows it, dismissing the dialog, only once
 * a page finishes with no redirect in between. Reaching the referral thank-you page, or leaving
 * the activity by its back controls, opens MenuActivity and finishes this one.
 */
package com.aldalia.utility;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;

import java.util.Observable;

public class CommonWebView extends BaseActivityRX implements View.OnClickListener {

    private Dialog myProgressDialog;
    private ImageView iv_back_update_payment_page;
    private TextView txt_heading;
    private WebView webview_payment;
    /**
     * Handed to the base class through getModel; update ignores whatever it reports.
     */
    private ServiceModel serviceModel=new ServiceModel();
    /**
     * Starts true and redirect false, so the first page's finish is treated as a normal
     * completion.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    MyWebClientLoader myWebClientLoader = null;
    String url="";

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(Observable observable, Object result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        initView();
        intentData();
        loadWebView();
    }

    private void loadWebView() {
        // The dialog is shown before the url check, so it covers the whole first load.
        if (myProgressDialog != null)
            myProgressDialog.show();
        // A missing extra leaves url null and an empty one has length zero; in both cases nothing
        // is loaded.
        if (url != null && url.length() > 0) {
            WebSettings webSettings = webview_payment.getSettings();
            myWebClientLoader = new MyWebClientLoader();
            webview_payment.setWebViewClient(myWebClientLoader);
            // Wide viewport plus overview mode makes a desktop-width page start zoomed out to fit
            // the screen width.
            webview_payment.getSettings().setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webview_payment.loadUrl(url);
        }
    }

    private void initView() {
        myProgressDialog = new MyProgressDialog().progressDialog(CommonWebView.this);
        iv_back_update_payment_page = (ImageView) findViewById(R.id.iv_back_update_payment_page);
        webview_payment = (WebView) findViewById(R.id.webview_payment);
        txt_heading = (TextView) findViewById(R.id.txt_heading);

        iv_back_update_payment_page.setOnClickListener(this);
    }

    private void intentData() {
        try {
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The referral address must match exactly, but the redeem address only has to appear
        // inside the url, so Utils.redeem_url followed by a query string still gives the "Redeem"
        // heading.
        if (url != null && url.equals(Utils.generate_referral_url)) {
            txt_heading.setText("Marg Referral Program");
        } else if (url != null && url.contains(Utils.redeem_url)) {
            txt_heading.setText("Redeem");
        } else {
            txt_heading.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_update_payment_page:
                Intent intentMenu = new Intent(CommonWebView.this, MenuActivity.class);
                startActivity(intentMenu);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
        }
    }

    private void returnToHomePage() {
        // Called from a page callback while the dialog may still be up, so it is dismissed before
        // leaving.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        Intent intent_thank = new Intent(CommonWebView.this, MenuActivity.class);
        // Unlike the back button and back arrow, this path tags the MenuActivity intent with an
        // activityName extra.
        intent_thank.putExtra("activityName", "CommonWebView");
        startActivity(intent_thank);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and leaves for the menu only when
        // there is none.
        if (webview_payment.canGoBack()) {
            webview_payment.goBack();
        } else {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    public class MyWebClientLoader extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
            // Kept hidden until onPageFinished decides the load really ended.
            webview_payment.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new URL arriving before the current page finished counts as a redirect, so that
            // page's finish will not reveal the view.
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            // http and https links are loaded here; the thank-you path then also sends the user
            // home.
            if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
                if (url.contains("referral/referralThankYou.aspx")) {
                    returnToHomePage();
                }
                return false;
            } else if (url.contains("referral/referralThankYou.aspx")) {
                try {
                    returnToHomePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Any other non-network URL is passed to loadUrl in this view as well.
                view.loadUrl(url);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Trace: page A starts, so loadingFinished is false; a redirect to B sets redirect
            // true; A's finish only clears redirect and the dialog stays; B's finish sets
            // loadingFinished true and shows the view.
            if (!redirect) {
                loadingFinished = true;
            }

            if (loadingFinished && !redirect) {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                webview_payment.setVisibility(View.VISIBLE);
            } else {
                redirect = false;
            }
        }

    }
}
