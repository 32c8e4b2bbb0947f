/*
 * Inflates a layout that holds a WebView and loads the HTML string from the intent into it as
 * UTF-8 text/html, with no base URL and no history URL.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.LayoutResources;
import app.res.ViewIds;

/**
 * What's new after an update: shows the HTML page UpgradeInfoHandler fetched (extra
 * "upgrade_info_html").
 */
public class UpgradeInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.upgrade_information_activity);
        WebView webView = (WebView) findViewById(ViewIds.webview);
        // With a null base URL, relative links in the page have no real address to resolve
        // against.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("upgrade_info_html"), "text/html", "UTF-8", null);
    }
}
