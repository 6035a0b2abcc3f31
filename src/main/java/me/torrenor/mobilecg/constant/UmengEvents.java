/*
 * Analytics event name strings, mostly for calls. The voice and video groups mirror each other
 * with time, accept, reject, timeout, hangup and busy keys; after them come P2P connection results
 * and stop failure or success keys.
 */
package me.torrenor.mobilecg.constant;

public class UmengEvents {
    public static final String VOICE_CALL_TIME = "voice_call_time";//语音通话结束时对象通话时长
    public static final String VOICE_CALL_ACCEPT = "voice_call_accept";//语音通话接受
    public static final String VOICE_CALL_REJECT = "voice_call_reject";//语音通话拒绝
    public static final String VOICE_CALL_TIMEOUT = "voice_call_timeout";//语音通话超时
    public static final String VOICE_CALL_HANGUP = "voice_call_hangup";//语音通话挂机
    public static final String VOICE_CALL_BUSY = "voice_call_busy";//语音通话占线

    public static final String VIDEO_CALL_TIME = "video_call_time";//视频通话结束时对象通话时长
    public static final String VIDEO_CALL_ACCEPT = "video_call_accept";//视频通话接受
    public static final String VIDEO_CALL_REJECT = "video_call_reject";//视频通话拒绝
    public static final String VIDEO_CALL_TIMEOUT = "video_call_timeout";//视频通话超时
    public static final String VIDEO_CALL_HANGUP = "video_call_hangup";//视频通话挂机
    public static final String VIDEO_CALL_BUSY = "video_call_busy";//视频通话占线

    /**
     * Success and failure of a P2P connection are separate keys, not one event carrying a result
     * value.
     */
    public static final String P2P_SUCC = "p2p_succ";//P2P建立连接成功
    public static final String P2P_FAIL = "p2p_fail";//P2P建立连接失败

    public static final String STOP_VIDEO_FAIL = "stop_video_fail";//视频通话中视频停止失败
    public static final String STOP_AUDIO_FAIL = "stop_audio_fail";//视频通话中有音频数据传递的情况下被叫方（视频通话的被叫方）听不到声音

    /**
     * STOP_AUDIO_SUCC pairs with STOP_AUDIO_FAIL; STOP_VIDEO_FAIL has no success key.
     */
    public static final String STOP_AUDIO_SUCC = "stop_audio_succ";

}
