package me.torrenor.mobilecg;

import java.util.LinkedHashMap;

import cn.v5.hwcodec.HWAudioCodec2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: the audio codec's native methods are in libhw_codec, which this JVM can't load, so
 * they answer nothing. Its statistics are what the app set on the codec.
 */
@Implements(HWAudioCodec2.class)
public class ShadowHWAudioCodec2 {
    private final LinkedHashMap<String, String> statistics = new LinkedHashMap<>();

    @Implementation
    protected int jniCodecInit(int codecId, int networkType) {
        statistics.put("codec", codecId == HWAudioCodec2.HW_AUDIO_CODEC_OPUS ? "opus" : "isac");
        return 0;
    }

    @Implementation
    protected int jniNSInit(int sampleRate) {
        statistics.put("sample rate", String.valueOf(sampleRate));
        return 0;
    }

    @Implementation
    protected int jniSetEncodeBitrate(int bitrate) {
        statistics.put("bitrate", String.valueOf(bitrate));
        return 0;
    }

    @Implementation
    protected LinkedHashMap<String, String> jniGetStatistics() {
        return new LinkedHashMap<>(statistics);
    }
}
