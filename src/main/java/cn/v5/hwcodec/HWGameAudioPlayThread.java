/*
 * A dedicated thread streams 16 kHz mono 16-bit PCM from native code to an AudioTrack in blocks of
 * 160 samples until stopThread clears the flag. run raises its own priority, builds the track,
 * loops over fetch and write, then stops and releases the track. The volatile flag is the only
 * state shared with the caller's thread.
 */
package cn.v5.hwcodec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class HWGameAudioPlayThread extends Thread {

    private static final String THIS_TAG = "HWGameAudioPlayThread";

    /**
     * Volatile so that a write from stopThread on another thread is seen by the loop in run.
     */
    private volatile boolean isPlaying = false;
    public HWGameAudioPlayThread() {
        super("game audio thread");
    }


    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            // failure to
            // raise priority is not particularly problematic
        }
        int playMinBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Small platform minimums are doubled, so 1280 bytes becomes 2560; a minimum of 6000 bytes
        // or more is used unchanged.
        if (playMinBufferSize < 6000) {
            playMinBufferSize *= 2;
        }
        final AudioTrack audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                playMinBufferSize,
                AudioTrack.MODE_STREAM);
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(THIS_TAG, "audio track init failed");
            audioTrack.release();
        } else {
            audioTrack.play();
            // 160 samples at 16000 Hz is 10 ms of audio per fetch and write.
            short[] playAudioBuf = new short[160];
            isPlaying = true;
            while (isPlaying) {
                int len = HWAudioCodec2.jniFetchGameSound(playAudioBuf, 160);
                // A negative count is logged and the loop pauses 5 ms before the write and the
                // next fetch.
                if (len < 0) {
                    Log.e(THIS_TAG, "fetch game sound has error : " + len);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // In stream mode this blocking write returns only once the track has taken the
                // data, which paces the loop at playback speed.
                audioTrack.write(playAudioBuf, 0, 160);
            }
            audioTrack.stop();
            audioTrack.release();
        }
        Log.d(THIS_TAG, "HWGameAudioPlayThread stop");
    }

    public void stopThread() {
        // The loop sees this only after its current fetch and write, and then stops and releases
        // the track.
        isPlaying = false;
    }
}
