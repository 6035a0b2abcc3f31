/*
 * Builds working instances of AbstractIncomingStateHandler and reroutes some of its calls onto
 * other threads. Each getInstance_ call makes a new instance, and init_ fills every inherited
 * collaborator from the given context. switchCamera and showCallToast are posted to the main
 * looper, so the inherited versions always run on the UI thread. missVideoCall runs on
 * BackgroundExecutor and hands any Throwable to the default uncaught-exception handler. rebind
 * swaps the context and runs init_ again, which replaces every collaborator.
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

public class AbstractIncomingStateHandler_
    extends AbstractIncomingStateHandler
{

    /**
     * This handler is bound to the main looper when the object is built, so posted work lands on
     * the UI thread whichever thread makes the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;
    /**
     * The fragment is only stored. init_ passes this handler, not the fragment, to each bean it
     * fetches.
     */
    private Object rootFragment_;

    private AbstractIncomingStateHandler_(Context context) {
        context_ = context;
        init_();
    }

    private AbstractIncomingStateHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * A new instance is made on every call. Callers that need one shared handler must keep the
     * reference themselves.
     */
    public static AbstractIncomingStateHandler_ getInstance_(Context context) {
        return new AbstractIncomingStateHandler_(context);
    }

    public static AbstractIncomingStateHandler_ getInstance_(Context context, Object rootFragment) {
        return new AbstractIncomingStateHandler_(context, rootFragment);
    }

    /**
     * This must finish before any inherited method runs, because it assigns every field the
     * superclass reads, such as context, which hangup uses for string resources. Each bean gets
     * this handler as its second argument. callService is a reflective proxy over ICallService
     * built from the context, not a bean.
     */
    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Every collaborator is rebuilt against the new context. The main-thread handler is kept,
     * since it is not tied to the context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void switchCamera(final boolean isFront) {
        // The method returns at once and the camera switch happens later on the UI thread, so
        // callers cannot see its effect on return.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AbstractIncomingStateHandler_.super.switchCamera(isFront);
            }

        });
    }

    @Override
    public void showCallToast(final String msg) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AbstractIncomingStateHandler_.super.showCallToast(msg);
            }

        });
    }

    @Override
    public void missVideoCall(final int status, final String nameMd5, final byte[] extra, final String roomId) {
        // The task has an empty id and zero delay, so it runs off the UI thread as soon as the
        // executor takes it. Unlike the named delayed tasks, it has no id to cancel it by.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AbstractIncomingStateHandler_.super.missVideoCall(status, nameMd5, extra, roomId);
                } catch (Throwable e) {
                    // Errors go to the process-wide uncaught handler instead of being lost inside
                    // the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
