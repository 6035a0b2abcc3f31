/*
 * Builds and wires a StateLivingHandler for a given Android Context, then moves selected base
 * methods onto other threads. The constructor fills each injected field from system services and
 * the helpers' getInstance_ factories, calls afterInject, and only then assigns the callService
 * proxy, so afterInject runs before callService is set in that pass. Toasts, camera switches and
 * the 2G tip are posted to the main looper. missVideoCall, delayPause, sendLiveDuration,
 * delaySendCommandChangeToReceiver and enableAudioIO run on BackgroundExecutor, some after a fixed
 * delay. Every wrapper returns at once, so callers never wait for the base code.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.SceneActions_;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.BroadcastHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler_;
import me.torrenor.mobilecg.handler.PaintHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class StateLivingHandler_
        extends StateLivingHandler
{

    /**
     * Handler bound to the main looper; the posted wrappers below use it so their base methods run
     * on the UI thread whatever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Context used for every lookup in init_; replaced by rebind and copied into the inherited
     * context field.
     */
    private Context context_;

    private Object view_;

    /**
     * Private; objects come only from getInstance_, and each call builds a new one rather than
     * returning a shared instance.
     */
    private StateLivingHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Returns a fresh handler on every call, so two calls give two independent state objects with
     * separate fields.
     */
    public static StateLivingHandler_ getInstance_(Context context, Object view) {
        return new StateLivingHandler_(context, view);
    }

    public static StateLivingHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Order matters: helper fields are set before afterInject so that hook can use them, and each
     * helper receives this object as its second argument.
     */
    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        vibrator = ((Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        callUtils = CallUtils_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        paintHandler = PaintHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        sceneActions = SceneActions_.getInstance_(context_, this);
        speakerHandler = SpeakerHandler_.getInstance_(context_, this);
        // Runs the setup hook only after every helper field above is populated.
        afterInject();
        // Builds an ICallService proxy from context_ with ReflectInterfaceProxy; it is assigned
        // after afterInject, so that hook cannot rely on it from this pass.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Swaps in a new Context and reruns init_, which reassigns every helper, calls afterInject
     * again and replaces the callService proxy.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posted to the main looper, so the toast can be requested from any thread; the call returns
     * before the toast is shown.
     */
    @Override
    public void showCallToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateLivingHandler_.super.showCallToast(msg);
            }

        });
    }

    /**
     * needFullScreen is captured as a final local, so the later Runnable sees the value passed
     * now.
     */
    @Override
    public void switchCamera(final boolean needFullScreen) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateLivingHandler_.super.switchCamera(needFullScreen);
            }

        });
    }

    /**
     * Main-thread deferral of the variant that keeps the current screen mode.
     */
    @Override
    public void switchCameraWithoutFullscreen() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateLivingHandler_.super.switchCameraWithoutFullscreen();
            }

        });
    }

    @Override
    public void showOther2GNetworkTips() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateLivingHandler_.super.showOther2GNetworkTips();
            }

        });
    }

    @Override
    public void switchCamera() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StateLivingHandler_.super.switchCamera();
            }

        });
    }

    /**
     * Runs the base handler on a BackgroundExecutor thread with no delay; a Throwable is routed to
     * the default uncaught exception handler instead of being lost in the executor.
     */
    @Override
    public void missVideoCall(final int caller_status, final String from, final byte[] json, final String guid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StateLivingHandler_.super.missVideoCall(caller_status, from, json, guid);
                } catch (Throwable e) {
                    // Hands the failure to the process-wide default handler, where an uncaught
                    // exception on this thread would have gone.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void delayPause() {
        // The base delayPause runs on a background thread 2000 ms after this call; each call
        // schedules its own task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000, "") {


            @Override
            public void execute() {
                try {
                    StateLivingHandler_.super.delayPause();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendLiveDuration() {
        // The base sendLiveDuration runs in the background 200 ms after the call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 200, "") {


            @Override
            public void execute() {
                try {
                    StateLivingHandler_.super.sendLiveDuration();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void delaySendCommandChangeToReceiver() {
        // The task id "SendCommandChangeToReceiver" lets BackgroundExecutor.cancelAll with that id
        // drop the pending task during its 1500 ms wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SendCommandChangeToReceiver", 1500, "") {


            @Override
            public void execute() {
                try {
                    StateLivingHandler_.super.delaySendCommandChangeToReceiver();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void enableAudioIO() {
        // The base enableAudioIO runs on a background thread 1000 ms after the call, so it cannot
        // take effect earlier than that.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            @Override
            public void execute() {
                try {
                    StateLivingHandler_.super.enableAudioIO();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
