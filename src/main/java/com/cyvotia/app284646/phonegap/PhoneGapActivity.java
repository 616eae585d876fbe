/*
 * Builds a single WebView as the whole screen, turns JavaScript on and loads the url extra from
 * the starting intent; nothing is kept, so a recreated activity loads it again.
 */
package com.cyvotia.app284646.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The page of an html section, embedded by PhoneGapActivityGroup: a WebView with JavaScript on,
 * loading the "url" extra.
 */
public class PhoneGapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
