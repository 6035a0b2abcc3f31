package me.torrenor.mobilecg.activity.view;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.activity.view.interfaces.IOpenGLView;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

/**
 * Common part of the game previews. showPreview takes the surface, puts it at the bottom of the
 * container and follows its size; the scene is built by initViews on the GL thread, on the first
 * frame after the surface changed or after invalidate was set.
 */
public abstract class BasePreview implements IOpenGLView {

    protected GLSurfaceView surfaceView;
    protected GLBaseRenderer baseRenderer;
    protected int surfaceWidth;
    protected int surfaceHeight;
    /**
     * Set to have the scene rebuilt on the next frame.
     */
    protected volatile boolean invalidate = false;

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {
        this.surfaceView = glSurfaceView;
        this.baseRenderer = glBaseRenderer;
        glBaseRenderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onDestroyed() {
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                invalidate = true;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (invalidate && surfaceWidth > 0 && surfaceHeight > 0) {
                    invalidate = false;
                    initViews();
                }
            }
        });
        container.addView(glSurfaceView, 0);
    }

    /**
     * Clears what the renderer showed; subclasses add their scene after calling this.
     */
    protected void initViews() {
        baseRenderer.clear(false);
    }

    @Override
    public void repaint() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
