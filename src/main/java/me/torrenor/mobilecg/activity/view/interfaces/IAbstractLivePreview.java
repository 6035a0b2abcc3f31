/*
 * Contract, extending IOpenGLView, for a live call preview with hooks for state changes, switching
 * to voice, camera and costume changes, and showing the peer's last image.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.voip.VoipImage;

public interface IAbstractLivePreview extends IOpenGLView {
    void onStateChange();

    /**
     * 切换成语音通话
     */
    public void switch2Voice();

    void playByeAnimator(Runnable runnable);

    void handleMyCameraChanged();

    void showPeerLastVideo(VoipImage peerLastImage);

    void handlePeerCostumeChange();

    void handlePeerCameraStateChanged();

}
