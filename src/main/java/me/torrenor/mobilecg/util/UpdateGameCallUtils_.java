/*
 * Singleton holder for UpdateGameCallUtils that creates one instance from the application context
 * and copies that context into the inherited field before handing it out. Callers use
 * getInstance_. newInstance_ is synchronized and builds only when no instance exists, so later
 * calls return the same object.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class UpdateGameCallUtils_
    extends UpdateGameCallUtils
{

    private Context context_;
    private Object view_;

    private UpdateGameCallUtils_(Context context, Object view) {
        // The long-lived singleton keeps the application context rather than the caller's context.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    private static UpdateGameCallUtils_ instance_;

    public static UpdateGameCallUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping in null and then restoring the previous notifier leaves it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized UpdateGameCallUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UpdateGameCallUtils_((context.getApplicationContext()), null);
            // Must run before the instance is shared, since run() broadcasts through the inherited
            // context.
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    /**
     * The view argument is ignored by the constructor.
     */
    public static UpdateGameCallUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
