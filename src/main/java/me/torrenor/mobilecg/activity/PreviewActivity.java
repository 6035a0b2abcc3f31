/*
 * Activity base that keeps an OpenGL surface repainting while it lives. The surface, renderer and
 * current OpenGL view are registered through the setters. onCreate starts a self-rescheduling loop
 * that requests a render whenever drawing is needed and the surface is attached. onDestroy clears
 * the references.
 */
package me.torrenor.mobilecg.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import me.torrenor.mobilecg.activity.view.BasePreviewContainerView;
import me.torrenor.mobilecg.activity.view.interfaces.IOpenGLView;
import me.torrenor.mobilecg.activity.view.interfaces.IPreviewActivity;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

import org.androidannotations.api.BackgroundExecutor;

public class PreviewActivity extends BaseActivity implements IPreviewActivity {

    protected GLBaseRenderer glBaseRenderer;
    protected GLSurfaceView glSurfaceView;
    protected IOpenGLView currentOpenGLView;
    protected boolean openglRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repaintOpenGL();
    }

    @Override
    public void setOpenglRunning(boolean isRunning) {
        this.openglRunning = isRunning;
    }

    @Override
    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }


    @Override
    public void setGlBaseRenderer(GLBaseRenderer glBaseRenderer) {
        this.glBaseRenderer = glBaseRenderer;
    }

    @Override
    public GLBaseRenderer getGlBaseRenderer() {
        return glBaseRenderer;
    }

    @Override
    public void setCurrentOpenGLView(IOpenGLView currentOpenGLView) {
        this.currentOpenGLView = currentOpenGLView;
    }

    @Override
    public IOpenGLView getCurrentOpenGLView() {
        return currentOpenGLView;
    }


    protected void repaintOpenGL() {
        GLSurfaceView view = glSurfaceView;
        // Drawing is needed during any call state other than Idle regardless of openglRunning;
        // when idle, openglRunning decides. The surface must also have a parent. It may still be
        // null on the first pass, since onCreate starts the loop before any setter runs.
        if (needdrawOpenGL() && view != null && view.getParent() != null) {
            view.requestRender();
        }

        if (!isDestoryed) {
            // Re-queues this method on the background executor with a 60 ms delay, so renders are
            // requested roughly every 60 ms until isDestoryed is set.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 60, "") {
                @Override
                public void execute() {
                    try {
                        repaintOpenGL();
                    } catch (Throwable e) {
                        // Errors go to the default uncaught-exception handler. A throw from the
                        // render request ends the loop, because the next task is only queued after
                        // that request returns.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
        }
    }

    private boolean needdrawOpenGL() {
        return CallState.getInstance().isNotStatus(CallState.Status.Idle) ? true : openglRunning;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        glSurfaceView = null;
        glBaseRenderer = null;
        currentOpenGLView = null;
        // Also clears the static current view held by BasePreviewContainerView.
        BasePreviewContainerView.setCurrentOpenGLViewNull();
    }
}
