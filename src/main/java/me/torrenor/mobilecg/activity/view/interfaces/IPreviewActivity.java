package me.torrenor.mobilecg.activity.view.interfaces;

import android.opengl.GLSurfaceView;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

/**
 * A screen that owns one GL surface and renderer, shared by the preview views on it, and knows
 * which of them is drawing now.
 */
public interface IPreviewActivity {
    void setOpenglRunning(boolean isRunning);

    void setGlSurfaceView(GLSurfaceView glSurfaceView);

    GLSurfaceView getGlSurfaceView();

    void setGlBaseRenderer(GLBaseRenderer glBaseRenderer);

    GLBaseRenderer getGlBaseRenderer();

    void setCurrentOpenGLView(IOpenGLView currentOpenGLView);

    IOpenGLView getCurrentOpenGLView();
}
