package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Not a singleton: every getInstance_ builds a new handler on the caller's context. The dialog
 * methods run on BackgroundExecutor; the low-space dialog is posted to the main thread.
 */
public class GameDownloadDialogHandler_
    extends GameDownloadDialogHandler
{

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GameDownloadDialogHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameDownloadDialogHandler_ getInstance_(Context context, Object view) {
        return new GameDownloadDialogHandler_(context, view);
    }

    public static GameDownloadDialogHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        sdCard = SDCard_.getInstance_(context_, this);
        gameActions = GameActions_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void handleNotEnoughMemoryDialog(final Context context) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GameDownloadDialogHandler_.super.handleNotEnoughMemoryDialog(context);
            }
        });
    }

    @Override
    public void showNeedUpdateDialog(final Context context, final GameInfoResult gameInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GameDownloadDialogHandler_.super.showNeedUpdateDialog(context, gameInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showGameNotExistDialog(final Context context, final GameInfoResult gameInfoResult) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GameDownloadDialogHandler_.super.showGameNotExistDialog(context, gameInfoResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void startDownload(final GameInfoResult gameInfo, final boolean isUpdate, final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GameDownloadDialogHandler_.super.startDownload(gameInfo, isUpdate, context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleNetworkDialog(final GameInfoResult gameInfo, final boolean isUpdate, final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GameDownloadDialogHandler_.super.handleNetworkDialog(gameInfo, isUpdate, context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
