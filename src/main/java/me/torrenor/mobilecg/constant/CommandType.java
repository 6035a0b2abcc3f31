/*
 * Integer codes for command kinds covering proximity, speaker, microphone, camera, video pause,
 * bubbles, system call status and a bubble game. The real codes run from 1 to 11.
 */
package me.torrenor.mobilecg.constant;

public class CommandType {

    /**
     * Its value of -1 lies outside the 1 to 11 range, so it never matches a real type.
     */
    public static final int UNKNOWN = -1;
    /**
     * 接近传感器状态
     */
    public static final int TYPE_PROXIMITY = 1;

    /**
     * 扬声器模式
     */
    public static final int TYPE_SPEAKER_TYPE = 2;

    /**
     * 麦克风状态
     */
    public static final int TYPE_MIC_STATUS = 3;

    /**
     * 摄像头类型
     */
    public static final int TYPE_CAMERA_TYPE = 4;

    /**
     * 摄像头状态
     */
    public static final int TYPE_CAMERA_STATUS = 5;

    /**
     * 气泡数量
     */
    public static final int TYPE_BUBBLE_COUNT = 6;

    /**
     * 视频暂停
     */
    public static final int TYPE_VIDEO_PAUSE = 7;


    /**
     * 吹气泡
     */
    public static final int TYPE_BLOW_BUBBLE = 8;

    /**
     * 系统电话状态
     */
    public static final int TYPE_SYSTEM_CALL_STATUS = 9;

    /**
     * 气泡小游戏
     */
    public static final int TYPE_BUBBLE_GAME = 10;

    /**
     * The highest code, 11, and the only one here without a description.
     */
    public static final int TYPE_SECRETARY_INFORMATION = 11;


}
