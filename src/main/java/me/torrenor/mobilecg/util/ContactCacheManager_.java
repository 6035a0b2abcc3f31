/*
 * Holds the single process-wide ContactCacheManager and wires its dependencies. getInstance_ and
 * newInstance_ both lock the class, and the instance is built only once with the application
 * context. init_ then fills in the database handler and a network handler wrapped in the retry
 * proxy.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactCacheManager_
    extends ContactCacheManager
{

    private Context context_;
    private Object view_;
    private static ContactCacheManager_ instance_;

    private ContactCacheManager_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized ContactCacheManager_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping in null returns the current notifier, which is put straight back, so the
            // notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static ContactCacheManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static synchronized ContactCacheManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ContactCacheManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(context_, this);
        // Replaces the plain handler with a proxy from NetHandlerRetryInvocationHandler, so every
        // call made through netHandler passes through that invocation handler.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

}
