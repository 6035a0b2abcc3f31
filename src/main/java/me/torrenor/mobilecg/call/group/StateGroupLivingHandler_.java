/*
 * Wires a StateGroupLivingHandler from an Android Context and moves a set of its methods onto
 * other threads before running the inherited body. Construction goes through getInstance_, whose
 * constructor creates a main-looper Handler and then runs init_. init_ fills the inherited fields,
 * wraps the network handler, calls afterInject and creates the call-service proxy. UI-facing
 * overrides post the super call to the main thread through handler_, while timer-style overrides
 * hand it to BackgroundExecutor with a fixed delay in milliseconds. Each wrapper returns at once,
 * so callers never see the super method's effects or exceptions synchronously.
 */
package me.torrenor.mobilecg.call.group;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GroupVideoActions_;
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
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class StateGroupLivingHandler_
    extends StateGroupLivingHandler
{

    /**
     * Context used to look up system services and build collaborators; rebind replaces it before
     * init_ runs again.
     */
    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper in the constructor, so every runnable posted through it runs on the
     * UI thread whatever thread called the wrapper; it is created once and kept across rebind.
     */
    private Handler handler_;

    /**
     * handler_ is set before init_ runs, so any wrapper called during afterInject already has a
     * handler to post to.
     */
    private StateGroupLivingHandler_(Context context, Object rootFragment) {
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context;
        view_ = rootFragment;
        init_();
    }

    /**
     * Returns a fresh instance on every call rather than a shared one, so state set on one
     * instance is not seen by another.
     */
    public static StateGroupLivingHandler_ getInstance_(Context context, Object rootFragment) {
        return new StateGroupLivingHandler_(context, rootFragment);
    }

    /**
     * Convenience form with no root object; passes null for rootFragment.
     */
    public static StateGroupLivingHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Fills the inherited fields in a fixed order: system services first, then the application and
     * context, then collaborators that each receive this instance as their root, and only after
     * all of them afterInject, so afterInject can rely on every field above it being set.
     */
    private void init_() {
        vibrator = ((Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE));
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        missCallNotificationHandler = MissCallNotificationHandler_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        paintHandler = PaintHandler_.getInstance_(context_, this);
        toastUtils = ToastUtils_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        speakerHandler = SpeakerHandler_.getInstance_(context_, this);
        broadcastHandler = BroadcastHandler_.getInstance_(context_, this);
        sceneActions = SceneActions_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        groupVideoActions = GroupVideoActions_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Replaces the plain NetHandler_ with the object returned by
        // NetHandlerRetryInvocationHandler.newInstance, cast back to INetHandler, so every later
        // call through netHandler goes via that wrapper; the cast fails at runtime if the returned
        // object does not implement INetHandler.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        afterInject();
        // callService is assigned only after afterInject returns, so afterInject sees whatever
        // value the field held before this init_ call.
        callService = ReflectInterfaceProxy.newInstance(ICallService.class, context_);
    }

    /**
     * Swaps the context and reruns init_, which rebuilds every collaborator against the new
     * context and calls afterInject again; handler_ and view_ are left unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts a runnable that itself posts the super call, so the camera switch runs on the main
     * thread only after two passes through the queue, behind any messages queued in between; the
     * caller returns immediately.
     */
    public void switchCamera() {
        handler_.post(new Runnable() {


            public void run() {
                handler_.post(new Runnable() {


                    public void run() {
                        StateGroupLivingHandler_.super.switchCamera();
                    }

                });
            }

        });
    }

    /**
     * Same two-step post as switchCamera(): the tip is shown on the main thread after two trips
     * through its message queue.
     */
    public void showOther2GNetworkTips() {
        handler_.post(new Runnable() {


            public void run() {
                handler_.post(new Runnable() {


                    public void run() {
                        StateGroupLivingHandler_.super.showOther2GNetworkTips();
                    }

                });
            }

        });
    }

    /**
     * Unlike the no-argument switchCamera, this posts the super call once; isFront is final so the
     * runnable can capture it.
     */
    public void switchCamera(final boolean isFront) {
        handler_.post(new Runnable() {


            public void run() {
                StateGroupLivingHandler_.super.switchCamera(isFront);
            }

        });
    }

    public void switchCameraWithoutFullscreen() {
        handler_.post(new Runnable() {


            public void run() {
                StateGroupLivingHandler_.super.switchCameraWithoutFullscreen();
            }

        });
    }

    /**
     * str is captured by the runnable and the toast is shown on the main thread; the call returns
     * before the toast appears.
     */
    public void showCallToast(final String str) {
        handler_.post(new Runnable() {


            public void run() {
                StateGroupLivingHandler_.super.showCallToast(str);
            }

        });
    }

    /**
     * Runs the super method on a BackgroundExecutor thread after 1500 ms; the task id
     * SendCommandChangeToReceiver lets BackgroundExecutor.cancelAll cancel it while it is still
     * pending.
     */
    public void delaySendCommandChangeToReceiver() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("SendCommandChangeToReceiver", 1500, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.delaySendCommandChangeToReceiver();
                        } catch (Throwable e) {
                            // Any Throwable from the super call is handed to the default uncaught
                            // exception handler, so a failure on the background thread is reported
                            // the same way as an uncaught crash on this thread.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Runs the super method off the main thread after a 200 ms delay.
     */
    public void sendLiveDuration() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 200, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.sendLiveDuration();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Delay 0 means the missed-call handling starts as soon as an executor thread is free; all
     * four arguments are final so the task can capture them, and because the same extra array is
     * captured, changes the caller makes to it before the task runs are seen by the task.
     */
    public void missVideoCall(final int status, final String nameMd5, final byte[] extra, final String roomId) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.missVideoCall(status, nameMd5, extra, roomId);
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Runs the super method in the background after 2000 ms; calling it twice schedules two
     * separate runs, since nothing here cancels an earlier one.
     */
    public void delayPause() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 2000, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.delayPause();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Defers the super call by 1000 ms on a background thread.
     */
    public void enableAudioIO() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 1000, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.enableAudioIO();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * No delay: the super method starts on a background thread as soon as one is free.
     */
    public void readGroupInfoPeriod() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.readGroupInfoPeriod();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Runs after 3000 ms under the id thread_read_group_info_period, so it can be cancelled by
     * that id while still waiting.
     */
    public void delayReadGroupInfo() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("thread_read_group_info_period" , 3000, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.delayReadGroupInfo();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Starts the super method on a background thread 5000 ms after the call, under the id
     * thread_send_beat_heart_via_http.
     */
    public void beginSendHeartBeatViaHttp() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("thread_send_beat_heart_via_http" , 5000, "") {

                    public void execute() {
                        try {
                            StateGroupLivingHandler_.super.beginSendHeartBeatViaHttp();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }
}
