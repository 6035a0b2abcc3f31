/*
 * Emoji photo preview shown on a given GLSurfaceView, with picture taking and resume and pause
 * hooks.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.opengl.GLSurfaceView;

public interface ITakeEmojiPicturePreview {
    void showPreview(GLSurfaceView glSurfaceView);

    void takePicture();

    void onResume();

    void onPause();
}
