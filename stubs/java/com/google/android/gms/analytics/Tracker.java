// Stand-in for Google Play services' analytics Tracker: logs each hit and keeps it; sends nothing, so
// the reporting switches are only taken.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String mId;
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(String id) {
        mId = id;
    }

    public synchronized void send(Map<String, String> hit) {
        Log.i("Analytics", mId + " hit " + hit);
        mHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }
}
