/*
 * Drives native OpenSL ES audio through one shared instance that builds an engine, recorder and
 * buffer-queue player, then runs them together as a single audio device. start creates the three
 * native objects in order under a lock and reports any nonzero create result through the
 * registered callback. It then starts recording and playback. stop halts both and destroys the
 * native objects, so the next start rebuilds everything. Two volatile flags carry the init and run
 * state between calls.
 */
package cn.v5.hwcodec;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class HWOpenSLES implements HWAudioDeviceInterface {
    private static final String THIS_TAG = "HWOpenSLES";
    /**
     * Created eagerly; getInstance stores the given context on this same object on every call and
     * returns it.
     */
    private static HWOpenSLES instance = new HWOpenSLES();
    /**
     * Serializes start and stop so the flags and native calls never interleave; every early return
     * in start unlocks before leaving.
     */
    private final ReentrantLock enginelock = new ReentrantLock();
    private Context context;
    private volatile boolean isInited = false;
    private volatile boolean isStarted = false;

    private static native int createEngine();
    private static native int createAudioRecorder();
    private static native void startRecording();
    private static native void stopRecording();
    private static native int createBufferQueueAudioPlayer();
    private static native void startPlaying(boolean speakerEnble);
    private static native void stopPlaying();
    private static native int destroy();

    public static native int setAudioSource(int source);
    public static native int setStreamType(int type);

    private HWOpenSLES() {}

    public static HWOpenSLES getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    @Override
    public void start(int audioSource, int streamType) {
        enginelock.lock();
        if (!isInited) {
                Log.d(THIS_TAG, "opensl create engine");
            int result = createEngine();
            if (result != 0) {
                Log.e(THIS_TAG, "opensl create engine error : " + result);
                if (errorCallback != null) {
                    // Every create failure reports the same HW_AUDIO_DEVICE_ERROR, and only when a
                    // callback is registered.
                    errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
                enginelock.unlock();
                return;
            }
            // Applied only while building, so a later start that finds isInited true ignores its
            // audioSource and streamType arguments.
            setAudioSource(audioSource);
            setStreamType(streamType);

                Log.d(THIS_TAG, "opensl create audio record");
            result = createAudioRecorder();
            if (result != 0) {
                Log.e(THIS_TAG, "HWOpenSLES createAudioRecorder has error : " + result);
                if (errorCallback != null) {
                    errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
                enginelock.unlock();
                return;
            }

                Log.d(THIS_TAG, "opensl create audio play");
            result = createBufferQueueAudioPlayer();
            if (result != 0) {
                Log.e(THIS_TAG, "HWOpenSLES createBufferQueueAudioPlayer has error : " + result);
                if (errorCallback != null) {
                    errorCallback.audioDeviceError(HWCodecService.HW_AUDIO_DEVICE_ERROR);
                }
                enginelock.unlock();
                return;
            }
            // Set only after all three creates return 0; a failed create leaves it false, so the
            // next start retries from createEngine.
            isInited = true;
        }

        // A second start while running only logs a warning and leaves the native objects
        // untouched.
        if (!isStarted) {
                Log.d(THIS_TAG, "opensl start audio record");
            startRecording();
                Log.d(THIS_TAG, "opensl start audio play");
            // Playback always starts with the speaker flag false.
            startPlaying(false);
            isStarted = true;
        } else {
            Log.w(THIS_TAG, "HWOpenSLES instance is started");
        }
        enginelock.unlock();
    }

    @Override
    public void stop() {
            Log.d(THIS_TAG, "opensl device stop...");
        enginelock.lock();
        if (isStarted) {
                Log.d(THIS_TAG, "opensl stop audio record");
            stopRecording();
                Log.d(THIS_TAG, "opensl stop audio recorder");
            stopPlaying();
            isStarted = false;
        } else {
            Log.w(THIS_TAG, "HWOpenSLES instance is not started");
        }
        // Destroying after stopping resets isInited, so the next start goes through engine,
        // recorder and player creation again.
        if (isInited) {
                Log.d(THIS_TAG, "opensl destroy audio");
            destroy();
            isInited = false;
        }
        enginelock.unlock();
            Log.d(THIS_TAG, "opensl device stop end");
    }

    /**
     * Stays null until registered; start checks it before each error report.
     */
    private AudioDeviceCallback errorCallback;

    @Override
    public void registerErrorCallbak(AudioDeviceCallback cb) {
        this.errorCallback = cb;
    }
}
