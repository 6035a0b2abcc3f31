/*
 * Subclasses GameActions to wire its collaborators at construction time and to move each
 * overridden action off the caller's thread. A getInstance_ call runs the constructor, which
 * stores the context and view and then calls init_. init_ fills the superclass fields, fetching
 * the network handler and then replacing it with its retry proxy. Each public action captures its
 * arguments in final locals, queues a BackgroundExecutor task and returns at once; the task then
 * calls the same method on the superclass. The only state kept here is context_ and view_, which
 * init_ reads and rebind can change.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GameDownloader_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.util.ZipUtils_;
import me.torrenor.mobilecg.viewinterfaces.IGameActionsView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton. Every getInstance_ call builds and wires a fresh instance.
 */
public class GameActions_
    extends GameActions
{

    /**
     * Passed to every collaborator's getInstance_ together with this; only the constructor and
     * rebind assign it.
     */
    private Context context_;
    /**
     * Target object of the gameActionsView proxy; set once in the constructor and kept across
     * rebind.
     */
    private Object view_;

    private GameActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        // init_ must come after both fields are assigned, because it reads context_ and view_ to
        // build every dependency.
        init_();
    }

    public static GameActions_ getInstance_(Context context, Object view) {
        return new GameActions_(context, view);
    }

    public static GameActions_ getInstance_(Context context) {
        // Supplies a null view, so the gameActionsView proxy is built with no target object.
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        // Each collaborator receives this instance as its second argument along with the current
        // context_.
        fileHandler = FileHandler_.getInstance_(context_, this);
        zipUtils = ZipUtils_.getInstance_(context_, this);
        sdCard = SDCard_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler fetched on the line above, so it must stay after it. Game network
        // calls go through the retry handler.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        fileUtils = FileUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        dbhandler = DBHandler_.getInstance_(context_, this);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        // gameDownloader is built after netHandler is reassigned, but it gets its own getInstance_
        // call and does not take netHandler here.
        gameDownloader = GameDownloader_.getInstance_(context_, this);
        // gameActionsView is a reflective proxy over view_, which is null when built through the
        // one-argument getInstance_.
        gameActionsView = ReflectInterfaceProxy.newInstance(IGameActionsView.class, view_);
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxy are rebuilt.
     * view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The argument is captured as a final local, so the task sees the reference held at call time;
     * the caller gets no result back.
     */
    public void updateGameInfoResult(final GameInfoResult gameInfoResult) {
        // The superclass work runs off the calling thread. Failures are passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.updateGameInfoResult(gameInfoResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void handleDownloadSuccess(final int gameId) {
        // The Task arguments are an empty id, zero delay and an empty serial, so the task is
        // neither delayed nor serialised; two calls such as handleDownloadSuccess(5) followed by
        // checkAllGamesUpdate() may therefore run in either order or at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.handleDownloadSuccess(gameId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Takes no arguments and, like every action here, returns before the superclass work has
     * begun.
     */
    public void checkAllGamesUpdate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.checkAllGamesUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getLocalGameList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.getLocalGameList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * gameIds is one String handed to the superclass unchanged; this wrapper does not split or
     * check it.
     */
    public void getGameOnlineNum(final String gameIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.getGameOnlineNum(gameIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Both values are captured when the call is made and passed on in the same order, isOnline
     * first.
     */
    public void updateGameOnlineNum(final boolean isOnline, final String gameId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.updateGameOnlineNum(isOnline, gameId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getGameScoreRanking(final int gameId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.getGameScoreRanking(gameId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * actionType and gameInfo travel together into one task, so the superclass always receives the
     * pair from the same call.
     */
    public void checkGameUpdate(final int actionType, final GameInfoResult gameInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GameActions_.super.checkGameUpdate(actionType, gameInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
