package me.torrenor.mobilecg.gameengine.opengl;

/**
 * Told by a frame that its content changed and wants drawing.
 */
public interface GLBaseFrameUpdateListener {
    void onUpdate();
}
