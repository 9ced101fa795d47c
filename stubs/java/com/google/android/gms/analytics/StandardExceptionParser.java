// Stand-in for Google Play services' StandardExceptionParser: a short exception description; not the real library.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** Exception class, its message if any, and the thread, e.g. "IllegalStateException: bad, thread main". */
    public String getDescription(String threadName, Throwable t) {
        String message = t.getMessage();
        return t.getClass().getSimpleName() + (message == null ? "" : ": " + message) + ", thread " + threadName;
    }
}
