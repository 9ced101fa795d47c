// Stand-in for Google Play services' HitBuilders: builds hit maps with plain keys of its own (category,
// action and label for events; description and fatal for exceptions); not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> mMap = new HashMap<>();

        public Map<String, String> build() {
            return new HashMap<>(mMap);
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder setCategory(String category) {
            mMap.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mMap.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mMap.put("label", label);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder {
        public ExceptionBuilder setDescription(String description) {
            mMap.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            mMap.put("fatal", String.valueOf(fatal));
            return this;
        }
    }
}
