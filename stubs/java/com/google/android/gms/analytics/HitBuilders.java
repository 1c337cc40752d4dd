// Stand-in for Play Services analytics' HitBuilders (no registry serves it): builders of the hit
// maps that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds hit maps with plain keys such as "type" and "category", and fatal as "true" or "false",
 * unlike the SDK's builders, whose keys are parameters like "&t" and "&ec".
 */
public final class HitBuilders {

    private HitBuilders() {
    }

    private static Map<String, String> hit(String type) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("type", type);
        return hit;
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return hit("screenview");
        }
    }

    public static class EventBuilder {

        private final Map<String, String> hit = hit("event");

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static class ExceptionBuilder {

        private final Map<String, String> hit = hit("exception");

        public ExceptionBuilder setDescription(String description) {
            hit.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }
}
