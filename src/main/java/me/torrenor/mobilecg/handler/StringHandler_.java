/*
 * Holds one process-wide StringHandler in a static field, created lazily with the application
 * context, which init_ copies into the inherited context field; the view argument is ignored.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class StringHandler_ extends StringHandler {

    private Context context_;
    private Object view_;
    private static StringHandler_ instance_;

    private StringHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static StringHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized with a second null check, so concurrent first callers still build only one
     * instance; later calls return it unchanged whatever context they pass.
     */
    public static synchronized StringHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new StringHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    public static StringHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }
}
