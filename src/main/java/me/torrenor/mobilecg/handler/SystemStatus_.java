/*
 * Keeps one process-wide SystemStatus, built lazily with the application context and initialised
 * by running afterInject.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class SystemStatus_ extends SystemStatus {
    private Context context_;
    private Object view_;
    private static SystemStatus_ instance_;

    private SystemStatus_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;

    }

    /**
     * The unsynchronized null check is a fast path. Creation goes through the synchronized
     * newInstance_, which checks again so that only one instance is built. The notifier is swapped
     * out and straight back, leaving it unchanged.
     */
    public static SystemStatus_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
            SystemStatus_.newInstance_(context);
           return newInstance_(context);
        }
        return instance_;
    }

    public synchronized static SystemStatus_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SystemStatus_(context.getApplicationContext(), null);
            instance_.init_();
       }
        return instance_;
    }

    private void init_() {
            afterInject();
    }

	public static SystemStatus_ getInstance_(Context context) {
		return getInstance_(context, null);
	}
}
