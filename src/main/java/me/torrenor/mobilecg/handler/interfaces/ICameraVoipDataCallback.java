package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.voip.VoipImage;

/**
 * Receives the frames of a call: the local camera preview, the decoded peer video, and the notice
 * when the peer's video starts or stops.
 */
public interface ICameraVoipDataCallback {

    void onVoipPreviewDataCallback(VoipImage out);

    void onVoipDecodedDataCallback(VoipImage out);

    void remoteVideoChanged(boolean enable);
}
