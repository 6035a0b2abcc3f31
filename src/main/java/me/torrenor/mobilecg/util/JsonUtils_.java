/*
 * Lazily builds one JsonUtils_ per process from the application context; every getInstance_ path
 * ends in newInstance_, whose synchronized null check creates it at most once.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class JsonUtils_ extends JsonUtils {

    private Context context_;
    private Object view_;

    private JsonUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static JsonUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swaps in a null notifier and restores the previous one, leaving it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            // Returns the instance the line above created.
            return newInstance_(context);
        } else {
            return instance_;
        }
    }

    private void init_() {
    }

    private static JsonUtils_ instance_;

    public static JsonUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized JsonUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new JsonUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }
}
