/*
 * Subclass that assigns GameCallPreview's injected fields from their factories and runs
 * loadProject on the background executor. Each call to getInstance_ builds a new instance.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public class GameCallPreview_
    extends me.torrenor.mobilecg.activity.view.GameCallPreview
{

    /**
     * init_ passes context_ to every helper factory. rootFragment_ is kept alongside it.
     */
    private Context context_;
    private Object rootFragment_;

    private GameCallPreview_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameCallPreview_ getInstance_(Context context, Object rootFragment) {
        return new GameCallPreview_(context, rootFragment);
    }

    public static GameCallPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        cameraHandler = me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(context_, this);
        config = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(context_, this);
        costumeHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(context_, this);
        factory = me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and then recreates every dependency, so the helpers afterwards hold the
     * new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void loadProject() {
        // Runs the superclass loadProject off the caller's thread. That method then queues the
        // actual project creation onto the GL thread. The task has an empty id and serial and no
        // delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GameCallPreview_.super.loadProject();
                } catch (Throwable e) {
                    // Failures go to the default uncaught handler instead of being lost in the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
