/*
 * Subclass of StateWaitingCloseHandler that fills in its inherited collaborators and moves three
 * of its methods onto particular threads. getInstance_ builds an object whose constructor runs
 * init_. init_ sets the audio manager, the application, the context and each helper, obtaining
 * each helper through its getInstance_ with this object as the root. rebind swaps the context and
 * runs init_ again. showCallToast and switchCamera post the parent's logic to the main looper.
 * missVideoCall runs the parent's logic on the BackgroundExecutor and passes any throwable to the
 * default uncaught-exception handler.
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

public class StateWaitingCloseHandler_
    extends StateWaitingCloseHandler
{

    private Context context_;
    private Object rootFragment_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the
     * caller is on.
     */
    private Handler handler_ = new android.os.Handler(Looper.getMainLooper());

    /**
     * Private, so instances come only from getInstance_.
     */
    private StateWaitingCloseHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Builds a new object on each call; nothing is cached here.
     */
    public static StateWaitingCloseHandler_ getInstance_(Context context, Object rootFragment) {
        return new StateWaitingCloseHandler_(context, rootFragment);
    }

    /**
     * Same as the two-argument form with a null root fragment.
     */
    public static StateWaitingCloseHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Every field is reassigned on each call, so a rebind replaces all helpers and the proxied
     * call service, not just the context.
     */
    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; the parent's toast logic runs later on the main thread, in the order posts
     * were made.
     */
    public void showCallToast(final String msg) {
        handler_.post(new Runnable() {

            public void run() {
                StateWaitingCloseHandler_.super.showCallToast(msg);
            }
        });
    }

    /**
     * Queued like showCallToast, so a camera switch runs after any earlier posts to the same
     * looper.
     */
    public void switchCamera(final boolean isFront) {
        handler_.post(new Runnable() {

            public void run() {
                StateWaitingCloseHandler_.super.switchCamera(isFront);
            }
        });
    }

    public void missVideoCall(final int status, final String nameMd5, final byte[] extra, final String roomId) {
        // The call returns at once and the parent's logic runs on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    StateWaitingCloseHandler_.super.missVideoCall(status, nameMd5, extra, roomId);
                } catch (Throwable e) {
                    // Any throwable is handed to the default handler rather than being lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
