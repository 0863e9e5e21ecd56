/*
 * Gives the web view base class an articles page address, built from the stored city id, and sets
 * the display mode name to "articles".
 */
package com.ixdetor.ile.controller;

import com.ixdetor.ile.ui.WebViewFragment;
import com.ixdetor.ile.util.SharedPrefsUtils;

public class ArticlesFragment extends WebViewFragment {

    @Override
    protected String getUrl() {
        return "https://m.service.example/views/articles?city_id=" + SharedPrefsUtils.getCityId();
    }

    @Override
    protected String getDisplayMode() {
        return "articles";
    }
}
