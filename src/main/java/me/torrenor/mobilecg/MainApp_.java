/*
 * Sets up the application object: on start it records itself as a static singleton, fills the
 * inherited service and helper fields with shared instances, then runs afterInject. The network
 * handler is replaced by a proxy made by NetHandlerRetryInvocationHandler, so later calls through
 * that field go through the proxy. Toast calls are posted to the main thread. Cache clearing,
 * bubble-helper clearing and startTug run on a background executor, and any throwable they raise
 * is passed to the default uncaught-exception handler.
 */
package me.torrenor.mobilecg;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import me.torrenor.mobilecg.actions.InitializeAction_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.LogService_;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;

public  class MainApp_
    extends MainApp
{

    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static MainApp INSTANCE_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static  MainApp getInstance() {
        return INSTANCE_;
    }

    /**
     * A value set here is replaced once onCreate runs on a real instance.
     */
    public static  void setForTesting(MainApp application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned after super.onCreate, so code running inside the parent's onCreate
        // cannot get this instance from getInstance.
        INSTANCE_ = this;
        init_();
    }

    /**
     * Every field must be assigned before afterInject, which is called last and may use any of
     * them.
     */
    private void init_() {
        alarmMgr = ((AlarmManager) getSystemService(ALARM_SERVICE));
        mTM = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        systemStatus = SystemStatus_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        toastUtils = ToastUtils_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
        languageUtils = LanguageUtils_.getInstance_(this, this);
        netHandler = NetHandler_.getInstance_(this, this);
        // The plain instance from the line above is only passed to newInstance, so callers see the
        // proxy, cast back to INetHandler.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        device = Device_.getInstance_(this, this);
        mInitializeAction = InitializeAction_.getInstance_(this, this);
        configHandler = ConfigHandler_.getInstance_(this, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this, this);
        logService = LogService_.getInstance_(this, this);
        imService = IMService_.getInstance_(this, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        afterInject();
    }

    /**
     * Posting to the main looper lets this be called from any thread; it returns at once and the
     * toast is shown later on the UI thread.
     */
    public void toast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainApp_.super.toast(msg);
            }

        });
    }

    public void toast(final int strId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainApp_.super.toast(strId);
            }

        });
    }

    public void checkAndClearCacheFolder() {
        // An empty id and serial with zero delay queue the task at once, with no id to cancel it
        // by and no ordering against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainApp_.super.checkAndClearCacheFolder();
                } catch (Throwable e) {
                    // Passing the error to the process-wide handler means a failure on the worker
                    // thread is not silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void clearBubblePopupHelperInstance() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainApp_.super.clearBubblePopupHelperInstance();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void startTug() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainApp_.super.startTug();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
