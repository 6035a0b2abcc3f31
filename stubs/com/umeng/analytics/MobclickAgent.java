// Stand-in for the Umeng analytics SDK (MobclickAgent). Nothing leaves the device: events are
// kept in-process, in the order reported, and page sessions are only counted.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {

    private static final List<String> events = new ArrayList<>();
    private static int resumedPages;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
    }

    /**
     * duration is in milliseconds; it is recorded with the event as "eventId:duration".
     */
    public static void onEventDuration(Context context, String eventId, long duration) {
        synchronized (events) {
            events.add(eventId + ":" + duration);
        }
    }

    public static void onResume(Context context) {
        synchronized (events) {
            resumedPages++;
        }
    }

    public static void onPause(Context context) {
        synchronized (events) {
            if (resumedPages > 0) {
                resumedPages--;
            }
        }
    }

    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
