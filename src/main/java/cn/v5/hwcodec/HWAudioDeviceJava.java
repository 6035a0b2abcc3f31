/*
 * Runs a full-duplex audio loop in Java. start opens a 16 kHz mono 16-bit AudioRecord and
 * AudioTrack, starts both and launches RecordThread, which in 160-sample steps fetches playback
 * audio from native code, plays it, reads the microphone and hands both buffers back to native
 * code. stop ends the thread, then stops and releases both devices so the next start builds new
 * ones. start and stop hold the same lock so they never interleave, and each one pairs with the
 * native debug-file open or close. Device and thread failures go to the registered
 * AudioDeviceCallback, and one shared instance comes from a holder class.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * java版的audio_device
 */
@SuppressLint("NewApi")
public class HWAudioDeviceJava implements HWAudioDeviceInterface {
    private static final String THIS_TAG = "HWAudioDeviceJava";
    private final ReentrantLock enginelock = new ReentrantLock();
    private Context context;
    private int audioSamples;
    private int audioFormat;
    private volatile AudioRecord audioRecord;
    private volatile AudioTrack audioTrack;
    private volatile boolean isStarted = false;
    private RecordThread recordThread;
    private AudioDeviceCallback errorCallback;

    private HWAudioDeviceJava() {
    }

    /**
     * Each call replaces the context stored on the shared instance.
     */
    public static HWAudioDeviceJava getInstance(Context context) {
        HWAudioDeviceJava.HWAudioDeviceJavaHolder.INSTANCE.context = context;
        return HWAudioDeviceJava.HWAudioDeviceJavaHolder.INSTANCE;
    }

    @Override
    public void start(int audioSource, int stream) {
        // Fixed at 16000 Hz 16-bit PCM; at that rate each 160-sample block the thread moves is 10
        // ms.
        audioSamples = 16000;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        Log.d(THIS_TAG, "start java device");
        enginelock.lock();
        try {
        Log.d(THIS_TAG, "get start lock");
        //存储数据到文件中
        jniOpenDebugFile();
        //录音初始化
        if (audioRecord == null) {
            int minRecBufSize = AudioRecord.getMinBufferSize(audioSamples,
                    AudioFormat.CHANNEL_IN_MONO,
                    audioFormat);
            // The recording buffer is five times the minimum, leaving room when the loop falls
            // behind.
            audioRecord = new AudioRecord(audioSource,
                    audioSamples,
                    AudioFormat.CHANNEL_IN_MONO,
                    audioFormat,
                    minRecBufSize * 5);
        }
        /**
         * 初始化播放音频数据
         */
        if (audioTrack == null) {
            int minPlayBufSize = AudioTrack.getMinBufferSize(audioSamples,
                    AudioFormat.CHANNEL_OUT_MONO,
                    audioFormat);
            // Example: a minimum of 4000 bytes becomes 8000, while 6000 or more is kept as is.
            if (minPlayBufSize < 6000) {
                minPlayBufSize = minPlayBufSize * 2;
            }
            // Created with the recording's audio session id so both streams share one session;
            // this needs audioRecord to exist already, which is why recording is set up first.
            audioTrack = new AudioTrack(stream,
                    audioSamples,
                    AudioFormat.CHANNEL_OUT_MONO,
                    audioFormat,
                    minPlayBufSize,
                    AudioTrack.MODE_STREAM,
                    audioRecord.getAudioSessionId());
        }
        // While a thread exists, a repeated start leaves the running loop and devices as they are.
        if (recordThread == null) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            } else {
                Log.e(THIS_TAG, "audio track init failed, streamtype = " + stream);
                if (errorCallback != null) {
                    errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
            }
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            } else {
                Log.e(THIS_TAG, "audio record init failed");
                if (errorCallback != null) {
                    errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
            }
            // The thread is started even if either device failed its state check; those failures
            // are only reported through the callback.
            recordThread = new RecordThread(audioRecord, audioTrack, this);
            recordThread.isRunning = true;
            recordThread.start();
        }
        } finally {
            enginelock.unlock();
        }
        Log.d(THIS_TAG, "start java device end");
    }

    @Override
    public void stop() {
        Log.d(THIS_TAG, "stop java device");
        enginelock.lock();
        Log.d(THIS_TAG, "get stop lock");
        try {
            if (recordThread != null) {
                // Cleared before join so the loop exits at its next check; join then waits for the
                // current step, including a blocking read, to finish.
                recordThread.isRunning = false;
                recordThread.join();
            }
        } catch (InterruptedException e) {
            Log.e(THIS_TAG, "record thread join error");
        }
        jniCloseDebugFile();
        // Cleared even when join was interrupted, so the next start creates a new thread.
        recordThread = null;
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        // Released and set to null so the null checks in start build fresh devices next time.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        enginelock.unlock();
        Log.d(THIS_TAG, "stop java device end");
    }

    @Override
    public void registerErrorCallbak(AudioDeviceCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    //record线程
    private static class RecordThread extends Thread {
        /**
         * Volatile so the loop thread sees the write that stop makes.
         */
        private volatile boolean isRunning = false;
        private AudioRecord audioRecord;
        private AudioTrack audioTrack;
        private HWAudioDeviceJava callerHolder;

        public RecordThread(AudioRecord audioRecord,
                            AudioTrack audioTrack,
                            HWAudioDeviceJava callerHolder) {
            this.audioRecord = audioRecord;
            this.audioTrack = audioTrack;
            this.callerHolder = callerHolder;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
            }
            try {
                Log.d(THIS_TAG, "java record thread start run...");
                // 160 shorts per step, which is 10 ms at 16 kHz mono.
                final short[] rec = new short[160];
                final short[] play = new short[160];
                Log.d(THIS_TAG, "java device record start loop ...");
                while (isRunning) {
                    // When no playback data arrives, play keeps the previous step's samples, and
                    // those are still passed to jniProcessRecordData below.
                    if (callerHolder.jniGetPlayData(play, 160) > 0) {
                        if (audioTrack != null) {
                            audioTrack.write(play, 0, 160);
                        }
                    }
                    // read blocks until samples arrive; a result of zero or less skips processing
                    // for this step.
                    if (audioRecord.read(rec, 0, 160) > 0) {
                        callerHolder.jniProcessRecordData(rec, play, 160);
                    }
                }
                Log.d(THIS_TAG, "audio record thread is stoped");
            } catch (Exception e) {
                if (callerHolder.errorCallback != null) {
                    callerHolder.errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
                Log.e(THIS_TAG, "audio track init failed");
                e.printStackTrace();
            } finally {
                Log.d(THIS_TAG, "java device record thread stoped");
            }
        }
    }

    /**
     * INSTANCE is created when getInstance first touches this class, and class initialisation runs
     * it only once even with concurrent callers.
     */
    private static class HWAudioDeviceJavaHolder {
        private static HWAudioDeviceJava INSTANCE = new HWAudioDeviceJava();
    }

    private native int jniProcessRecordData(short[] record, short[] play, int lenInShort);

    private native int jniGetPlayData(short[] play, int lenInShort);

    private native int jniOpenDebugFile();

    private native int jniCloseDebugFile();
}
