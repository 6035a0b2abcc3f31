// Stand-in for the AppsFlyer attribution SDK (AppsFlyerLib). Nothing leaves the device: tracked
// event names are kept in-process; activity resume and pause are only counted.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {

    private static final List<String> eventNames = new ArrayList<>();
    private static int resumedActivities;

    private AppsFlyerLib() {
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        synchronized (eventNames) {
            eventNames.add(eventName);
        }
    }

    public static void onActivityResume(Context context) {
        synchronized (eventNames) {
            resumedActivities++;
        }
    }

    public static void onActivityPause(Context context) {
        synchronized (eventNames) {
            if (resumedActivities > 0) {
                resumedActivities--;
            }
        }
    }

    public static List<String> getTrackedEvents() {
        synchronized (eventNames) {
            return new ArrayList<>(eventNames);
        }
    }
}
