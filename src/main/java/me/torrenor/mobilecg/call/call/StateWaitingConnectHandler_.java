/*
 * Subclass that fills the handler's injected fields and moves some methods onto other threads.
 * Each getInstance_ call builds a new instance, and init_ sets every collaborator from the current
 * context; callService comes from ReflectInterfaceProxy for ICallService. rebind swaps the context
 * and reruns init_. switchCamera is posted to the main looper. addCallMessage and missVideoCall
 * run the base code through BackgroundExecutor, and any throwable is handed to the default
 * uncaught-exception handler.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class StateWaitingConnectHandler_
        extends StateWaitingConnectHandler
{

    private Context context_;
    private Object rootFragment_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private StateWaitingConnectHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Nothing is cached; every call returns a fresh instance with no root fragment.
     */
    public static StateWaitingConnectHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static StateWaitingConnectHandler_ getInstance_(Context context, Object rootFragment) {
        return new StateWaitingConnectHandler_(context, rootFragment);
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        // The base handler broadcasts through context, so it must be set from context_ before any
        // state method runs.
        context = context_;
        toastUtils = ToastUtils_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        // callService is an ICallService obtained through ReflectInterfaceProxy from context_, not
        // a direct reference to a service object.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Rerunning init_ rebuilds every collaborator, including callService, against the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void switchCamera(final boolean front) {
        // The call returns at once; the camera switch happens later on the main thread, so callers
        // can't assume it has finished.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                StateWaitingConnectHandler_.super.switchCamera(front);
            }

        });
    }

    @Override
    public void addCallMessage(final long totalDuration, final String targetMd5, final String targetName, final boolean missed, final boolean incoming, final boolean unReadPlusOne, final int bubbleCount) {
        // Returns before the record is written; the base method runs later on a BackgroundExecutor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StateWaitingConnectHandler_.super.addCallMessage(totalDuration, targetMd5, targetName, missed, incoming, unReadPlusOne, bubbleCount);
                } catch (Throwable e) {
                    // Errors in the task are passed to the default uncaught-exception handler, so
                    // they surface as they would on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void missVideoCall(final int bubbleCount, final String rid, final byte[] hangupCause, final String traceId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StateWaitingConnectHandler_.super.missVideoCall(bubbleCount, rid, hangupCause, traceId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
