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
import me.torrenor.mobilecg.model.CallInfo;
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

/**
 * Subclass that wires the ringing state's dependencies from a Context. It moves toast, camera
 * switching and the answer screen to the main thread and missVideoCall to a background thread.
 */
public class StateIncomingWaitHandler_
        extends StateIncomingWaitHandler
{

    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Context context_;

    private Object view_;

    private StateIncomingWaitHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * New instance per call, with its own dependencies.
     */
    public static StateIncomingWaitHandler_ getInstance_(Context context, Object view) {
        return new StateIncomingWaitHandler_(context, view);
    }

    public static StateIncomingWaitHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        // The call service proxy is rebuilt from context_ on every init_, so after rebind it
        // belongs to the new context.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Replaces every dependency with one built from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showCallToast(final String msg) {
        // Posted to the main looper. The toast appears on the UI thread whatever the caller's
        // thread, after this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateIncomingWaitHandler_.super.showCallToast(msg);
            }

        });
    }

    @Override
    public void switchCamera(final boolean needFullScreen) {
        // Same hand-off for camera switching; needFullScreen is captured at call time.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateIncomingWaitHandler_.super.switchCamera(needFullScreen);
            }

        });
    }

    @Override
    void openAnswerScreen(final String peerId, final CallInfo peer) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateIncomingWaitHandler_.super.openAnswerScreen(peerId, peer);
            }

        });
    }

    @Override
    public void missVideoCall(final int caller_status, final String from, final byte[] json, final String guid) {
        // Runs at once on a BackgroundExecutor thread. A failure goes to the default uncaught
        // exception handler instead of vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StateIncomingWaitHandler_.super.missVideoCall(caller_status, from, json, guid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
