/*
 * Gives WebViewFragment a happenings page address that ends in the stored city id, and the display
 * mode "happenings".
 */
package com.ixdetor.ile.ui;

import com.ixdetor.ile.util.SharedPrefsUtils;

/**
 * Loads a url.
 */
public class HappeningsFragment extends WebViewFragment {

    @Override
    protected String getUrl() {
        return "http://m.cityguide.example/views/happenings?city_id=" + SharedPrefsUtils.getCityId();
    }

    @Override
    protected String getDisplayMode() {
        return "happenings";
    }
}
