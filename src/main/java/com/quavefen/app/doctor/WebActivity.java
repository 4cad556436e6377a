/*
 * Unlike MainActivity, it leaves DOM storage off and gives the page no file chooser; the tests
 * show StartActivity opening agreement pages and the site here.
 */
package com.quavefen.app.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "htmlPath" extra.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("htmlPath"));
    }
}
