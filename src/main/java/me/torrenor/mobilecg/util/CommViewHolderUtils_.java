/*
 * Wires CommViewHolderUtils with its many collaborators and sends some of its methods to other
 * threads. The indicator updates, share-URL response, save notice and download notices are posted
 * to the main looper. Saving faces, saving short videos to the gallery and resending messages run
 * on BackgroundExecutor. These calls return at once and the work happens later, so callers cannot
 * count on it being done. Each getInstance_ call builds a new object, and rebind swaps the context
 * and replaces every field.
 */
package me.torrenor.mobilecg.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.FaceMigrationManager_;
import me.torrenor.mobilecg.actions.FileSendManager_;
import me.torrenor.mobilecg.actions.MessageSendActions_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.helper.DownloadHelper_;
import me.torrenor.mobilecg.listener.NormalCallback;

import org.androidannotations.api.BackgroundExecutor;

public class CommViewHolderUtils_ extends CommViewHolderUtils {

    private Context context_;
    private Object view_;

    private CommViewHolderUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        // Fields are wired inside the constructor, so the returned object is fully set up.
        init_();
    }

    public static CommViewHolderUtils_ getInstance_(Context context, Object view) {
        return new CommViewHolderUtils_(context, view);
    }

    public static CommViewHolderUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Every collaborator and the clipboard manager are taken from the current context_; whether
     * each one is shared or new depends on its own factory.
     */
    private void init_() {
        cmanager = ((ClipboardManager) context_.getSystemService(Context.CLIPBOARD_SERVICE));
        app = MainApp_.getInstance();
        // The inherited context field mirrors context_, so base-class code sees the same context.
        context = context_;
        fileHandler = FileHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        timeUtils = TimeUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        faceUtils = FaceUtils_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        fileSendManager = FileSendManager_.getInstance_(context_, this);
        faceMigrationManager = FaceMigrationManager_.getInstance_(context_, this);
        downloadHelper = DownloadHelper_.getInstance_(context_, this);
        messageSendActions = MessageSendActions_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        zipUtils = ZipUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
    }

    /**
     * After the context changes, every field is fetched again, including the clipboard manager.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Bound to the main looper when the object is built, so posts reach the UI thread even from
     * background tasks.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void showSuccessUI(final ImageView img_fail, final ProgressBar img_loading) {
        // The view references are held until the posted task runs, then passed unchanged to the
        // base method.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.showSuccessUI(img_fail, img_loading);
            }
        });
    }

    @Override
    public void getVideoShareUrlResp(final String shareUrl, final DuduMessage message, final boolean isInteractive) {
        // The share URL result is delivered to the base method on the UI thread, whatever thread
        // produced it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.getVideoShareUrlResp(shareUrl, message, isInteractive);
            }
        });
    }

    @Override
    public void saveVideoOver() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.saveVideoOver();
            }
        });
    }

    @Override
    public void downloadStart() {
        // Posts from one thread to this handler run in the order made, so a downloadStart followed
        // by downloadOver updates the UI in that order.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.downloadStart();
            }
        });
    }

    @Override
    public void downloadOver() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.downloadOver();
            }
        });
    }

    @Override
    public void showFailUI(final ImageView img_fail, final ProgressBar img_loading) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.showFailUI(img_fail, img_loading);
            }
        });
    }

    @Override
    public void showLoadingUI(final ImageView img_fail, final ProgressBar img_loading) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CommViewHolderUtils_.super.showLoadingUI(img_fail, img_loading);
            }
        });
    }

    @Override
    public void saveFace(final DuduMessage message) {
        // Saving the face runs off the main thread, and the method returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CommViewHolderUtils_.super.saveFace(message);
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler on the worker
                    // thread, so it reaches the app's crash handling instead of ending inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveShortVideoToGallery(final DuduMessage message, final NormalCallback callback) {
        // Saving the short video runs on the executor; the callback is handed to the base method,
        // which runs on that worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CommViewHolderUtils_.super.saveShortVideoToGallery(message, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void reSendOneTalkData(final DuduMessage data) {
        // The resend runs on the executor with the same error forwarding as the other background
        // tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CommViewHolderUtils_.super.reSendOneTalkData(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
