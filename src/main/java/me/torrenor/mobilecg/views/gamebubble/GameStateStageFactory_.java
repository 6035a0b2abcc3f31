/*
 * Lazily builds one shared factory per process from the application context. Setup fills the
 * inherited screenSp and app fields before calling the inherited init(), so every caller receives
 * an already initialised instance.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.ScreenSP_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameStateStageFactory_ extends GameStateStageFactory {

    private Context context_;
    private Object view_;

    private static GameStateStageFactory_ instance_;

    private GameStateStageFactory_(Context context, Object view) {
        context_ = context.getApplicationContext();
        // The view argument is dropped, so view_ is always null.
        view_ = null;
    }

    public static GameStateStageFactory_ getInstance_(Context context,
                                                      Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                    .replaceNotifier(null);
            // Restores the notifier that replaceNotifier(null) swapped out, leaving the net
            // notifier state unchanged.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
        }
        return newInstance_(context);
    }

    /**
     * Synchronized so that racing first calls build only one instance; once it exists, the context
     * argument is ignored.
     */
    public static synchronized GameStateStageFactory_ newInstance_(
            Context context) {
        if (instance_ == null) {
            instance_ = new GameStateStageFactory_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        screenSp = new ScreenSP_(context_);
        app = MainApp_.getInstance();
        init();
    }

    public static GameStateStageFactory_ getInstance_(Context context) {
        return getInstance_(context, null);
    }
}
