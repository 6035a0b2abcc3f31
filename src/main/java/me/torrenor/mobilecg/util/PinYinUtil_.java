/*
 * Keeps a single process-wide PinYinUtil_ tied to the application context. getInstance_ checks the
 * field and defers creation to synchronized newInstance_, which checks again so that only one
 * instance is ever stored.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class PinYinUtil_ extends PinYinUtil
{
    private static PinYinUtil_ instance_;

    private Context context_;
    private Object view_;

    private PinYinUtil_(Context context, Object view) {
        // Holding the application context stops the singleton from keeping an Activity alive.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static PinYinUtil_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
            PinYinUtil_.newInstance_(context);
        }
        return instance_;
    }

    public static synchronized PinYinUtil_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new PinYinUtil_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    
    /**
     * Nothing to set up, so a new instance is ready as soon as it is constructed.
     */
    private void init_() {
    }

    public static PinYinUtil_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
