/*
 * Builds the single CallManager instance, wires its preference, app and helper dependencies in
 * init_, and overrides sendMissCallNotification so it runs on a background executor after 1000 ms.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CallManager_ extends CallManager {

    private Context context_;

    private CallManager_(Context context, Object rootFragment) {
        // Only the application context is kept, so the long-lived singleton does not hold a
        // shorter-lived context.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    private Object view_;
    private static CallManager_ instance_;

    /**
     * Synchronized like newInstance_, so only one instance is built and no caller gets it before
     * init_ has set its dependencies.
     */
    public static synchronized CallManager_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            // The notifier is swapped out and put straight back, so the global notifier is the
            // same afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
        }
        return instance_;
    }

    public static synchronized CallManager_ newInstance_(Context context) {
        // This check repeats the one in getInstance_ because newInstance_ can also be called
        // directly.
        if (instance_ == null) {
            instance_ = new CallManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {

        // The preferences and the app are set first. Each helper singleton then receives this
        // instance as its root.
        userInfoSp = new UserInfoSP_(context_);
        systemCallingSp = new SystemCallingSP_(context_);
        app = MainApp_.getInstance();
        jsonHandler = JsonHandler_.getInstance_(context_, this);
        callStatusManager = CallStatusManager_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        gameMessageHandler = GameMessageHandler_.getInstance_(context_, this);

    }

    public static CallManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void sendMissCallNotification(final String md5name) {

        // The task runs after a 1000 ms delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {
            @Override
            public void execute() {
                try {
                    CallManager_.super.sendMissCallNotification(md5name);
                    } catch (Throwable e) {
                        // A throwable raised by the notification is handed to the thread's default
                        // uncaught-exception handler.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
            }
        });

    }

}
