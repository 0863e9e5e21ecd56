// Stand-in for Google Play services' LocationRequest: how often a listener wants locations.
package com.google.android.gms.location;

/**
 * The stand-in fused provider reads only the fastest interval, as LocationManager's minimum time;
 * interval and priority are kept as given.
 */
public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;
    /**
     * 0 unless set, unlike the real request, where it defaults from the interval.
     */
    private long fastestInterval;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
