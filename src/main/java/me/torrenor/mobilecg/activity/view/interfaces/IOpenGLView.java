package me.torrenor.mobilecg.activity.view.interfaces;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

/**
 * Something that draws into the screen's shared GL surface. showPreview hands it the surface and
 * its renderer together with the container the surface goes into; end releases them again.
 */
public interface IOpenGLView {
    void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView);

    void end();

    /**
     * Draws the current frame again.
     */
    void repaint();

    void onResume();

    void onPause();
}
