/*
 * Hands out one lazily created CacheVideoPathUtils_ per process, built from the application
 * context, through getInstance_.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class CacheVideoPathUtils_ extends CacheVideoPathUtils {
    private static CacheVideoPathUtils_ instance_;
    private Context context_;
    private Object view_;

    private CacheVideoPathUtils_(Context context, Object view) {
        // Stores the application context rather than the caller's, so a passed-in activity is not
        // retained.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static CacheVideoPathUtils_ getInstance_(Context context, Object view) {
        CacheVideoPathUtils_ result;
        if (instance_ == null) {
            // Swaps the view-change notifier out and straight back, leaving it as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            result = newInstance_(context);
        } else {
            result = instance_;
        }

        return result;
    }

    /**
     * The null check runs under the lock, so concurrent first callers all receive one shared
     * instance.
     */
    public static synchronized CacheVideoPathUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CacheVideoPathUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }

        return instance_;
    }

    private void init_() {
    }

    public static CacheVideoPathUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
