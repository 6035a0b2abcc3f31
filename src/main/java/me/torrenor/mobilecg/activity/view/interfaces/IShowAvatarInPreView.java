/*
 * Single method taking a YUV frame and a local VoIP image to show an avatar.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.voip.VoipImage;

public interface IShowAvatarInPreView {
    void showAvatar(GLYUVVideoFrame renderframe_myself, VoipImage localImage);
}
