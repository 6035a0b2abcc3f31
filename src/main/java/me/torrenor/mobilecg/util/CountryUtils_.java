/*
 * Keeps one CountryUtils for the process and supplies its context, file helper and network
 * handler. getInstance_ reads the volatile instance_ without locking. When it is unset, the call
 * goes through the synchronized newInstance_, which builds and initialises the object before
 * publishing it.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class CountryUtils_
    extends CountryUtils
{

    private Context context_;
    private Object view_;
    private static volatile CountryUtils_ instance_;

    private CountryUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static CountryUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static CountryUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static synchronized CountryUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            CountryUtils_ created = new CountryUtils_(context.getApplicationContext(), null);
            created.init_();
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        // The injected context is the application context, so the local broadcast in
        // updateCountries does not depend on any activity.
        context = context_;
        fileUtils = FileUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Network calls from CountryUtils pass through the NetHandlerRetryInvocationHandler proxy.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
    }

}
