/*
 * Subclass of CameraPreview that supplies its collaborators and changes the thread some methods
 * run on. init_ assigns the app, the context and every handler field from their getInstance_
 * factories, and it runs again from rebind with a new context. Callbacks that touch the UI, such
 * as costume download results and finishActivity, are posted to the main looper through handler_.
 * delayLoadCostume, openGaussBlur and takePicture are queued to BackgroundExecutor instead. All of
 * these overrides return at once, and the inherited work runs later on the chosen thread.
 */
package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.CostumeActions_;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.FaceBeauty_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.BackgroundExecutor;

public class CameraPreview_
        extends CameraPreview {

    private Context context_;

    private Object view_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CameraPreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Builds a fresh instance on every call, so each caller gets its own preview and its own set
     * of dependencies.
     */
    public static CameraPreview_ getInstance_(Context context, Object view) {
        return new CameraPreview_(context, view);
    }

    public static CameraPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        fileHandler = FileHandler_.getInstance_(context_, this);
        dbProjectFactory = DBProjectFactory_.getInstance_(context_, this);
        costumeHandler = CostumHandler_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        faceBeauty = FaceBeauty_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        costumeAction = CostumeActions_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and reassigns every dependency. The parent's context field is updated
     * too, because init_ copies context_ into it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posted rather than run directly, so a call from any thread reaches the superclass on the
     * main thread; the caller does not wait for it.
     */
    public void costumeDownloading() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraPreview_.super.costumeDownloading();
            }
        });
    }

    public void costumeUpdateFail(final String name) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraPreview_.super.costumeUpdateFail(name);
            }
        });
    }

    public void finishActivity(final Activity activity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraPreview_.super.finishActivity(activity);
            }
        });
    }

    public void costumeUpdateSuccess(final String name, final boolean loadFromNet) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraPreview_.super.costumeUpdateSuccess(name, loadFromNet);
            }
        });
    }

    /**
     * Width and height are captured and handed to the superclass on a worker thread. Any Throwable
     * is passed to the default uncaught-exception handler together with that worker thread.
     */
    public void delayLoadCostume(final int width, final int height) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CameraPreview_.super.delayLoadCostume(width, height);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void openGaussBlur(final int blurRadius) {
        // The serial key camera_preview_blur makes blur requests run one after another in
        // submission order instead of in parallel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "camera_preview_blur") {

            @Override
            public void execute() {
                try {
                    CameraPreview_.super.openGaussBlur(blurRadius);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Capture runs off the UI thread, so callers such as the container's takePicture event handler
     * get control back before the picture exists.
     */
    public void takePicture() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CameraPreview_.super.takePicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
