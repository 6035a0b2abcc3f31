/*
 * Lazily builds one shared GameUtils_, injects the application object and call manager, and routes
 * showToastMessage through a main-thread Handler. getInstance_ defers to the synchronized
 * newInstance_, which stores the instance before init_ runs.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.CallManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameUtils_
        extends GameUtils
{

    private static GameUtils_ instance_;
    private Handler handler_;
    private Context context_;
    private Object view_;

    private GameUtils_(Context context, Object view) {
        // Bound to the main looper, so posted work runs on the UI thread whichever thread created
        // this object.
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static GameUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GameUtils_.newInstance_(context);
            GameUtils_.newInstance_(context);
        }
        return instance_;
    }

    public static synchronized GameUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GameUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // The application comes from its own static accessor rather than from context_.
        app = MainApp_.getInstance();
        callManager = CallManager_.getInstance_(context_, this);
    }

    public static GameUtils_ getInstance_(Context context) {
        return GameUtils_.getInstance_(context, null);
    }

    /**
     * Does not show the toast itself; it queues the parent's implementation on the main thread and
     * returns immediately, so the toast appears after launchGame has returned.
     */
    @Override
    public void showToastMessage() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameUtils_.super.showToastMessage();
            }
        }
                );
    }

}
