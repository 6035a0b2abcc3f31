/*
 * Keeps one shared WeChatPayHandler for the whole process, wired from the application context. The
 * first getInstance_ call builds it through newInstance_, which creates it under the class lock
 * and publishes it only after init_. confirmPayResult is overridden so the parent's logic runs on
 * BackgroundExecutor rather than the calling thread.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.PayActions_;
import me.torrenor.mobilecg.util.Device_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class WeChatPayHandler_
    extends WeChatPayHandler
{

    /**
     * Volatile so the unlocked null check in getInstance_ sees the instance only after it is fully
     * built.
     */
    private static volatile WeChatPayHandler_ instance_;

    private Context context_;
    private Object view_;

    private WeChatPayHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static WeChatPayHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            // Two threads can both pass the null check; newInstance_ checks again under the lock,
            // so only one instance is built.
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized WeChatPayHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            WeChatPayHandler_ created = new WeChatPayHandler_(context.getApplicationContext(), null);
            created.init_();
            // Assigned only after init_, so no caller gets an unwired object.
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        app = MainApp_.getInstance();
        // Fills the @RootContext field with the application context.
        context = context_;
        eventSender = EventSender_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        payActions = PayActions_.getInstance_(context_, this);
    }

    public static WeChatPayHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void confirmPayResult() {
        // Returns at once; the parent's confirmation logic runs later on the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WeChatPayHandler_.super.confirmPayResult();
                } catch (Throwable e) {
                    // Passes any failure on the worker thread to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
