// Stand-in for Google Analytics' HitBuilders: builds an event hit as a map of its parameters.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new TreeMap<String, String>();

        public EventBuilder setCategory(String category) {
            // Real hits key these as &ec, &ea and &cd plus the index, not plain names.
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new TreeMap<String, String>(hit);
        }
    }
}
