/*
 * Generated singleton wrapper that creates one GroupVideoManager_ per process from the application
 * context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupVideoManager_ extends GroupVideoManager {

    private Context context_;
    private Object view_;
    private static GroupVideoManager_ instance_;

    private GroupVideoManager_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * The unlocked null test is followed by the synchronized newInstance_, which tests again, so
     * only one object is created; later calls skip the lock.
     */
    public static GroupVideoManager_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GroupVideoManager_.newInstance_(context);
            GroupVideoManager_.newInstance_(context);

            return instance_;
        }
        return instance_;
    }

    /**
     * Called directly, it returns the existing instance when there is one, so it never makes a
     * second object.
     */
    public static synchronized GroupVideoManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GroupVideoManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Nothing to inject, since GroupVideoManager builds its collections in field initializers.
     */
    private void init_() {
    }

    public static GroupVideoManager_ getInstance_(Context context) {

        return getInstance_(context, null);
    }
}
