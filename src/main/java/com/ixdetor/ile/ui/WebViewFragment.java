/*
 * Gives subclasses a web page screen: they supply the URL and a display-mode name, while this base
 * inflates the layout, loads the page each time the view is created and sends a tracking event
 * each time the screen resumes.
 */
package com.ixdetor.ile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.controller.TrackingService;

/**
 * Shows the page of getUrl in a web view with JavaScript on.
 */
public abstract class WebViewFragment extends BaseFragment {

    /**
     * Protected so subclasses can reach the view; it stays null until onCreateView has run.
     */
    protected WebView webView;

    protected abstract String getUrl();

    /**
     * Names this screen in the tracking events.
     */
    protected abstract String getDisplayMode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_view_fragment, container, false);
        webView = (WebView) v.findViewById(R.id.web_view);
        // Set before loadUrl, so scripts on the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        // getUrl is called each time the view is rebuilt, so a subclass can return a different URL
        // after a rebuild.
        webView.loadUrl(getUrl());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen is shown, a "displayMode" event names it.
        getActivity().startService(TrackingService.createIntent(getActivity(), "displayMode", getDisplayMode()));
    }
}
