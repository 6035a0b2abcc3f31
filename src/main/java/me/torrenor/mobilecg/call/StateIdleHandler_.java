/*
 * Supplies a concrete StateIdleHandler whose constructor fills every inherited collaborator field
 * in init_. rebind repeats that wiring for a new Context. showCallToast and switchCamera are
 * posted to the main looper, so they return before the work runs. missVideoCall runs on
 * BackgroundExecutor, and any Throwable it raises is passed to the default uncaught exception
 * handler.
 */
package me.torrenor.mobilecg.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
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

public class StateIdleHandler_ extends StateIdleHandler {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls the
     * overridden method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Context context_;

    private Object view_;

    /**
     * The context and view are stored first because init_ reads context_ for the system service
     * and for each collaborator's getInstance_.
     */
    private StateIdleHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Each call constructs a new instance; nothing is cached. The one-argument form passes a null
     * view.
     */
    public static StateIdleHandler_ getInstance_(Context context, Object view) {
        return new StateIdleHandler_(context, view);
    }

    public static StateIdleHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Most collaborators receive this handler as their view argument, and the audio manager comes
     * from the context's AUDIO_SERVICE.
     */
    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        // ReflectInterfaceProxy builds this ICallService over context_, so each callService call
        // is resolved by reflection against that context object.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);

    }

    /**
     * Swaps the context and reruns init_, so every collaborator and the callService proxy are
     * rebuilt for the new context. handler_ and view_ are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The text is captured as final and the base toast runs later on the main thread, so callers
     * must not expect it to be shown when this returns.
     */
    @Override
    public void showCallToast(final String text) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                StateIdleHandler_.super.showCallToast(text);
            }
        });
    }

    /**
     * The camera switch is deferred to the main thread, so it has not happened yet when this
     * method returns.
     */
    @Override
    public void switchCamera(final boolean isFront) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                StateIdleHandler_.super.switchCamera(isFront);
            }
        });
    }

    /**
     * The task has an empty id, no delay and an empty serial. Because of the empty id, cancelAll
     * with an id such as "start_outcoming" does not target it.
     */
    @Override
    public void missVideoCall(final int callerSystemStatus, final String name, final byte[] extra, final String roomId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StateIdleHandler_.super.missVideoCall(callerSystemStatus, name, extra, roomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
