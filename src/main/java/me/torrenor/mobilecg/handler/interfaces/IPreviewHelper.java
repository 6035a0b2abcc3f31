/*
 * Fills video preview frames from stored content: either the last own and peer frames, or an
 * avatar picked by avatarId.
 */
package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;

public interface IPreviewHelper {

    void showLastFrame(GLYUVVideoFrame previewFrame, GLYUVVideoFrame lastPeerFrame);

    void showBlurAvatar(GLYUVVideoFrame frame, String avatarId);
}
