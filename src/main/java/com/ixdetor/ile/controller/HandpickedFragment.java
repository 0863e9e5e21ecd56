/*
 * Web view fragment that loads a hand-picked page for the stored city path and keeps any link
 * navigation inside its own view, reporting "experiences" as its display mode.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetor.ile.ui.WebViewFragment;
import com.ixdetor.ile.util.SharedPrefsUtils;

public class HandpickedFragment extends WebViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Reassigns the inherited webView field from the inflated layout so the custom client is
        // attached to that view.
        webView = (WebView) v.findViewById(com.ixdetor.ile.R.id.web_view);
        webView.setWebViewClient(new AppWebViewClient());

        return v;
    }

    @Override
    protected String getUrl() {
        SharedPrefsUtils.getRegionId();
        // The path segment comes from the stored city path, and the app-request query flag is
        // fixed.
        return "http://handpicked.example/" + SharedPrefsUtils.getCityPath() + "/hand-picked?is_app_request=true";
    }

    @Override
    protected String getDisplayMode() {
        // Display mode string handed to the base web fragment.
        return "experiences";
    }

    // Keeps link navigation inside the web view.
    private class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true tells WebView the app handled it, so the
            // page opens in this view.
            view.loadUrl(url);
            return true;
        }
    }
}
