/*
 * Holds one process-wide UnsentMessageCacheManager and sets its database handler by hand, that
 * being its only injected dependency. getInstance_ returns the stored instance, creating it
 * through the synchronized newInstance_ while none exists. Only the application context is stored.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class UnsentMessageCacheManager_
        extends UnsentMessageCacheManager {

    private Context context_;
    private Object view_;

    private UnsentMessageCacheManager_(Context context, Object rootView) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static UnsentMessageCacheManager_ getInstance_(Context context, Object viewNullable) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized UnsentMessageCacheManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UnsentMessageCacheManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // dbHandler must be set before any get or save call, since both go through it.
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

    public static UnsentMessageCacheManager_ getInstance_(Context context) {
        return getInstance_(context, ((Object) null));
    }

    private static UnsentMessageCacheManager_ instance_;

}
