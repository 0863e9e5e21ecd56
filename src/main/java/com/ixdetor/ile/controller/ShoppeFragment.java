/*
 * Shows the shoppe site in the WebView supplied by WebViewFragment, gives the base class its
 * address and display mode, and keeps all navigation inside the view.
 */
package com.ixdetor.ile.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetor.ile.R;
import com.ixdetor.ile.ui.WebViewFragment;
import com.ixdetor.ile.util.SharedPrefsUtils;

public class ShoppeFragment extends WebViewFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        webView = (WebView) v.findViewById(R.id.web_view);
        webView.setWebViewClient(new AppWebViewClient());
        return v;
    }

    @Override
    protected String getUrl() {
        SharedPrefsUtils.getCityId();
        String shoppeUrl = "http://site.example";
        shoppeUrl = shoppeUrl + "?signup=0";
        // The site root with signup=0 as the only query parameter.
        return shoppeUrl;
    }

    @Override
    protected String getDisplayMode() {
        return "shoppe";
    }

    class AppWebViewClient extends WebViewClient {

        // Force links and redirects to open in the WebView instead of in a browser
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the app has taken over this navigation, so the
            // page is loaded only by this loadUrl call.
            view.loadUrl(url);
            return true;
        }
    }
}
