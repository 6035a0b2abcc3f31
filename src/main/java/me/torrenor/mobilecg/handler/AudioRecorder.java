/*
 * Runs one audio recording at a time through audioUtils and reports its lifecycle to a single
 * AudioRecordListener. startRecord sets isRecording, registers this object with cameraHandler for
 * audio notifications and starts audioUtils with a callback. When the start succeeds, isStarted is
 * set, the start time is stamped and a progress thread begins. stopRecord, source end or an error
 * notification ends the recording. isRecording and isStarted together decide the teardown: a stop
 * that comes before start success only clears isRecording, and recordStartSuccess then finishes
 * the recording itself.
 */
package me.torrenor.mobilecg.handler;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IAudioRecorder;
import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.AudioRecordListener;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AudioRecorder implements IAudioRecorder,IAudioWindCallback {

    public static final String AUDIO_FILE_SUFFIX = ".audio";

    @Bean(AudioUtils.class)
    IAudioUtils audioUtils;
    @App
    MainApp app;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    private AudioRecordListener listener;

    /**
     * True from startRecord until a stop or a failure, and it is the condition that keeps the
     * progress thread looping.
     */
    private boolean isRecording = false;
    /**
     * Set only after audioUtils reports a successful start, and it tells stopRecord whether there
     * is a live recording to finish.
     */
    private boolean isStarted = false;
    private String recordFile;
    /**
     * Stamped at start success and never reset, so progress and getAudioRecordedMs both count from
     * the most recent successful start.
     */
    private long msRecordStart = 0;
    private int audioDuration = 0;
    private int audioDurationMS = 0;

    /**
     * Records into a new file in the audio cache folder, named by the current time.
     */
    @Override
    public void startRecord(AudioRecordListener listener) {
        startRecord(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AUDIO) + System.currentTimeMillis()
                + AUDIO_FILE_SUFFIX, listener);
    }

    @Override
    public synchronized void startRecord(String audioFileName, final AudioRecordListener listener) {
        // A second start made while recording fails at once through the new caller's listener, and
        // the running recording and its stored listener are left untouched.
        if (isRecording) {
            Utils.debug("AudioRecorder: recording, exit");
            listener.onRecordFail();
            return;
        }
        this.listener = listener;

        recordFile = audioFileName;
        isRecording = true;
        isStarted = false;
        // The registration lets audioNotification turn source error codes into a start failure,
        // and every path that ends a started recording removes it again.
        cameraHandler.addAudioListenser(AudioRecorder.this);
        audioUtils.startRecord(recordFile, new AudioUtils.StartRecordCallback() {
            @Override
            public void onStartSuccess() {
                AudioRecorder.this.recordStartSuccess();
            }

            @Override
            public void onFail() {
                AudioRecorder.this.recordStartFail();
            }

            @Override
            public void onRecordData(byte[] buffer, int bytes, boolean isFirstPacket) {
                // Data goes to the listener captured for this call rather than this.listener, so
                // releaseAudioRecordListener does not stop data delivery.
                listener.onRecordData(buffer, bytes, isFirstPacket);
            }

            @Override
            public void onRecordEnd() {
                // The source ending on its own counts as a normal stop, so a started recording
                // reports onRecordOver.
                AudioRecorder.this.stopRecord(false);
            }
        });
    }

    @Override
    public synchronized void releaseAudioRecordListener() {
        // Only the callbacks are dropped; the recording and the progress thread keep running.
        listener = null;
    }

    /**
     * This is also reached from audioNotification after a successful start, and clearing
     * isRecording there also ends the progress loop.
     */
    private void recordStartFail() {
        synchronized (this) {
            audioUtils.finishRecord();
            if (listener != null) {
                listener.onRecordFail();
            }
            cameraHandler.removeAudioListener(AudioRecorder.this);
            isRecording = false;
            isStarted = false;
        }
    }

    private void recordStartSuccess() {
        synchronized (this) {
            isStarted = true;
            msRecordStart = System.currentTimeMillis();
            startTimer();
            // If stopRecord ran before the start succeeded, isRecording is already false. Then
            // onRecordStart is skipped, the recording is finished and the timer loop exits at once.
            if (listener != null && isRecording){
                listener.onRecordStart();
            } else if (!isRecording) {
                isStarted = false;
                audioUtils.finishRecord();
                cameraHandler.removeAudioListener(AudioRecorder.this);
            }
        }
    }

    private void startTimer() {
        // Polls every 10 ms and reports the milliseconds since msRecordStart, so 1.5 s into a
        // recording it reports about 1500.
        Thread timerThread = new Thread(() -> {
            while (isRecording) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop still runs for as long as isRecording
                    // stays true.
                    e.printStackTrace();
                }
                // The listener is read into a local so a release between the null check and the
                // call cannot null it out.
                AudioRecordListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onRecordProgress((int) (System.currentTimeMillis() - msRecordStart));
                }
            }
            Utils.debug("AudioRecorder: progress timer stop");
        });
        timerThread.start();
    }

    @Override
    public synchronized void stopRecord(boolean isCanceled) {
        Utils.debug("AudioRecorder: stop ,cancel:" + isCanceled);
        // Before start success there is nothing to finish and the listener gets no callback here,
        // because recordStartSuccess sees the cleared flag and tears down.
        if (!isStarted) {
            isRecording = false;
        } else {
            isRecording = false;
            audioUtils.finishRecord();
            cameraHandler.removeAudioListener(AudioRecorder.this);
            delayOver(isCanceled);
        }
    }

    private void delayOver(boolean isCanceled) {

        // Durations are measured before a cancel deletes the file, so they are set even for a
        // cancelled recording.
        onFinishRecord(recordFile);
        if (isCanceled) {
            new File(recordFile).delete();
            if (listener != null) {
                listener.onRecordFail();
            }
        } else {
            if (listener != null) {
                listener.onRecordOver();
            }
        }
    }

    @Override
    public String getRecordingFile() {
        return recordFile;
    }

    private void onFinishRecord(String file) {
        isRecording = false;
        recordFile = file;
        isStarted = false;

        // The same measurement is kept in two forms: for 2750 it gives audioDuration 2, truncated,
        // and audioDurationMS 2750.
        audioDuration = (int) (audioUtils.getAudioFileDuration(file) / 1000f);
        audioDurationMS = (int) audioUtils.getAudioFileDuration(file);
    }

    @Override
    public int getAudioDuration() {
        return audioDuration;
    }

    @Override
    public int getAudioDurationMs() {
        return audioDurationMS;
    }

    @Override
    public int getAudioRecordedMs() {
        // Uses the live clock, so after a stop the value keeps growing until the next start.
        return (int) (System.currentTimeMillis() - msRecordStart);
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }


    /**
     * Wind and level reports are ignored by this recorder.
     */
    @Override
    public void audioIsWind(boolean isWind) {

    }

    @Override
    public void audioDB(int db) {

    }

    @Override
    public void audioNotification(int code) {
        // error codes reported by the audio source
        if (code == -4 || code == -2) {
            // Either code ends the recording as a start failure, finishing audioUtils and
            // reporting onRecordFail.
            recordStartFail();
        }
    }
}
