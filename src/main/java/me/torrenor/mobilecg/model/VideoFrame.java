/*
 * Carries one video frame's bytes together with the capture details that travel with them: an
 * encode type, key-frame marker, device orientation, back-camera marker, fit rate and timestamp.
 * The constructor sets all values at once, and the setters can change them later.
 */
package me.torrenor.mobilecg.model;

/**
 * 视频帧
 */
public class VideoFrame {

    /**
     * 帧数据
     */
    private byte[] frameData;
    /**
     * keyFrame and isCamBack below are ints rather than booleans, so their meaning depends on the
     * values the producer puts in.
     */
    private int encodeType;
    private int keyFrame;
    private int deviceOrientation;
    private int isCamBack;
    private int fitRate;
    private long timestamp;

    /**
     * Keeps the given array itself rather than a copy, so later changes to the caller's array show
     * through getFrameData.
     */
    public VideoFrame(byte[] frameData, int encodeType, int keyFrame, int deviceOrientation, int isCamBack,
                      int fitRate, long timestamp) {
        this.frameData = frameData;
        this.encodeType = encodeType;
        this.keyFrame = keyFrame;
        this.deviceOrientation = deviceOrientation;
        this.isCamBack = isCamBack;
        this.fitRate = fitRate;
        this.timestamp = timestamp;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(int keyFrame) {
        this.keyFrame = keyFrame;
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public int getIsCamBack() {
        return isCamBack;
    }

    public void setIsCamBack(int isCamBack) {
        this.isCamBack = isCamBack;
    }

    public int getFitRate() {
        return fitRate;
    }

    public void setFitRate(int fitRate) {
        this.fitRate = fitRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
