/*
 * Java bridge to a native audio engine. It declares native entry points for codec setup, encoding
 * and decoding, noise suppression, echo cancellation, jitter buffering, gain control, SDP exchange
 * and background and effect playback, and keeps a few audio parameters in plain fields.
 * initWithCodec picks the codec, starts the native codec with the shared network type and stores a
 * callback. jitterNotify and encodeError forward codes to that callback. The static initializer
 * calls HWCodecLibLoader.load when the class is first initialised, before any native method here
 * can run.
 */
package cn.v5.hwcodec;

import android.util.Log;

import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HWAudioCodec2 {
    /**
     * Codec ids passed to jniCodecInit; initWithCodec only ever selects ISACFIX or OPUS.
     */
    public static final int HW_AUDIO_CODEC_NONE = 0;
    public static final int HW_AUDIO_CODEC_ISACFIX = 1;
    public static final int HW_AUDIO_CODEC_LIBC = 2;
    public static final int HW_AUDIO_CODEC_OPUS = 3;
    public static final int HW_AUDIO_CODEC_AAC = 4;
    public static final int HW_AUDIO_CODEC_MP3 = 5;
    /**
     * Values for status; initWithCodec sets INIT, and no shown method sets it back to NONE.
     */
    public static final int AU_CODEC_STATUS_NONE = 0;
    public static final int AU_CODEC_STATUS_INIT = 1;
    private static final String THIS_TAG = "HWAudioCodec2";
    /**
     * Static and volatile, so a value set on one thread is seen by every instance and thread.
     */
    public static volatile int ecDelay = 100;//回声延迟
    private static volatile int network_type = 0;//网络类型
    public boolean isDebug = false;
    /**
     * Defaults to ISACFIX, which stays in use when initWithCodec gets a name it does not match.
     */
    private int codec_id = HW_AUDIO_CODEC_ISACFIX;
    private int bitrate;
    private int audioFormat;
    private int sample;
    private int channels;
    private int bits;
    private int encoder_buf_ts;
    private int encoder_buf_sz;
    public volatile boolean useEC = true;
    private volatile boolean useNS = true;
    public String micFilePath = null;
    public RandomAccessFile micFile = null;
    public String localDecodeFilePath = null;
    public RandomAccessFile localDecodeFile = null;
    private ExecutorService writeExecutorService = Executors.newSingleThreadExecutor();
    private int status = AU_CODEC_STATUS_NONE;
    private int recordChannelConfig;
    private CodecCallback callback;

    public HWAudioCodec2() {
    }

    public static native int jniCodecInitIsac(int sampleRate);

    public static native int jniCodecCloseIsac();

    /**
     * The encode and decode natives fill the supplied HWEncodeOut or HWDecodeOut instead of
     * returning data; the int result is the native status.
     */
    public static native int jniEncodeIsac(short[] audio_in, int samples, HWEncodeOut encode_out);

    public static native int jniDecodeIsac(byte[] data_in, int data_in_len,
                                           HWDecodeOut decode_out);

    public static native int jniCodecInitOpus(int sampleRate);

    public static native int jniCodecCloseOpus();

    public static native int jniEncodeOpus(short[] audio_in, int samples, HWEncodeOut encode_out);

    public static native int jniDecodeOpus(byte[] data_in, int data_in_len,
                                           HWDecodeOut decode_out);

    public static native int jniInitAudioUnit();

    /**
     * mediaListener is a native handle kept in a long, of the kind getMediaListener returns.
     */
    public native int jniEncode(short[] inAudio, short[] opcData, int samples,
                                HWEncodeOut encode_out, long mediaListener);

    public native int setRecordMute(int mute);

    public native int jniDecode(byte[] data_in, int data_in_len, HWDecodeOut decode_out);

    public native int jniCodecStopDecode();

    public native int jniLocalDecode(byte[] data_in, int data_in_len, HWDecodeOut decode_out);

    public native int jniCodecInit(int codec_id, int network_type);

    public native int jniCodecClose();

    public native int jniNSInit(int samplerate);

    public native int jniNSClose();

    public native int jniAECInit();

    public native int jniAECClose();

    /**
     * Statistics come back as ordered key and value strings built on the native side.
     */
    public native LinkedHashMap<String, String> jniGetStatistics();

    public native int jniJitterBufferInit();

    public native int jniJitterBufferClean();

    public native int jniJitterBufferClose();

    public native int jniSwitchAecoutFilter(int open);

    public native int jniSetBubbleSpecialModel(int mode);

    public native int jniGetAudioIsWind();

    public static native int jniSetGameMode(int mode);

    public native int jniGetAudiodB();

    public native int jniSetGameAGC(float agc);

    public native int jniSetOutAGC(float agc);

    public native int jniSetSpkAGC(float agc);
    public native int jniSetUseWebRTC(int useWebRTC);

    public native int jniSetEncodeBitrate(int bitrate);

    public static native int jniFetchGameSound(short[] out_buf, int samples);

    public native int jniPlayBackground(String bundlePath, boolean loop);
    public native int jniPauseBackground();
    public native int jniResumeBackground();
    public native int jniStopBackground();

    public native int jniPlayEffect(String bundlePath);
    public native int jniStopEffect(String bundlePath);
    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getSample() {
        return sample;
    }

    public void setSample(int sample) {
        this.sample = sample;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getStatus() {
        return status;
    }

    /**
     * codecName must be non-null and is matched case-sensitively, so "ISAC" keeps the current
     * codec_id. A negative native result is only logged: status still becomes AU_CODEC_STATUS_INIT
     * and 0 is returned, so the return value does not show whether native init worked.
     */
    public int initWithCodec(String codecName, CodecCallback callback) {
        int ret;
        if (codecName.equals("isac")) {
            codec_id = HW_AUDIO_CODEC_ISACFIX;
        }
        if (codecName.equals("opus")) {
            codec_id = HW_AUDIO_CODEC_OPUS;
        }

        // Passes the static network_type, which every instance shares.
        ret = jniCodecInit(codec_id, network_type);
        if (ret < 0) {
            Log.e(THIS_TAG, "JniCodec init failed = " + ret);
        }
        this.callback = callback;
        status = 1;
        return 0;
    }

    /**
     * Both forwarders drop the code silently until initWithCodec has stored a callback.
     */
    public void jitterNotify(int code) {
        if (callback != null) {
            callback.onJitterNotify(code);
        }
    }

    public void encodeError(int code) {
        if (callback != null) {
            callback.onEncodeError(code);
        }
    }

    public static native int setAndroidModel(String model);

    public static native String jniGetSDP();

    public static native void jniSetPeerSDP(String sdp);

    public static native long jniGetMediaListener();

    public static native void jniSetMediaInterface(long interfaceMedia);

    /**
     * Thin static wrappers over the SDP and media-listener natives; the listener is a native
     * pointer held as a long and must be passed back unchanged.
     */
    public static String getSDP() {
        return jniGetSDP();
    }

    public static void setPeerSDP(String sdp) {
        jniSetPeerSDP(sdp);
    }

    public static long getMediaListener() {
        return jniGetMediaListener();
    }

    public static void SetMediaInterface(long interfaceMedia) {
        jniSetMediaInterface(interfaceMedia);
    }

    /**
     * Receives the codes that jitterNotify and encodeError forward.
     */
    public interface CodecCallback {
        public void onJitterNotify(int code);

        public void onEncodeError(int code);
    }

    /**
     * Plain holder for jitter-buffer counters, with public fields and no behaviour.
     */
    public static class HWJitterStatistics {
        public int drop_empty_packet;//丢包
        public int drop_vad_packet;//vad丢包
        public int play_empty_packet;
        public int drop_audio_packet;//声音丢包
        public int drop_plc_packet;
        public int jitter_dlist_size;//jitter层缓存数据
        public int jitter_bad_network_notice;
        public int jitter_stop_call_notice;
        public int data_level;//调用统计时候buffer数据缓存量
        public int buffer_level;//同步扬声器缓存大小
        public int delay;//时延
        public int long_term_jitter_level;
        public int old_data_level;
        public String log;
        public long loop_time;
        public int loop_count;
        public long loop_average_time;

    }

    /**
     * Out-parameter for the decode natives, which fill buf and buf_len.
     */
    public static class HWDecodeOut {
        public byte[] buf;
        public int buf_len;
    }

    /**
     * Out-parameter for the encode natives; besides the encoded bytes and their length it carries
     * a volume value set by native code.
     */
    public static class HWEncodeOut {
        public byte[] buf;
        public int buf_len;
        public int volume;
    }

    static {
        // Runs once, when the class is initialised.
        HWCodecLibLoader.load();
    }

}
