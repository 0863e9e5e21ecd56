// Stand-in for Google Analytics' GoogleAnalytics: makes the trackers. Nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, where the real getInstance returns one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** The tracker is named after its configuration resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
