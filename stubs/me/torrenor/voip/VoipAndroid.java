// Stand-in for the native voice/video engine (me.torrenor.voip.VoipAndroid, a JNI library in the
// original). There is no microphone, speaker, camera or codec here: calls, pipelines, sounds and
// beauty settings only record their state; audio and video messages are "recorded" as silence
// of the recorded length (a WAV file for audio, a small header file for video with its sound in a
// ".aac" file beside it, as the app expects) and "played" for
// their length, with the same callbacks the native engine gives. Callbacks are posted to the
// handler the engine was created with. Image helpers work on the frame data for real where that
// is plain Java (blur, bitmap from a YUV frame).
package me.torrenor.voip;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VoipAndroid {

    public enum MP3_TYPE {
        MUSIC,
        NOTIFICATION,
    }

    public enum WindowSizeLevel {
        SMALL,
        MEDIUM,
        LARGE,
    }

    public static class AudioParameter {
        public final int sampleRate;
        public final boolean gameMode;
        public final boolean sendDisabled;

        public AudioParameter(int sampleRate, boolean gameMode, boolean sendDisabled) {
            this.sampleRate = sampleRate;
            this.gameMode = gameMode;
            this.sendDisabled = sendDisabled;
        }
    }

    public static class VideoParameter {
        public final int bitrate;
        public final boolean sendDisabled;

        public VideoParameter(int bitrate, boolean sendDisabled) {
            this.bitrate = bitrate;
            this.sendDisabled = sendDisabled;
        }
    }

    /** Codes: 0 recording started, -4 the maximum duration was reached, other negatives failed. */
    public interface AudioMsgRecorderCallback {
        void audioMsgRecorderNotify(int retCode);

        void audioMsgData(byte[] data, int len, boolean bStart);
    }

    /** Code 0: playback reached the end; 1: it was stopped. */
    public interface AudioMsgPlayerCallback {
        void audioMsgPlayerNotify(int reason);
    }

    /** Code 0: playback reached the end; 1: it was stopped; -2: nothing to play. */
    public interface VideoMsgPlayerCallback {
        void videoMsgPlayerNotify(String filename, int code);

        void videoMsgDecodedImage(VoipImage out);
    }

    /** Codes: 0 recording started, 1 recording written, -4 maximum duration reached. */
    public interface VideoMsgRecorderCallback {
        void videoMsgRecorderNotify(int code);
    }

    public interface VideoCallback {
        void localVideoChanged(boolean enable);

        void previewImage(VoipImage image);

        void decodedImage(VoipImage image);

        void remoteVideoChanged(boolean enable);
    }

    public interface AudioCallback {
        void remoteAudioChanged(boolean enable);

        void audioIsWind(boolean isWind);

        void audioDB(int dB);

        void audioNotification(int statusCode);
    }

    private static final String VERSION = "voip-standin-1.0";
    private static final int WAV_RATE = 8000;
    private static final String VIDEO_MAGIC = "VOIPVMSG";
    private static int logLevel;

    private final Handler handler;
    private final Context context;
    private final VoipConfig config = new VoipConfig();
    private VoipVideoCapture capture;
    private int aspect;

    private VideoCallback videoCallback;
    private AudioCallback audioCallback;

    private final Set<String> playingMp3 = new LinkedHashSet<String>();
    private boolean mp3Paused;
    private boolean audioIO;
    private boolean inCall;
    private String callType;
    private AudioParameter audioParameter;
    private VideoParameter videoParameter;
    private boolean videoHeld;
    private boolean videoRecvOnly;
    private boolean audioRecvOnly;
    private boolean earpiece;
    private boolean bluetooth;
    private boolean gameMode;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private boolean voiceMuted;
    private String qosParam;
    private int faceBeautyMode;
    private int faceBeautySharp;
    private int faceBeautyColor;
    private int faceBeautyTemplateStrength;
    private int faceBeautyStrength;
    private boolean gaussBlur;
    private int gaussBlurPercentage;
    private WindowSizeLevel localWindow = WindowSizeLevel.LARGE;
    private WindowSizeLevel remoteWindow = WindowSizeLevel.LARGE;

    private int audioMessageMaxSeconds = 60;
    private int videoMessageMaxSeconds = 10;
    private String recordingAudioFile;
    private long recordingAudioStart;
    private AudioMsgRecorderCallback recordingAudioCallback;
    private Runnable audioRecordLimit;
    private Runnable audioPlayEnd;
    private AudioMsgPlayerCallback playingAudioCallback;
    private String recordingVideoFile;
    private long recordingVideoStart;
    private VideoMsgRecorderCallback recordingVideoCallback;
    private Runnable videoRecordLimit;
    private boolean videoRecordingPrepared;
    private final Map<String, Runnable> videoPlayEnds = new HashMap<String, Runnable>();
    private final Map<String, VideoMsgPlayerCallback> videoPlayers = new HashMap<String, VideoMsgPlayerCallback>();

    public VoipAndroid(Handler handler, Context context, JSONObject thirdConfig) {
        this.handler = handler;
        this.context = context;
        config.apply(thirdConfig);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String version() {
        return VERSION;
    }

    /**
     * The engine's SDP pair: [0] the media SDP for the IM call service, [1] the voip SDP with the
     * codecs this engine offers.
     */
    public static String[] getVoipSdp() {
        return new String[]{"v=0 standin audio=opus/16000 video=h264", "voip=" + VERSION};
    }

    /**
     * Builds an avatar from a photo with the face model; this stand-in has no face model.
     */
    public static boolean createAvatarImageWithPicture(String modelDir, String picture, String faceDir, String avatarPath,
                                                       String exts) {
        return false;
    }

    public synchronized void init(int cpuLevel, VoipVideoCapture capture, int aspect) {
        this.config.cpuLevel = cpuLevel;
        this.capture = capture;
        this.aspect = aspect;
    }

    public synchronized VoipConfig getConfig() {
        return config;
    }

    public synchronized void updateConfig(JSONObject json) {
        config.apply(json);
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    void postDelayed(Runnable r, long ms) {
        if (handler != null) {
            handler.postDelayed(r, ms);
        }
    }

    void cancel(Runnable r) {
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
        }
    }

    /** Called by the capture when it starts or stops: the local video comes and goes. */
    void captureChanged(final boolean running) {
        final VideoCallback cb;
        synchronized (this) {
            cb = videoCallback;
        }
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.localVideoChanged(running);
                }
            });
        }
    }

    /** Called by the capture with each frame it takes: the preview gets it. */
    void previewImage(VoipImage image) {
        final VideoCallback cb;
        synchronized (this) {
            cb = videoCallback;
        }
        if (cb != null) {
            cb.previewImage(image);
        }
    }

    // ---- sounds ----

    public synchronized void playMp3File(Object source, Uri uri, String fileName, boolean playMute, boolean loop,
                                         boolean playOnTop, boolean arg6, boolean arg7) {
        playMp3File(source, uri, fileName, playMute, loop, playOnTop, arg6, arg7, MP3_TYPE.MUSIC);
    }

    public synchronized void playMp3File(Object source, Uri uri, String fileName, boolean playMute, boolean loop,
                                         boolean playOnTop, boolean arg6, boolean arg7, MP3_TYPE type) {
        if (fileName != null) {
            playingMp3.add(fileName);
            mp3Paused = false;
        }
    }

    public synchronized void stopAllMp3Files() {
        playingMp3.clear();
        mp3Paused = false;
    }

    public synchronized void stopMp3File(String fileName) {
        playingMp3.remove(fileName);
    }

    public synchronized void pauseMp3() {
        mp3Paused = true;
    }

    public synchronized void resumeMp3() {
        mp3Paused = false;
    }

    public synchronized void playAudioEffect(String fileName, boolean playMute, boolean loop, boolean playOnTop, float volume) {
        if (fileName != null) {
            playingMp3.add(fileName);
        }
    }

    public synchronized void releaseAudioEffect() {
        playingMp3.clear();
    }

    public synchronized void disableAudioIO() {
        audioIO = false;
    }

    public synchronized void enableAudioIO() {
        audioIO = true;
    }

    public synchronized void resetSpecialAudioDevice(boolean useEarpiece) {
        earpiece = useEarpiece;
    }

    public synchronized void setUseEarpiece(boolean useEarpiece) {
        earpiece = useEarpiece;
    }

    public synchronized void setBluetooth(boolean enable) {
        bluetooth = enable;
    }

    public synchronized void muteMicrophone() {
        microphoneMuted = true;
    }

    public synchronized void unmuteMicrophone() {
        microphoneMuted = false;
    }

    public synchronized void muteSpeaker() {
        speakerMuted = true;
    }

    public synchronized void unmuteSpeaker() {
        speakerMuted = false;
    }

    public synchronized void muteVoice() {
        voiceMuted = true;
    }

    public synchronized void unmuteVoice() {
        voiceMuted = false;
    }

    // ---- calls ----

    public synchronized void startCall(String type, String audioAddress, String videoAddress, int sharedKey, String arg4,
                                       boolean arg5) {
        inCall = true;
        callType = type;
        audioIO = true;
    }

    public synchronized void startAudioPipeline(Object source, AudioParameter parameter, boolean arg2) {
        audioParameter = parameter;
        final AudioCallback cb = audioCallback;
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.remoteAudioChanged(true);
                }
            });
        }
    }

    public synchronized void startVideoPipeline(VideoParameter parameter, Object surface) {
        videoParameter = parameter;
        videoHeld = false;
        final VideoCallback cb = videoCallback;
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.remoteVideoChanged(true);
                }
            });
        }
    }

    public synchronized void stopCall() {
        inCall = false;
        callType = null;
        audioParameter = null;
        videoParameter = null;
    }

    public synchronized void setVideoRecvOnly(boolean recvOnly) {
        videoRecvOnly = recvOnly;
    }

    public synchronized void setAudioRecvOnly(boolean recvOnly) {
        audioRecvOnly = recvOnly;
    }

    public synchronized void holdVideoPipeline() {
        videoHeld = true;
    }

    public synchronized void resumeVideoPipeline() {
        videoHeld = false;
    }

    public synchronized void setQosParam(String param) {
        qosParam = param;
    }

    public synchronized void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public synchronized void registerAudioCallback(AudioCallback callback) {
        audioCallback = callback;
    }

    public synchronized void registerVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    public synchronized void setLocalWindow(WindowSizeLevel level, int aspect) {
        localWindow = level;
        this.aspect = aspect;
    }

    public synchronized void setRemoteWindow(WindowSizeLevel level) {
        remoteWindow = level;
    }

    /** Figures of the running call; this stand-in moves no media, so only the sizes are set. */
    public synchronized VoipStatistics getStatistics() {
        VoipStatistics s = new VoipStatistics();
        if (inCall) {
            s.videoTxWidth = config.videoWidth;
            s.videoTxHeight = config.videoHeight;
            s.videoTxTargetBitrate = videoParameter == null ? 0 : videoParameter.bitrate;
        }
        return s;
    }

    // ---- beauty ----

    public synchronized void setFaceBeautyMode(int mode) {
        faceBeautyMode = mode;
    }

    public synchronized void setFaceBeautyLightAndColor(int sharpLevel, int colorLevel) {
        faceBeautySharp = sharpLevel;
        faceBeautyColor = colorLevel;
    }

    public synchronized void setFaceBeautyTemplateStrength(int strength) {
        faceBeautyTemplateStrength = strength;
    }

    public synchronized void setFaceBeautyStrength(int strength) {
        faceBeautyStrength = strength;
    }

    public synchronized void setGaussBlur(boolean blur, int percentage) {
        gaussBlur = blur;
        gaussBlurPercentage = percentage;
    }

    // ---- images ----

    /** Box blur of the luma plane of a YUV frame, the whole frame. */
    public void gaussBlurImage(VoipImage image, int radius) {
        if (image == null) {
            return;
        }
        gaussBlurImagePart(image, radius, 0, 0, image.width, image.height);
    }

    /** Box blur of the luma plane of a YUV frame inside the given rectangle. */
    public void gaussBlurImagePart(VoipImage image, int radius, int left, int top, int right, int bottom) {
        if (image == null || image.data == null || image.width <= 0 || image.height <= 0
                || image.data.length < image.width * image.height) {
            return;
        }
        boxBlur(image.data, 1, image.width, image.height, left, top, right, bottom, radius);
    }

    /** Box blur of packed ARGB (pixelSize bytes per pixel) inside the given rectangle. */
    public void gaussBlurARGB(byte[] argb, int pixelSize, int width, int height, int left, int top, int right, int bottom) {
        if (argb == null || pixelSize <= 0 || argb.length < width * height * pixelSize) {
            return;
        }
        boxBlur(argb, pixelSize, width, height, left, top, right, bottom, 8);
    }

    private static void boxBlur(byte[] data, int pixelSize, int width, int height, int left, int top, int right,
                                int bottom, int radius) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(width, right);
        bottom = Math.min(height, bottom);
        if (radius <= 0 || right <= left || bottom <= top) {
            return;
        }
        int w = right - left;
        int h = bottom - top;
        for (int c = 0; c < pixelSize; c++) {
            int[] plane = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    plane[y * w + x] = data[((top + y) * width + left + x) * pixelSize + c] & 0xff;
                }
            }
            int[] tmp = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sum = 0, n = 0;
                    for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
                        sum += plane[y * w + k];
                        n++;
                    }
                    tmp[y * w + x] = sum / n;
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sum = 0, n = 0;
                    for (int k = Math.max(0, y - radius); k <= Math.min(h - 1, y + radius); k++) {
                        sum += tmp[k * w + x];
                        n++;
                    }
                    data[((top + y) * width + left + x) * pixelSize + c] = (byte) (sum / n);
                }
            }
        }
    }

    /** An ARGB bitmap of a frame whose data is NV21 (the Y plane then interleaved V/U). */
    public Bitmap createBitmapWithVoipImage(VoipImage image) {
        if (image == null || image.data == null || image.width <= 0 || image.height <= 0) {
            return null;
        }
        int w = image.width;
        int h = image.height;
        int[] pixels = new int[w * h];
        byte[] d = image.data;
        boolean hasChroma = d.length >= w * h * 3 / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int Y = (y * w + x) < d.length ? (d[y * w + x] & 0xff) : 0;
                int U = 128, V = 128;
                if (hasChroma) {
                    int uv = w * h + (y / 2) * w + (x & ~1);
                    V = d[uv] & 0xff;
                    U = d[uv + 1] & 0xff;
                }
                int r = clamp(Y + (int) (1.402f * (V - 128)));
                int g = clamp(Y - (int) (0.344f * (U - 128) + 0.714f * (V - 128)));
                int b = clamp(Y + (int) (1.772f * (U - 128)));
                pixels[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Same, reusing the caller's buffers where the native engine would; rgb565 is not needed. */
    public Bitmap createBitmapWithVoipImage(VoipImage image, byte[] temp, byte[] temp2, Bitmap rgb565) {
        return createBitmapWithVoipImage(image);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    // ---- audio messages ----

    public synchronized void setAudioMessageMaxDuration(int seconds) {
        audioMessageMaxSeconds = seconds;
    }

    public synchronized void startRecordingAudioMessage(String fileName, int format, final AudioMsgRecorderCallback callback) {
        if (recordingAudioFile != null || fileName == null) {
            if (callback != null) {
                post(new Runnable() {
                    public void run() {
                        callback.audioMsgRecorderNotify(-1);
                    }
                });
            }
            return;
        }
        recordingAudioFile = fileName;
        recordingAudioStart = System.currentTimeMillis();
        recordingAudioCallback = callback;
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.audioMsgRecorderNotify(0);
                }
            });
        }
        audioRecordLimit = new Runnable() {
            public void run() {
                finishAudioRecording(-4);
            }
        };
        postDelayed(audioRecordLimit, audioMessageMaxSeconds * 1000L);
    }

    public void stopRecordingAudioMessage() {
        finishAudioRecording(0);
    }

    private void finishAudioRecording(final int code) {
        final AudioMsgRecorderCallback callback;
        String file;
        long ms;
        synchronized (this) {
            if (recordingAudioFile == null) {
                return;
            }
            file = recordingAudioFile;
            ms = Math.min(System.currentTimeMillis() - recordingAudioStart, audioMessageMaxSeconds * 1000L);
            callback = recordingAudioCallback;
            cancel(audioRecordLimit);
            recordingAudioFile = null;
            recordingAudioCallback = null;
        }
        try {
            writeSilentWav(new File(file), ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (code != 0 && callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.audioMsgRecorderNotify(code);
                }
            });
        }
    }

    private static void writeSilentWav(File file, long ms) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        int samples = (int) (WAV_RATE * ms / 1000);
        int dataLen = samples * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataLen));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(WAV_RATE));
            out.writeInt(Integer.reverseBytes(WAV_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataLen));
            out.write(new byte[dataLen]);
        } finally {
            out.close();
        }
    }

    /** Length in milliseconds of an audio message written by startRecordingAudioMessage. */
    public int getAudioMessageDuration(String path) {
        if (path == null) {
            return 0;
        }
        try {
            RandomAccessFile f = new RandomAccessFile(path, "r");
            try {
                byte[] head = new byte[44];
                f.readFully(head);
                if (head[0] != 'R' || head[1] != 'I' || head[8] != 'W') {
                    return 0;
                }
                int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
                int dataLen = (head[40] & 0xff) | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16 | (head[43] & 0xff) << 24;
                return byteRate <= 0 ? 0 : (int) (dataLen * 1000L / byteRate);
            } finally {
                f.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public void startPlayingAudioMessage(Object source, String fileName, final AudioMsgPlayerCallback callback, boolean useEarpiece) {
        stopPlayingAudioMessage();
        int ms = getAudioMessageDuration(fileName);
        synchronized (this) {
            earpiece = useEarpiece;
            playingAudioCallback = callback;
            audioPlayEnd = new Runnable() {
                public void run() {
                    synchronized (VoipAndroid.this) {
                        if (playingAudioCallback != callback) {
                            return;
                        }
                        playingAudioCallback = null;
                        audioPlayEnd = null;
                    }
                    if (callback != null) {
                        callback.audioMsgPlayerNotify(0);
                    }
                }
            };
            postDelayed(audioPlayEnd, Math.max(ms, 1));
        }
    }

    public void stopPlayingAudioMessage() {
        AudioMsgPlayerCallback callback;
        synchronized (this) {
            callback = playingAudioCallback;
            cancel(audioPlayEnd);
            audioPlayEnd = null;
            playingAudioCallback = null;
        }
        if (callback != null) {
            callback.audioMsgPlayerNotify(1);
        }
    }

    // ---- video messages ----

    public synchronized void setVideoMessageMaxDuration(int seconds) {
        videoMessageMaxSeconds = seconds;
    }

    /** Loads the face model for recording; returns 0 when recording may start. */
    public synchronized int prepareRecordingVideoMessage(boolean isUpdate, String modelDir, String modelFile) {
        videoRecordingPrepared = true;
        return 0;
    }

    public synchronized void unprepareRecordingVideoMessage() {
        videoRecordingPrepared = false;
    }

    public synchronized void startRecordingVideoMessage(String path, final VideoMsgRecorderCallback callback) {
        if (recordingVideoFile != null || path == null) {
            return;
        }
        recordingVideoFile = path;
        recordingVideoStart = System.currentTimeMillis();
        recordingVideoCallback = callback;
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.videoMsgRecorderNotify(0);
                }
            });
        }
        videoRecordLimit = new Runnable() {
            public void run() {
                finishVideoRecording(-4);
            }
        };
        postDelayed(videoRecordLimit, videoMessageMaxSeconds * 1000L);
    }

    public void stopRecordingVideoMessage() {
        finishVideoRecording(1);
    }

    private void finishVideoRecording(final int code) {
        final VideoMsgRecorderCallback callback;
        String file;
        long ms;
        synchronized (this) {
            if (recordingVideoFile == null) {
                return;
            }
            file = recordingVideoFile;
            ms = Math.min(System.currentTimeMillis() - recordingVideoStart, videoMessageMaxSeconds * 1000L);
            callback = recordingVideoCallback;
            cancel(videoRecordLimit);
            recordingVideoFile = null;
            recordingVideoCallback = null;
        }
        try {
            File f = new File(file);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
            try {
                out.writeBytes(VIDEO_MAGIC);
                out.writeInt((int) ms);
                out.writeInt(config.videoWidth);
                out.writeInt(config.videoHeight);
            } finally {
                out.close();
            }
            // The sound of a video message is its own file beside the video, named as the video
            // with ".aac": the app uploads and plays the two separately.
            int dot = file.lastIndexOf('.');
            writeSilentWav(new File((dot > file.lastIndexOf('/') ? file.substring(0, dot) : file) + ".aac"), ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.videoMsgRecorderNotify(code);
                }
            });
        }
    }

    /** Length in milliseconds of a video message written by startRecordingVideoMessage. */
    public int getVideoMessageDuration(String path) {
        if (path == null) {
            return 0;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(path));
            try {
                byte[] magic = new byte[VIDEO_MAGIC.length()];
                in.readFully(magic);
                if (!VIDEO_MAGIC.equals(new String(magic, "US-ASCII"))) {
                    return 0;
                }
                return in.readInt();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public void startPlayingVideoMessage(Object source, final String path, boolean withSound,
                                         final VideoMsgPlayerCallback callback, boolean useEarpiece) {
        int ms = getVideoMessageDuration(path);
        if (ms <= 0) {
            if (callback != null) {
                post(new Runnable() {
                    public void run() {
                        callback.videoMsgPlayerNotify(path, -2);
                    }
                });
            }
            return;
        }
        synchronized (this) {
            earpiece = useEarpiece;
            cancel(videoPlayEnds.remove(path));
            videoPlayers.put(path, callback);
            Runnable end = new Runnable() {
                public void run() {
                    VideoMsgPlayerCallback cb;
                    synchronized (VoipAndroid.this) {
                        videoPlayEnds.remove(path);
                        cb = videoPlayers.remove(path);
                    }
                    if (cb != null) {
                        cb.videoMsgPlayerNotify(path, 0);
                    }
                }
            };
            videoPlayEnds.put(path, end);
            postDelayed(end, ms);
        }
    }

    public void stopPlayingVideoMessage(String path, boolean removeRecorder, boolean clearResource,
                                        VideoMsgPlayerCallback callback) {
        VideoMsgPlayerCallback cb;
        synchronized (this) {
            cancel(videoPlayEnds.remove(path));
            cb = videoPlayers.remove(path);
        }
        if (cb != null && !clearResource) {
            cb.videoMsgPlayerNotify(path, 1);
        }
    }

    public void stopAllPlayingVideoMessage(boolean needRemoveCallback) {
        Map<String, VideoMsgPlayerCallback> players;
        synchronized (this) {
            for (Runnable r : videoPlayEnds.values()) {
                cancel(r);
            }
            videoPlayEnds.clear();
            players = new HashMap<String, VideoMsgPlayerCallback>(videoPlayers);
            videoPlayers.clear();
        }
        if (!needRemoveCallback) {
            for (Map.Entry<String, VideoMsgPlayerCallback> e : players.entrySet()) {
                if (e.getValue() != null) {
                    e.getValue().videoMsgPlayerNotify(e.getKey(), 1);
                }
            }
        }
    }

    /** Playback stopped by stopAllPlayingVideoMessage is not kept, so there is nothing to restart. */
    public synchronized void restartAllPlayingVideoMessage() {
    }
}
