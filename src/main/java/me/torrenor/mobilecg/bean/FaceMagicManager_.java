/*
 * Subclass that wires dependencies and moves the annotated methods onto the right thread. The
 * constructor and rebind fill every injected field through init_. showErrorMessage is posted to
 * the main looper, while createFaceMagic and createFaces hand the superclass body to
 * BackgroundExecutor, so callers return before the work runs. An exception thrown inside a
 * background task goes to the default uncaught exception handler.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EmotionPanelHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.helper.DownloadHelper_;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.util.FaceMigrationUtils_;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.BackgroundExecutor;

public class FaceMagicManager_
        extends FaceMagicManager {
    private Context context_;
    private Object rootFragment_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FaceMagicManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a new instance on every call; nothing is cached between calls.
     */
    public static me.torrenor.mobilecg.bean.FaceMagicManager_ getInstance_(Context context, Object rootFragment) {
        return new me.torrenor.mobilecg.bean.FaceMagicManager_(context, rootFragment);
    }

    public static me.torrenor.mobilecg.bean.FaceMagicManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Replacing the context reruns init_, so every dependency is fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        app = MainApp_.getInstance();
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(context_, this);
        faceMigrationUtils = FaceMigrationUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        downloadHelper = DownloadHelper_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        iEmotionPanelHandler = EmotionPanelHandler_.getInstance_(context_, this);
    }

    @Override
    public void showErrorMessage() {
        // The superclass toast runs later on the UI thread; the caller does not wait for it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceMagicManager_.super.showErrorMessage();
            }
        });
    }

    @Override
    public void createFaceMagic(final FaceTable[] tables) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FaceMagicManager_.super.createFaceMagic(tables);
                } catch (Throwable e) {
                    // The executor thread has no caller to receive the error, so it is handed to
                    // the default handler with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void createFaces() {
        // The id create_faces matches the @Background id on the superclass method, so
        // BackgroundExecutor.cancelAll can target this task by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("create_faces", 0, "") {
            @Override
            public void execute() {
                try {
                    FaceMagicManager_.super.createFaces();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
