/*
 * Generated singleton wrapper that hands out one GroupVideoHandler_ per process; there are no
 * fields to inject.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupVideoHandler_
        extends GroupVideoHandler {

    private Context context_;

    private Object view_;

    private static GroupVideoHandler_ instance_;

    private GroupVideoHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * The first call creates the instance via the synchronized newInstance_, which checks
     * instance_ again; later calls return the cached one.
     */
    public static GroupVideoHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GroupVideoHandler_.newInstance_(context);
            GroupVideoHandler_.newInstance_(context);

            return instance_;
        }
        return instance_;
    }

    /**
     * Stores the application context rather than the context passed in, so the singleton does not
     * hold an Activity.
     */
    public static synchronized GroupVideoHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GroupVideoHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Empty because GroupVideoHandler has no injected fields.
     */
    private void init_() {
    }

    public static GroupVideoHandler_ getInstance_(Context context) {

        return getInstance_(context, null);
    }
}
