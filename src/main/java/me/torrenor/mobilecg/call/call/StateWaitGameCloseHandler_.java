/*
 * Builds StateWaitGameCloseHandler objects for a Context, filling the inherited helper fields and
 * the callService proxy in init_. Its overrides move three base methods off the caller's thread:
 * showCallToast and switchCamera are posted to the main looper, while missVideoCall and
 * delayForceCloseGame run on BackgroundExecutor. delayForceCloseGame is scheduled with the id
 * "force_close_game" and a 2000 ms delay, matching the base FORCE_CLOSE_GAME constant. That shared
 * id lets the cancelAll call in the base onLeave remove a pending forced close. Each wrapper
 * returns immediately.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.BroadcastHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class StateWaitGameCloseHandler_
        extends StateWaitGameCloseHandler
{

    /**
     * Main-thread handler shared by the two posted wrappers.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Context used for lookups; init_ also copies it into the inherited context field.
     */
    private Context context_;

    private Object view_;

    /**
     * Private constructor; callers use getInstance_, which makes a new object on each call.
     */
    private StateWaitGameCloseHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static StateWaitGameCloseHandler_ getInstance_(Context context, Object view) {
        return new StateWaitGameCloseHandler_(context, view);
    }

    public static StateWaitGameCloseHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Sets eventSender, systemStatus and callUtils, which onEnter, delayForceCloseGame and
     * onGameOver rely on; all are assigned before the constructor returns.
     */
    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        callUtils = CallUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        // Created after the helpers; delayForceCloseGame and onGameOver use it to change state.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Rebuilds every helper and the proxy from the new Context; a forced close already scheduled
     * reads these fields when it runs, so it uses the rebuilt ones.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posted to the main looper; returns before the toast appears.
     */
    @Override
    public void showCallToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateWaitGameCloseHandler_.super.showCallToast(msg);
            }

        });
    }

    /**
     * Defers the camera switch to the UI thread, with the flag captured now.
     */
    @Override
    public void switchCamera(final boolean needFullScreen) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateWaitGameCloseHandler_.super.switchCamera(needFullScreen);
            }

        });
    }

    /**
     * Background task with no delay; a Throwable is sent to the default uncaught exception
     * handler.
     */
    @Override
    public void missVideoCall(final int caller_status, final String from, final byte[] json, final String guid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StateWaitGameCloseHandler_.super.missVideoCall(caller_status, from, json, guid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void delayForceCloseGame() {
        // Example: onEnter at 0 ms schedules this. If onLeave runs at 1500 ms, cancelAll with
        // "force_close_game" drops the task. If the task starts anyway, running is already false,
        // so the base method does nothing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("force_close_game", 2000, "") {


            @Override
            public void execute() {
                try {
                    StateWaitGameCloseHandler_.super.delayForceCloseGame();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
