/*
 * A subclass that wires GameLiveVideoPreview: init_ sets the context and fills each injected field
 * from the matching factory's getInstance_, passing this instance along. getInstance_ builds a new
 * instance on each call, and rebind repeats the wiring for another context. loadProjects is
 * overridden so that the parent body runs through BackgroundExecutor, off the caller's thread.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import me.torrenor.mobilecg.actions.CostumeActions_;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.handler.CallServiceHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.EventSender_;

import org.androidannotations.api.BackgroundExecutor;

public class GameLiveVideoPreview_ extends GameLiveVideoPreview {

    private Context context_;
    private Object view_;

    private GameLiveVideoPreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameLiveVideoPreview_ getInstance_(Context context, Object view) {
        return new GameLiveVideoPreview_(context, view);
    }

    public static GameLiveVideoPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        costumeHandler = CostumHandler_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        factory = DBProjectFactory_.getInstance_(context_, this);
        callService = CallServiceHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        costumeActions = CostumeActions_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
    }

    /**
     * Running init_ again replaces every injected handler with one obtained for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadProjects() {
        // The task is queued with zero delay, so the parent loadProjects (which then queues onto
        // the GL thread) runs on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameLiveVideoPreview_.super.loadProjects();
                } catch (Throwable e) {
                    // Any throwable from the background run is passed to the process-wide default
                    // handler and so is treated like an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
