package me.torrenor.mobilecg.activity.view.interfaces;

import cn.v5.hwcodec.HWVideoCodec;
import me.torrenor.voip.VoipImage;

/**
 * Receives each preview frame: CameraPreview delivers the camera's VoipImage frames, the
 * hardware codec path delivers HWVideoCodec decode output. A listener overrides the form it
 * takes; the other is ignored.
 */
public interface ICameraPreviewData {
    default void onPreviewFrame(VoipImage frame) {
    }

    default void onPreviewFrame(HWVideoCodec.HWDecodeOut frame) {
    }
}
