/*
 * Gives the process one shared MessageCacheManager_, created lazily from the application context.
 * getInstance_ checks the field without a lock and defers to the synchronized newInstance_, which
 * checks again before creating, so concurrent first calls build a single instance. The notifier
 * swap in getInstance_ restores the notifier it removes, leaving it unchanged.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessageCacheManager_ extends MessageCacheManager {
    private static MessageCacheManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private MessageCacheManager_(Context context, Object rootFragment) {
        // Holding the application context keeps the singleton from retaining an activity; the root
        // fragment is never stored.
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    public static MessageCacheManager_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized MessageCacheManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MessageCacheManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

    public static MessageCacheManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
