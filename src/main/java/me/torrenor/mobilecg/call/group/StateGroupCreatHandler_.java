/*
 * Concrete StateGroupCreatHandler that AndroidAnnotations builds and wires. Its factories always
 * construct a new instance. init_ fills each injected field, including the group cache and group
 * video actions, and rebind runs init_ again for a new context. showCallToast and switchCamera are
 * posted to the main looper. missVideoCall and createGroupVideoRoom run on BackgroundExecutor, and
 * any throwable they raise goes to the default uncaught exception handler.
 */
package me.torrenor.mobilecg.call.group;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GroupVideoActions_;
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
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class StateGroupCreatHandler_ extends StateGroupCreatHandler {
    private Context context_;
    private Object view_;
    /**
     * Every posted Runnable runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private StateGroupCreatHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * A new instance on each call, so the finish flag and the token checks belong to that instance
     * only.
     */
    public static StateGroupCreatHandler_ getInstance_(Context context, Object view) {
        return new StateGroupCreatHandler_(context, view);
    }

    public static StateGroupCreatHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Sets the audio manager, app and context, then every collaborator by getInstance_ with this
     * handler as the second argument. groupCacheManager and groupVideoActions are needed by
     * onEnter and the room request. callService is last, made by ReflectInterfaceProxy for
     * context_.
     */
    private void init_() {
        audioManager = (AudioManager) context_.getSystemService(Context.AUDIO_SERVICE);
        app = MainApp_.getInstance();
        context = context_;
        configHandler = ConfigHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        groupVideoActions = GroupVideoActions_.getInstance_(context_, this);
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * All injected fields are rebuilt for the new context, while handler_ and the finish flag keep
     * their values.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showCallToast(final String message) {
        // The caller does not wait, so the toast appears after the Runnable runs on the main
        // thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                StateGroupCreatHandler_.super.showCallToast(message);
            }
        });
    }

    @Override
    public void switchCamera(final boolean toFrontCamera) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the inherited camera switch, not this override,
                // so the work is posted only once.
                StateGroupCreatHandler_.super.switchCamera(toFrontCamera);
            }
        });
    }

    @Override
    public void missVideoCall(final int cause, final String loginName, final byte[] from, final String text) {
        // The task has an empty id, so cancelAll in finishGroupCall does not stop this work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StateGroupCreatHandler_.super.missVideoCall(cause, loginName, from, text);
                } catch (Throwable e) {
                    // Errors from the background thread go to the default uncaught handler, not to
                    // the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's room creation on a background thread, so onEnter and gotRelayServer return
     * at once instead of waiting for the network request.
     */
    @Override
    public void createGroupVideoRoom(final String relayServerStr) {
        // The id equals the parent's CREATE_GROUP_VIDEO_ROOM constant, so
        // BackgroundExecutor.cancelAll in finishGroupCall can drop or interrupt this task. The
        // result still arrives only through the state change and eventSender.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("background.create.video.room", 0, "") {
            @Override
            public void execute() {
                try {
                    StateGroupCreatHandler_.super.createGroupVideoRoom(relayServerStr);
                } catch (Throwable e) {
                    // The finish flag is not set here, so after an error the state stays wherever
                    // the parent left it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
