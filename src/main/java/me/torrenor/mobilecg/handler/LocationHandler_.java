/*
 * Builds the single LocationHandler instance and wires its fields by hand. getInstance_ returns
 * the cached instance or falls through to the synchronized newInstance_, which checks again before
 * constructing, so concurrent first calls still produce one object. Only the application context
 * is kept.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.location.LocationManager;

import me.torrenor.mobilecg.actions.SystemActions_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class LocationHandler_
    extends LocationHandler
{

    private static LocationHandler_ instance_;
    private Context context_;
    private Object view_;

    private LocationHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static LocationHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static LocationHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized LocationHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new LocationHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Fills the fields the base class declares for injection; config and systemAction receive this
     * instance as their view argument.
     */
    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        systemAction = SystemActions_.getInstance_(context_, this);
    }

}
