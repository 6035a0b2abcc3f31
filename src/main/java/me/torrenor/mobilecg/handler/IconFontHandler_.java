/*
 * Generated singleton wrapper that creates one IconFontHandler_ per process and gives it the
 * application context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class IconFontHandler_ extends IconFontHandler {

    private Context context_;
    private Object view_;
    private static IconFontHandler_ instance_;

    private IconFontHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * The first call creates the instance through the synchronized newInstance_, which checks
     * again; later calls return the cached one without locking.
     */
    public static IconFontHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            IconFontHandler_.newInstance_(context);
            IconFontHandler_.newInstance_(context);

            return instance_;
        }
        return instance_;
    }

    public static synchronized IconFontHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new IconFontHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Fills the context field that getIconFont uses to open assets; it is the application context,
     * so the cached typeface is not tied to an Activity.
     */
    private void init_() {
        context = context_;
    }

    public static IconFontHandler_ getInstance_(Context context) {

        return getInstance_(context, null);
    }
}
