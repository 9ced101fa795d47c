// Stand-in for Firebase Remote Config: serves the in-app defaults only; there is no server, so fetches
// fail. Not the real library.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, String> mDefaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    /** The default for key, or "" when there is none. */
    public synchronized String getString(String key) {
        String value = mDefaults.get(key);
        return value == null ? "" : value;
    }

    /** Replaces the defaults with the entries of a <defaultsMap><entry><key/><value/></entry>... resource. */
    public synchronized void setDefaults(int xmlResId) {
        mDefaults.clear();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(xmlResId);
        try {
            String tag = null, key = null, value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag))
                        key = parser.getText().trim();
                    else if ("value".equals(tag))
                        value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null)
                        mDefaults.put(key, value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("RemoteConfig", "can not read defaults " + xmlResId, e);
        } finally {
            parser.close();
        }
    }

    /** There is no server: the returned task has already failed. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.i("RemoteConfig", "fetch: no remote config server");
        return new Task<>(false);
    }

    /** Nothing is ever fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }
}
