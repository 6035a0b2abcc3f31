package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Media engine settings for this device model, handed to the voice/video engine as JSON.
 * The client adds its CPU level before storing them.
 */
public class MediaVoipConfig {
    @JSONField(name = "video_width")
    private int videoWidth;
    @JSONField(name = "video_height")
    private int videoHeight;
    @JSONField(name = "video_angle")
    private int videoAngle;
    @JSONField(name = "codec_bitrate")
    private int codecBitrate;
    @JSONField(name = "cpu_level")
    private int cpuLevel;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoAngle() {
        return videoAngle;
    }

    public void setVideoAngle(int videoAngle) {
        this.videoAngle = videoAngle;
    }

    public int getCodecBitrate() {
        return codecBitrate;
    }

    public void setCodecBitrate(int codecBitrate) {
        this.codecBitrate = codecBitrate;
    }

    public int getCpuLevel() {
        return cpuLevel;
    }

    public void setCpuLevel(int cpuLevel) {
        this.cpuLevel = cpuLevel;
    }

    @Override
    public String toString() {
        return "MediaVoipConfig [" + "videoWidth=" + videoWidth + ", " + "videoHeight=" + videoHeight + ", " + "videoAngle=" + videoAngle + ", " + "codecBitrate=" + codecBitrate + ", " + "cpuLevel=" + cpuLevel + "]";
    }
}
