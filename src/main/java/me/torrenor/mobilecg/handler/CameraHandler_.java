/*
 * A generated singleton subclass of CameraHandler that injects its dependencies and moves selected
 * methods onto other threads. getInstance_ and newInstance_ create one instance under the class
 * lock, fill its fields in init_ and then call initCamera. The UI overrides post the parent
 * implementation to a main-looper Handler, so they return at once and the work runs later on the
 * main thread. The delayed overrides queue the parent method on AndroidAnnotations'
 * BackgroundExecutor after a fixed delay and pass any Throwable to the default uncaught-exception
 * handler.
 */
package me.torrenor.mobilecg.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.Map;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CameraHandler_ extends CameraHandler {

    /**
     * The single shared instance is read and written only inside the two static synchronized
     * methods, which lock on the same class object.
     */
    private static CameraHandler_ instance_;
    private Context context_;
    private Object view_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CameraHandler_(Context context, Object view) {
        // The application Context is stored, so the static instance never keeps the Context the
        // caller passed; the view argument is ignored and view_ stays null.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized CameraHandler_ getInstance_(Context context, Object view) {
        CameraHandler_ _instance;
        if (instance_ == null) {
            // Swapping the notifier out and straight back leaves the current OnViewChangedNotifier
            // as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            // The first newInstance_ builds and stores the instance; its own null check makes the
            // second call return that same object.
            newInstance_(context);
            _instance = newInstance_(context);
        } else {
            _instance = instance_;
        }
        return _instance;
    }

    /**
     * synchronized plus the null check means only one instance is ever created, and other threads
     * wait in getInstance_ until its initialisation has finished.
     */
    public static synchronized CameraHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CameraHandler_(context.getApplicationContext(), null);
            // instance_ is assigned before init_ runs, so if code reached from init_ calls
            // getInstance_ on this thread, the reentrant lock lets it through and it gets this
            // partly initialised object instead of creating a second one.
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Dependencies must be assigned before initCamera runs, because initCamera may use them.
     */
    private void init_() {
        activityManager = ((ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE));
        powerManager = ((PowerManager) context_.getSystemService(Context.POWER_SERVICE));
        mApp = MainApp_.getInstance();
        context = context_;
        // Each collaborator is obtained from its own generated factory with the application
        // Context and this object as the view argument.
        systemStatus = SystemStatus_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        systemActions = SystemActions_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        initCamera();

    }

    public static CameraHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void doeStopCameraInUI(final VoipComplete callback) {
        // The callback is handed to the parent later on the main thread, so this method returns
        // before the camera has stopped.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraHandler_.super.doeStopCameraInUI(callback);
            }
        });
    }

    @Override
    public void startCameraInternal(final Map<String, String> params) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraHandler_.super.startCameraInternal(params);
            }
        });
    }

    @Override
    public void showPermissionSetting(final int dialogType, final String actionType, final Map<String, String> configMap) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraHandler_.super.showPermissionSetting(dialogType, actionType, configMap);
            }
        });
    }

    @Override
    public void startCameraOnUiThread() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CameraHandler_.super.startCameraOnUiThread();
            }
        });
    }

    @Override
    public void delayCheckNoData() {
        // The task runs the parent check after 3000 ms; the id "delayCheckNoData" lets
        // BackgroundExecutor.cancelAll drop it while it is still pending.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("delayCheckNoData", 3000, "") {
                    public void execute() {
                        try {
                            CameraHandler_.super.delayCheckNoData();
                        } catch (Throwable e) {
                            // A failure in the background task is reported like an uncaught
                            // exception on that thread instead of being lost inside the executor.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

    @Override
    public void stopCameraAfter5s() {
        // The parent stopCameraAfter5s runs after a 5000 ms delay under the id
        // "delay_stop_camera".
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("delay_stop_camera", 5000, "") {
                    public void execute() {
                        try {
                            CameraHandler_.super.stopCameraAfter5s();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

    @Override
    public void handleVideoPauseDelay() {
        // The empty id gives no name to cancel by; the parent runs after 100 ms.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 100, "") {
                    public void execute() {
                        try {
                            CameraHandler_.super.handleVideoPauseDelay();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

    @Override
    public void runDecode() {
        // Decoding is queued with a 20 ms delay under the id "decode_mission", so each call adds
        // one more delayed run.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("decode_mission", 20, "") {
                    public void execute() {
                        try {
                            CameraHandler_.super.runDecode();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

}
