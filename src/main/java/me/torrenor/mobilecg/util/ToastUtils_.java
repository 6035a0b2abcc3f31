/*
 * Holds one process-wide ToastUtils instance and fills its injected fields by hand with the
 * application context, the MainApp instance and a ConfigHandler, then runs afterInject so the
 * margins are ready. getInstance_ returns the stored instance, creating it through the
 * synchronized newInstance_ only while none exists, so repeated calls return the same object. Only
 * the application context is stored, so the instance does not hold an activity.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ToastUtils_
        extends ToastUtils {

    private Context context_;
    private Object view_;

    private ToastUtils_(Context context, Object rootView) {
        // rootView is ignored, so the singleton keeps no reference to a view.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static ToastUtils_ getInstance_(Context context, Object viewNullable) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized ToastUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ToastUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Fields must be assigned before afterInject because it reads app to convert the margin
     * dimensions.
     */
    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        afterInject();
    }

    public static ToastUtils_ getInstance_(Context context) {
        return getInstance_(context, ((Object) null));
    }

    private static ToastUtils_ instance_;

}
