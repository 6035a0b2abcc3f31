/*
 * Extends the abstract live preview with going live, showing a last YUV frame with its video path,
 * an init check and costume controls.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;

public interface ILivePreview extends IAbstractLivePreview {
    void switchToLive();

    void showLastFrame(GLYUVVideoFrame lastFrame, String videoPath);

    void handleStartLiving();

    boolean isInited();

    /**
     * 控制偶像动作的
     *
     * @param animation
     */
    void playTouchAnimation(int animation);

    void showMyCostumeViewAnimator();

    void costumeOnOff();

    void autoOpenCostumeWhenCameraClose();


}
