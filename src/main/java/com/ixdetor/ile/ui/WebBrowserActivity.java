/*
 * Loads the URL from its launching intent into a web view, and reloads the page when BaseActivity
 * reports that the connection is back.
 */
package com.ixdetor.ile.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetor.ile.R;

/**
 * Shows the page of the "url" extra, keeping its links inside the app.
 */
public class WebBrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout that holds just the web view.
        setContentView(R.layout.web_view_fragment);

        webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient makes the view follow links itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onInternetRestored() {
        // Reload repeats the page now shown, which may differ from the url extra.
        webView.reload();
    }
}
