// Stand-in for Google Play services' GoogleAnalytics: hands out Trackers that log hits locally; not the real library.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(int xmlResId) {
        return new Tracker("res:0x" + Integer.toHexString(xmlResId));
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }
}
