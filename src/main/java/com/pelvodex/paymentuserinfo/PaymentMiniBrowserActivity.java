/*
 * Shows a web page inside the app: the intent's title extra fills the header text, and its url
 * extra loads in the WebView.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvodex.ResourceUtil2;

/**
 * In-app browser: the extra "url" in a WebView under the extra "title".
 */
public class PaymentMiniBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayoutId("paycenter_browser"));
        ((TextView) findViewById(ResourceUtil2.getViewId("tv_browser_title"))).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(ResourceUtil2.getViewId("wv_browser"));
        // A default WebViewClient keeps followed links inside this WebView rather than opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
