/*
 * Builds a StateGroupJoiningHandler with all its collaborators assigned from an Android Context,
 * and moves four of its methods off the calling thread. The constructor runs init_, which fills
 * every dependency field, most of them from each helper's getInstance_ with this handler passed as
 * the second argument. rebind swaps the context and runs init_ again. showCallToast and
 * switchCamera are posted to the main looper. missVideoCall and changeContactRoleResp run on
 * BackgroundExecutor, the latter after 500 ms, so callers return before the parent's work runs.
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
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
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

public class StateGroupJoiningHandler_
        extends StateGroupJoiningHandler {

    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private StateGroupJoiningHandler_( Context context, Object view ) {
        context_ = context;
        view_ = view;
        // init_ must run after context_ is set, because every lookup in it reads context_.
        init_();
    }

    /**
     * Each call constructs a new handler and runs a fresh set of dependency lookups; no instance
     * is cached here.
     */
    public static StateGroupJoiningHandler_ getInstance_( Context context, Object view ) {
        return new StateGroupJoiningHandler_(context, view);
    }

    public static StateGroupJoiningHandler_ getInstance_( Context context ) {
        return getInstance_(context, null);
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        // The parent's own context field gets the same Context, so parent code and the helpers
        // fetched below share one context.
        context = context_;
        systemStatus = SystemStatus_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        groupVideoActions = GroupVideoActions_.getInstance_(context_, this);
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * init_ fetches every dependency again using the new context, so the fields are replaced
     * rather than updated in place.
     */
    public void rebind( Context context ) {
        context_ = context;
        init_();
    }

    @Override
    public void showCallToast( final String msg ) {
        // The post returns at once and the toast appears later on the main thread; msg is final so
        // the runnable can capture it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Calling super runs the parent's body directly; calling showCallToast here would
                // reach this override again and post again without end.
                StateGroupJoiningHandler_.super.showCallToast(msg);
            }
        });
    }

    @Override
    public void switchCamera( final boolean isFront ) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                StateGroupJoiningHandler_.super.switchCamera(isFront);
            }
        });
    }

    @Override
    public void missVideoCall( final int status, final String nameMd5, final byte[] extra, final String roomId ) {
        // Runs on a background thread with no delay; the caller gets neither the result nor any
        // exception.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StateGroupJoiningHandler_.super.missVideoCall(status, nameMd5, extra, roomId);
                } catch ( Throwable e ) {
                    // A failure inside the task is passed to the process-wide default uncaught
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void changeContactRoleResp( final GroupVideoResult result, final int status, final int role ) {
        // Waits 500 ms before running the parent's handling of the role change response, again off
        // the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, "") {
            @Override
            public void execute() {
                try {
                    /**
                     * The real implementation of {@link StateGroupJoiningHandler_#changeContactRoleResp(GroupVideoResult,int,int)}.
                     */
                    StateGroupJoiningHandler_.super.changeContactRoleResp(result, status, role);
                } catch ( Throwable e ) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
