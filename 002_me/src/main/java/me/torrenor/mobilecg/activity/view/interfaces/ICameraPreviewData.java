package me.torrenor.mobilecg.activity.view.interfaces;

import cn.v5.hwcodec.HWVideoCodec;

/**
 * Receives each preview frame as HWVideoCodec decode output.
 */
public interface ICameraPreviewData {
    void onPreviewFrame(HWVideoCodec.HWDecodeOut frame);
}
