// Stand-in for Google Analytics v3's MapBuilder: the parameter maps of events, app views and
// timings.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<>();

    private MapBuilder(String hitType) {
        params.put("&t", hitType);
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder("event");
        builder.set("&ec", category).set("&ea", action).set("&el", label);
        if (value != null) {
            builder.set("&ev", value.toString());
        }
        return builder;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        MapBuilder builder = new MapBuilder("timing");
        builder.set("&utc", category).set("&utv", name).set("&utl", label);
        if (intervalInMilliseconds != null) {
            builder.set("&utt", intervalInMilliseconds.toString());
        }
        return builder;
    }

    public MapBuilder set(String paramName, String paramValue) {
        if (paramValue != null) {
            params.put(paramName, paramValue);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
