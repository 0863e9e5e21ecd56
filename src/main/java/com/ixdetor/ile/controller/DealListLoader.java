/*
 * Loads deals in the background: it registers the device, stores the returned token in preferences
 * and as the crash-report user name, fetches deals for the stored region, and records that region
 * as loaded.
 */
package com.ixdetor.ile.controller;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;

public class DealListLoader extends HttpLoader<DealsResponse> {

    public DealListLoader(Context context) {
        super(context);
    }

    @Override
    public DealsResponse loadInBackground() {
        return loadDeals();
    }

    /**
     * Called from loadInBackground. The region id is read once, so the fetch and the loaded-region
     * mark always use the same value.
     */
    public DealsResponse loadDeals() {
        int regionId = SharedPrefsUtils.getRegionId();
        String deviceToken = HttpUtils.registerDevice();
        SharedPrefsUtils.setDeviceToken(deviceToken);
        Crashlytics.getInstance().core.setUserName(deviceToken);
        DealsResponse response = HttpUtils.fetchDeals(regionId);
        // Marks the region that was fetched as loaded, even if another was picked meanwhile.
        SharedPrefsUtils.setLoadedRegionId(regionId);
        return response;
    }
}
