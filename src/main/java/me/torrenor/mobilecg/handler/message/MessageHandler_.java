/*
 * Builds and caches the one MessageHandler instance, bound to the application context rather than
 * the caller's. newInstance_ is synchronized and creates the instance only while none exists.
 * init_ then sets the context and the no-op handler before running afterInject, which reads both.
 */
package me.torrenor.mobilecg.handler.message;

import android.content.Context;

import me.torrenor.mobilecg.handler.message.types.NoOpHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessageHandler_ extends MessageHandler {
    private Context context_;
    private Object view_;
    private static MessageHandler_ instance_;

    private MessageHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * The view argument is not used. The first call creates the shared instance, and later calls
     * return it whatever context they pass.
     */
    public static MessageHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static MessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static synchronized MessageHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MessageHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Order matters: context must be set before afterInject, because every handler factory called
     * there receives it.
     */
    private void init_() {
        context = context_;
        noOpHandler = NoOpHandler_.getInstance_(context_, this);
        afterInject();
    }

}
