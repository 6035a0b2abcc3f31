// Stand-in for Google Analytics v3's EasyTracker. Nothing leaves the device: sent hits are kept
// in-process and activity starts and stops are only counted.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    private final List<Map<String, String>> hits = new ArrayList<>();
    private int startedActivities;

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities++;
    }

    public synchronized void activityStop(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(params);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
