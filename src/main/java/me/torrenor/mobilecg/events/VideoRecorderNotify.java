/*
 * Carries one int code, fixed at construction and exposed only through getCode.
 */
package me.torrenor.mobilecg.events;

/**
 * 视频处理进度事件
 */
public class VideoRecorderNotify {
    private int code;

    public VideoRecorderNotify(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
