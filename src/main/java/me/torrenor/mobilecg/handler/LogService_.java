/*
 * Keeps one LogService per process, built on first request against the application context, with
 * its fileHandler set before afterInject runs.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class LogService_ extends me.torrenor.mobilecg.handler.LogService {
    private Context context_;
    private Object view_;
    private static me.torrenor.mobilecg.handler.LogService_ instance_;

    private LogService_(Context context, Object view) {
        // Holding the application context rather than the caller's keeps the long-lived singleton
        // from pinning a shorter-lived context.
        context_ = context.getApplicationContext();
        view_ = null;

    }

    public static me.torrenor.mobilecg.handler.LogService_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Puts back the notifier just taken out, so the shared notifier ends unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            me.torrenor.mobilecg.handler.LogService_.newInstance_(context);
            return me.torrenor.mobilecg.handler.LogService_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized so concurrent first calls create and initialise only one instance.
     */
    public static synchronized me.torrenor.mobilecg.handler.LogService_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new me.torrenor.mobilecg.handler.LogService_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // Assigned before afterInject so that hook can already use fileHandler.
        fileHandler = FileHandler_.getInstance_(context_,this);
        afterInject();
    }

    public static me.torrenor.mobilecg.handler.LogService_ getInstance_(Context context) {
        return me.torrenor.mobilecg.handler.LogService_.getInstance_(context, null);
    }

}
