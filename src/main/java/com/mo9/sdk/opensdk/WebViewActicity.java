/*
 * Shows an HTML string resource in a WebView, with the layout, view and string ids looked up by
 * name through ResourceUtil.
 */
package com.mo9.sdk.opensdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.mo9.sdk.opensdk.util.ResourceUtil;

/**
 * Shows the mo9 user agreement (string mo9_user_agreement_html).
 */
public class WebViewActicity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "mo9_activity_webview"));
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "mo9_webview"));
        // A null base URL loads the page as about:blank, so relative links in the HTML will not
        // resolve.
        webView.loadDataWithBaseURL(null, getString(ResourceUtil.getStringId(this, "mo9_user_agreement_html")),
                "text/html", "utf-8", null);
    }
}
