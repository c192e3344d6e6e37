/*
 * Loads the URL from the intent extra into a full-screen WebView and keeps the instance in a
 * static field so another screen can finish it.
 */
package com.seldenor.view.webapps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.seldenor.common.Constants;
import com.seldenor.home.BaseActivityNew;

/** Shows the page given under Constants.KEY_WEBAPPS_WEBVIEW_URL. */
public class WebAppsActivity extends BaseActivityNew {
    public static Activity webAppsActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the previous one in the field.
        webAppsActivity = this;
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL));
    }
}
