/*
 * Builds and holds the single GooglePayHandler. newInstance_ creates it with the application
 * context, assigns each injected field from that field's own factory, and then calls afterInject,
 * which loads goods ids and starts billing setup. getInstance_ returns the cached instance and
 * creates it on the first call. updatePayOrderState is overridden to run the parent's body on
 * BackgroundExecutor, so callers return at once.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.PayActions_;
import me.torrenor.mobilecg.billing.Purchase;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GooglePayHandler_ extends GooglePayHandler {
    /**
     * Shared by all callers; it stays null until the first newInstance_ call.
     */
    private static GooglePayHandler_ instance_;
    private Context context_;
    private Object view_;

    private GooglePayHandler_(Context context, Object view) {
        // Keeping only the application context means the singleton holds no Activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static GooglePayHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized together with the null check, so concurrent first calls create a single
     * instance.
     */
    public static synchronized GooglePayHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GooglePayHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * The dependencies are assigned before afterInject because it calls dbHandler.getAllGames.
     */
    private void init_() {
        app = MainApp_.getInstance();
        dbHandler = DBHandler_.getInstance_(context_, this);
        payActions = PayActions_.getInstance_(context_, this);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        afterInject();
    }

    public static GooglePayHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void updatePayOrderState(final String tradeNo, final Purchase info, final boolean needConsume) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GooglePayHandler_.super.updatePayOrderState(tradeNo, info, needConsume);
                } catch (Throwable e) {
                    // Any throwable from the background task is passed to the default uncaught
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
