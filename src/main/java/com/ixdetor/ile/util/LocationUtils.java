/*
 * Location helpers for deals. distanceMiles gives the straight-line distance in miles between a
 * location and a deal, isNearby applies a 10-mile test on top of it, and trackLocationUpdate sends
 * an Analytics event that records a location update with deal, Wi-Fi and device details.
 */
package com.ixdetor.ile.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixdetor.ile.IxdetorApplication;
import com.ixdetor.ile.model.Deal;

public class LocationUtils {

    public static boolean isNearby(Location location, Deal deal) {
        // The limit is inclusive, so 10.0 miles counts as nearby; a null location is never nearby.
        return location != null && LocationUtils.distanceMiles(location, deal) <= 10;
    }

    /**
     * A null location gives Double.MAX_VALUE, so such deals sort last by distance. The deal's
     * getLatitude() and getLongitude() are passed as the second point's latitude and longitude.
     */
    public static double distanceMiles(Location location, Deal deal) {
        double d;
        if (location == null) {
            d = Double.MAX_VALUE;
        } else {
            float[] results = new float[3];
            // results[0] receives the distance in meters. For example, 16093.44 m times
            // 0.000621371192 is about 10.0 miles, right at the isNearby limit.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), deal.getLatitude(), deal.getLongitude(), results);
            // convert meters to miles
            d = results[0] * 0.000621371192;
        }
        return d;
    }

    public static void trackLocationUpdate(Activity activity, String title, Location location, Deal deal) {
        // A null activity sends nothing. The screen name is set on the tracker before the event is
        // built.
        if(activity != null) {
            WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            IxdetorApplication app = (IxdetorApplication) activity.getApplication();
            Tracker t = app.getTracker();

            t.setScreenName(title);
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory("Location")
                    .setAction("Updated");

            if (location != null) {
                // Custom dimensions 1 to 4 hold the location's accuracy, latitude, longitude and
                // time; 5 to 7 hold the deal; 8 holds the distance when both are present; 9 holds
                // Wi-Fi on or off; 10 to 12 hold the device. A null input leaves its slots unset.
                eventBuilder.setCustomDimension(1, String.valueOf(location.getAccuracy()));
                eventBuilder.setCustomDimension(2, String.valueOf(location.getLatitude()));
                eventBuilder.setCustomDimension(3, String.valueOf(location.getLongitude()));
                eventBuilder.setCustomDimension(4, String.valueOf(location.getTime()));
            }

            if (deal != null) {
                eventBuilder.setCustomDimension(5, deal.getDealId());
                eventBuilder.setCustomDimension(6, String.valueOf(deal.getLatitude()));
                eventBuilder.setCustomDimension(7, String.valueOf(deal.getLongitude()));
            }

            if (location != null && deal != null) {
                eventBuilder.setCustomDimension(8, String.valueOf(LocationUtils.distanceMiles(location, deal)));
            }

            // Set the wifi state
            eventBuilder.setCustomDimension(9, String.valueOf(wifiManager.isWifiEnabled()));

            // collect device info.
            eventBuilder.setCustomDimension(10, Build.MANUFACTURER);
            eventBuilder.setCustomDimension(11, Build.MODEL);
            eventBuilder.setCustomDimension(12, String.valueOf(Build.VERSION.SDK_INT));

            t.send(eventBuilder.build());
        }
    }

}
