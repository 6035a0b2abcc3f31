/*
 * Keeps one process-wide ArrayUtils, created lazily from the application context. ArrayUtils has
 * no fields to wire, so init_ is empty.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ArrayUtils_ extends ArrayUtils {

    private Context context_;

    private ArrayUtils_(Context context, Object rootFragment) {
        // The application context is stored so that the long-lived singleton does not hold an
        // Activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static ArrayUtils_ getInstance_(Context context, Object rootFragment) {
        // This check is not synchronized, but newInstance_ is synchronized and checks again, so
        // only one instance is ever created.
        if (instance_ == null) {
            // Swaps the notifier out and puts the same one back, so the current notifier is left
            // unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized ArrayUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            // instance_ is assigned before init_ runs, so a call made during init_ gets this
            // instance instead of creating another.
            instance_ = new ArrayUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    public static ArrayUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {}

    private static ArrayUtils_ instance_;

    private Object view_;

}
