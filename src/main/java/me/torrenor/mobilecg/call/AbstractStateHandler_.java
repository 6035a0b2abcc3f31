/*
 * Subclass of AbstractStateHandler that wires up its helpers and moves selected calls onto other
 * threads. Each getInstance_ call builds a new object whose constructor runs init_. init_ fills
 * the inherited fields from the context and passes this object to each helper's own getInstance_.
 * switchCamera and showCallToast post the parent's method to a main-thread Handler, while
 * missVideoCall runs the parent's method through BackgroundExecutor. All three return before the
 * parent's work has run.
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

public class AbstractStateHandler_
    extends AbstractStateHandler {

    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread in the
     * order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private AbstractStateHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        // The helpers and services this class relies on are assigned only in init_, so it must run
        // before the instance is handed out.
        init_();
    }

    /**
     * Nothing is cached: every call returns a new handler with newly built helpers.
     */
    public static AbstractStateHandler_ getInstance_(Context context, Object view) {
        return new AbstractStateHandler_(context, view);
    }

    /**
     * Same as passing a null view.
     */
    public static AbstractStateHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        callUtils = CallUtils_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        // callService is a reflection proxy for ICallService built from the context, not a direct
        // implementation.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Swaps the context and reruns init_, so every helper, the audio manager and the call-service
     * proxy are rebuilt against the new context. References to the earlier helpers held elsewhere
     * still point at the old objects.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void switchCamera(final boolean isFront) {
        this.handler_.post(new Runnable() {

            @Override
            public void run() {
                // Runs later on the main thread, so the camera has not switched yet when
                // switchCamera returns to its caller.
                AbstractStateHandler_.super.switchCamera(isFront);
            }

        }
        );
    }

    public void showCallToast(final String msg) {
        this.handler_.post(new Runnable() {

            @Override
            public void run() {
                AbstractStateHandler_.super.showCallToast(msg);
            }

        }
        );
    }

    public void missVideoCall(final int status, final String nameMd5, final byte[] extra, final String roomId) {
        // Queued on the background executor with no delay, so missVideoCall returns before the
        // parent's work starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    AbstractStateHandler_.super.missVideoCall(status, nameMd5, extra, roomId);
                } catch (Throwable e) {
                    // Any Throwable from the parent call is passed to the default
                    // uncaught-exception handler, so it does not vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
