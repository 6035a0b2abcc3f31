/*
 * Declares analytics hooks: exception reporting, start and stop calls for each Activity, and
 * reports of screens, timings and events. The timing and event values are Long objects rather than
 * primitives.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.app.Activity;

public interface IGoogleAnalyticsUtils {
    void startAutoExceptionReporter();
    void start(Activity activity);
    void stop(Activity activity);

    void sendAppView(String type, String value);

    void sendTiming(String category, Long timing, String name, String label);

    void sendEvent(String category, String action, String label, Long value);
}
