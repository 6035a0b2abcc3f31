/*
 * Subclass that fills the bean's fields and moves two annotated methods onto their threads. The
 * constructor stores the context and runs init_, which sets the app, context and three beans and
 * then calls afterInject, so loading begins on construction. refreshGameListInUI is posted to the
 * main looper. loadGames is queued as a serial "game_load" task.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;

import org.androidannotations.api.BackgroundExecutor;

public class GameListPopupWindow_ extends GameListPopupWindow {
    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper so posted refreshes run on the UI thread, whichever thread calls
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GameListPopupWindow_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameListPopupWindow_ getInstance_(Context context, Object view) {
        return new GameListPopupWindow_(context, view);
    }

    public static GameListPopupWindow_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        gameActions = GameActions_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        afterInject();
    }

    /**
     * Repeats the full init, so afterInject builds a new popup and starts another load.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshGameListInUI(final List<GameInfoResult> games) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameListPopupWindow_.super.refreshGameListInUI(games);
            }

        });
    }

    @Override
    public void loadGames() {
        // Uses the same id and serial key as the annotation with no delay, so cancelGameLoad and
        // queue ordering both apply.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("game_load", 0 , "game_load") {

            @Override
            public void execute() {
                try {
                    GameListPopupWindow_.super.loadGames();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught exception handler instead of
                    // ending silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
