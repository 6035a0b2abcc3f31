/*
 * Keeps one process-wide FacebookActionHandler, built lazily on the application context, filling
 * the app and config fields before running the parent's afterInject hook once, on first creation.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FacebookActionHandler_
    extends FacebookActionHandler
{

    private static FacebookActionHandler_ instance_;
    private Context context_;
    private Object view_;

    private FacebookActionHandler_(Context context, Object view) {
        // The application context is kept and the view ignored, so the singleton holds no
        // activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Synchronized, so concurrent first calls produce one object; the repeated newInstance_ call
     * returns the instance already stored.
     */
    public static synchronized FacebookActionHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized FacebookActionHandler_ newInstance_(Context context) {
        if (FacebookActionHandler_.instance_ == null) {
            // instance_ is set before init_, so a lookup of this class during afterInject returns
            // this object rather than building another.
            FacebookActionHandler_.instance_ = (new FacebookActionHandler_(context.getApplicationContext(), null));
            FacebookActionHandler_.instance_.init_();
        }
        return FacebookActionHandler_.instance_;
    }

    private void init_() {
        app = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(context_, this);
        // Called last, after app and config are assigned, so afterInject can use both; moving it
        // earlier would run it with those fields still null.
        afterInject();
    }

    public static FacebookActionHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
