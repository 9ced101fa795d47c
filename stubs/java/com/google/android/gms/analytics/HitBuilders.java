// Stand-in for Google Play services' HitBuilders: builds hit maps keyed by Measurement Protocol parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> mMap = new HashMap<>();

        HitBuilder(String type) {
            mMap.put("&t", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(mMap);
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            mMap.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mMap.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mMap.put("&el", label);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder {
        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            mMap.put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            mMap.put("&exf", fatal ? "1" : "0");
            return this;
        }
    }
}
