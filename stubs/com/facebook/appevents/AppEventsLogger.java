// Stand-in for the Facebook Android SDK's AppEventsLogger (app event analytics). Events are only
// kept in-process, in the order logged; nothing is sent.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        synchronized (loggedEvents) {
            loggedEvents.add(eventName);
        }
    }

    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
