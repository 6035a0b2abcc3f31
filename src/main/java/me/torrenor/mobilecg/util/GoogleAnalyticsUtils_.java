/*
 * Lazily builds one shared GoogleAnalyticsUtils_ and gives it the application context, which every
 * tracker lookup then uses. getInstance_ defers to the synchronized newInstance_, which re-checks
 * instance_ so only one object is stored.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GoogleAnalyticsUtils_
        extends GoogleAnalyticsUtils
{

    private static GoogleAnalyticsUtils_ instance_;
    private Context context_;
    private Object view_;

    private GoogleAnalyticsUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static GoogleAnalyticsUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GoogleAnalyticsUtils_.newInstance_(context);
            GoogleAnalyticsUtils_.newInstance_(context);
        }
        return instance_;
    }

    public static synchronized GoogleAnalyticsUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GoogleAnalyticsUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Copies the application context into the parent's field; the tracker methods depend on it
     * being set here.
     */
    private void init_() {
        context = context_;
    }

    public static GoogleAnalyticsUtils_ getInstance_(Context context) {
        return GoogleAnalyticsUtils_.getInstance_(context, null);
    }

}
