/*
 * Wires the face model actions to their dependencies and moves the three background actions off
 * the caller's thread. init_ builds each helper from the stored context and wraps the stored view
 * in a proxy implementing IFaceModelView. Each overridden action queues a task on
 * BackgroundExecutor that runs the parent method, so calls return at once and results arrive later
 * through the view.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FaceStatusHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.helper.DownloadHelper_;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.viewinterfaces.IFaceModelView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class FaceModelActions_
        extends FaceModelActions {

    private Context context_;
    private Object view_;

    private FaceModelActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * The view passed here receives every view callback; the one-argument form passes null.
     */
    public static FaceModelActions_ getInstance_(Context context, Object view) {
        return new FaceModelActions_(context, view);
    }

    public static FaceModelActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        sdcard = SDCard_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        downloadHelper = DownloadHelper_.getInstance_(context_, this);
        utils = UtilsImpl_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        // The view proxy is rebuilt on every init_, including after rebind, from the view_ kept
        // since construction.
        faceModelView = ReflectInterfaceProxy.newInstance(IFaceModelView.class, view_);
    }

    /**
     * Only the context changes; all helpers and the view proxy are created again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void downloadFaceModel(final boolean isDownloadDirectly) {
        // The task carries an empty id and serial and zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FaceModelActions_.super.downloadFaceModel(isDownloadDirectly);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkFaceModelUpdate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The parent method runs on the executor's thread, and its view calls are made
                    // from there.
                    FaceModelActions_.super.checkFaceModelUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkDownloadTaskStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Same pattern for the task status lookup, so its four Tug searches also run
                    // in the background.
                    FaceModelActions_.super.checkDownloadTaskStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
