/*
 * Builds a WebView in code as the whole content view and loads the URL from the starting intent.
 * getStringExtra gives null when that extra is absent.
 */
package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.webkit.WebView;

import com.daltedex.smartdialer.TPBaseActivity;

/** Shows the page named by the extra target_forward_url in a WebView. */
public class BrowserActivity extends TPBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("target_forward_url"));
    }
}
