/*
 * Builds GameLivePreview instances for AndroidAnnotations. Each getInstance_ call creates a new
 * object whose injected fields are filled by init_. doTerminate is rerouted through a main-looper
 * Handler so its view changes run on the UI thread.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.handler.CallServiceHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.ReflectInterfaceProxy;

public class GameLivePreview_
    extends GameLivePreview
{

    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper, whichever thread creates the instance.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GameLivePreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameLivePreview_ getInstance_(Context context, Object view) {
        return new GameLivePreview_(context, view);
    }

    public static GameLivePreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        fileHandler = FileHandler_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        callService = CallServiceHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        // Proxies ILiveActivity calls onto the root context by reflection.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, context_);
    }

    /**
     * Swaps the context and reruns init_, so every injected handler is fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void doTerminate(boolean closeLive) {
        // Runs asynchronously: this returns at once, and the parent's doTerminate runs later on
        // the main thread with the captured closeLive.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameLivePreview_.super.doTerminate(closeLive);
            }

        });
    }

}
