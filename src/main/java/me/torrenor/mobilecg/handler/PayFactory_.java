/*
 * Lazily creates a single PayFactory instance on the application context. getInstance_ returns the
 * stored instance when it exists. Otherwise the synchronized newInstance_ constructs it and runs
 * init_, which fills the WeChat, config and Google handler fields from their own singleton
 * accessors. getPayHandler needs configHandler and both pay handlers set before it is called.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class PayFactory_
    extends PayFactory
{

    /**
     * Stays null until the first newInstance_ call completes.
     */
    private static PayFactory_ instance_;
    private Context context_;
    private Object view_;

    private PayFactory_(Context context, Object rootView) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static PayFactory_ getInstance_(Context context, Object rootView) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            PayFactory_.newInstance_(context);
            return PayFactory_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * The null check inside the synchronized method means only the first caller constructs and
     * initializes the instance.
     */
    public static synchronized PayFactory_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new PayFactory_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Runs once, right after construction, so every field getPayHandler and setActivity read is
     * set before the instance is returned.
     */
    private void init_() {
        context = context_;
        weChatPayHandler = WeChatPayHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        googlePayHandler = GooglePayHandler_.getInstance_(context_, this);
    }

    public static PayFactory_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
