/*
 * Supplies the single shared CallStatusManager, built lazily and bound to the application context.
 * getInstance_ returns the stored instance, or asks the synchronized newInstance_ to create it
 * once and run the @AfterInject init through init_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class CallStatusManager_ extends CallStatusManager {
    private Context context_;
    private Object view_;
    private static CallStatusManager_ instance_;

    private CallStatusManager_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static CallStatusManager_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swaps the view-change notifier out and straight back, leaving the current one in
            // place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            // Both calls return the same object, because the second finds instance_ already set.
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized CallStatusManager_ newInstance_(Context context) {
        if (instance_ == null) {
            // Uses the application context so the singleton outlives no single Activity's context.
            instance_ = new CallStatusManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        init();
    }

    public static CallStatusManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
