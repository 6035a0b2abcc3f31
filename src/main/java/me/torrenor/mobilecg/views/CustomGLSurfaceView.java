/*
 * Shows an OpenGL surface whose renderer draws a bitmap frame sized to the surface. Construction
 * attaches logging attach/detach listeners and a renderer whose only active callback,
 * onSurfaceChanged, builds a frame from the logo drawable and adds its view to the renderer.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.util.Utils;

public class CustomGLSurfaceView extends GLSurfaceView {

    /**
     * Created once in init and shared with every frame built in initViews.
     */
    private GLBaseRenderer render;

    public CustomGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public CustomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Logs only; attach state has no effect on rendering.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Utils.debug("CustomGLSurfaceView onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Utils.debug("CustomGLSurfaceView onViewDetachedFromWindow");
            }
        });
        // Only onSurfaceChanged does any work; creation, per-frame drawing and destruction
        // callbacks are left empty.
        render = new GLBaseRenderer(this, new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Runs each time the surface size changes, so a new frame is built on every
                // change, including the first sizing.
                initViews(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }

            @Override
            public void onDestroyed() {

            }
        }, true);
    }

    private void initViews(int width, int height) {
        // The rectangle is a square whose side is the surface width, anchored at the top-left
        // corner; for a 1080 x 1920 surface it is Rect(0, 0, 1080, 1080).
        GLBitmapFrame bitmapFrame = new GLBitmapFrame(render, BitmapData.decodeFromResource(getResources(), R.drawable.ic_about_logo), width, height, new Rect(0, 0, width, width));
        render.addViews(bitmapFrame.getView());
    }

}
