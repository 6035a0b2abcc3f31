/*
 * Gives JsonHandler one shared instance, created lazily from the application context. getInstance_
 * checks the static field without locking, and the synchronized newInstance_ checks it again, so
 * concurrent first calls still create only one instance.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class JsonHandler_
    extends JsonHandler
{


    private JsonHandler_(Context context, Object rootFragment) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // Activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static JsonHandler_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            // Swaps the notifier out and puts the previous one back at once, before the instance
            // is built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized JsonHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new JsonHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

    public static JsonHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private Context context_;
    private Object view_;
    private static JsonHandler_ instance_;

}
