/*
 * Records and plays voice messages through the VoIP manager as one app-wide instance, and keeps
 * recording and playback apart. Starting a recording first stops any playback, and play requests
 * are ignored while a recording is running. Playback state (listener, pid, isPlaying) is set in
 * doPlay. It is cleared either by stopPlay or by the engine's finish notification, which runs
 * processAudioFinish on the UI thread. The class also reads message durations and switches sound
 * between loudspeaker and earpiece.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.media.AudioManager;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.PlayProgressCallback;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class AudioUtils implements IAudioUtils {

    /**
     * Status listener of the message now playing; doPlay replaces it each time, and both stop
     * paths notify it.
     */
    private PlayStatusCallBack callback;
    /**
     * Pid of the message being played; stopPlay resets it to 0, and isSameAudio compares against
     * it.
     */
    private int audioMsgPid;
    /**
     * Set by afterInjection; until then getAudioFileDuration shows the failure toast and returns
     * 0.
     */
    private boolean initSuccessFlag = false;
    @App
    MainApp app;
    @RootContext
    Context context;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipManager;
    /**
     * Set as soon as a recording is requested, not when the engine confirms it; only finishRecord
     * clears it.
     */
    private boolean isRecording = false;
    private boolean isPlaying = false;

    @AfterInject
    public void afterInjection() {
        initSuccessFlag = true;
    }

    @UiThread
    void showFailedTip() {
        app.toast(R.string.tips_audiorecorder_init_failed);
    }

    /**
     * When a message is playing, recording starts from stopPlay's onSuccess. That runs
     * synchronously here because stopPlay only calls it when isPlaying was true, which is the case
     * in this branch.
     */
    public void startRecord(final String fileName, final StartRecordCallback callback) {
        if (isPlaying) {
            stopPlay(new StopPlaySuccessCallback() {
                @Override
                public void onSuccess() {
                    startRecordP(fileName, callback);
                }
            });
        } else {
            startRecordP(fileName, callback);
        }
    }

    /**
     * Does nothing while a recording is already flagged, so a second call never restarts the
     * engine; the engine answers later through audioMsgRecorderNotify.
     */
    private void startRecordP(final String fileName, final StartRecordCallback callback) {
        Utils.debug("Audio: StartRecord start. isRecording:" + isRecording);
        if (!isRecording) {
            voipManager.recordAudioMessage(fileName, new VoipAndroid.AudioMsgRecorderCallback() {
                @Override
                public void audioMsgRecorderNotify(int retCode) {
                    // -4: the recording reached its maximum duration
                    if (retCode == -4) {
                        if (callback != null) {
                            callback.onRecordEnd();
                        }
                        Utils.debug("Audio: Record overlong.");
                    } else if (retCode < 0 && retCode != -4) {
                        if (callback != null) {
                            callback.onFail();
                        }
                        Utils.debug("Audio: StartRecord fail.");
                    } else {
                        isRecording = true;
                        if (callback != null) {
                            callback.onStartSuccess();
                        }
                        Utils.debug("Audio: StartRecord succ.");
                    }
                }

                @Override
                public void audioMsgData(byte[] data, int len, boolean bStart) {
                    // Recorded chunks are handed to the caller as they arrive, with the length and
                    // start flag unchanged.
                    callback.onRecordData(data, len, bStart);
                }
            });
            // Flagged right after the request, before the engine's asynchronous notify, so a
            // repeated call in between is ignored.
            isRecording = true;
        }
    }

    /**
     * Does nothing when no recording is flagged; otherwise it tells the engine to stop and clears
     * the flag.
     */
    public void finishRecord() {
        Utils.debug("Audio: FinishRecord start. isRecording:" + isRecording);
        if (isRecording) {
            voipManager.stopRecordingAudioMessage();
            isRecording = false;
        }
    }

    public long getAudioFileDuration(String fileName) {
        long duration = 0;
        if (!initSuccessFlag) {
            showFailedTip();
            return duration;
        }
        duration = voipManager.getAudioMessageDuration(fileName);
        return duration;
    }

    /**
     * Ignored while recording. If another message is playing, it is stopped first: its listener
     * gets playStopped, and then the new file starts.
     */
    public void play(final String filePath, final int pid, final PlayStatusCallBack playStatusCallBack) {
        if (isRecording) {
            return;
        }

        if (isPlaying) {
            stopPlay(new StopPlaySuccessCallback() {
                @Override
                public void onSuccess() {
                    doPlay(filePath, pid, playStatusCallBack);
                }
            });
        } else {
            doPlay(filePath, pid, playStatusCallBack);
        }
    }

    /**
     * Listener, pid and isPlaying are stored before the engine starts, so the finish notification
     * and stopPlay act on this playback. playStarted is reported right after the request, not on
     * engine confirmation.
     */
    private void doPlay(final String filePath, final int pid, final PlayStatusCallBack playStatusCallBack) {
        this.callback = playStatusCallBack;
        this.isPlaying = true;
        this.audioMsgPid = pid;
        Utils.debug("AudioTest doPlay: " + filePath);
        // setup player and start to play
        voipManager.startPlayingAudioMessage(filePath, new VoipAndroid.AudioMsgPlayerCallback() {
            @Override
            public void audioMsgPlayerNotify(int reason) {
                processAudioFinish(reason);
            }
        });
        playStatusCallBack.playStarted();
    }

    /**
     * A reason of 0 means playback ran to its end, so progress 1.0 is reported for the stored pid.
     * Other reasons skip that final progress. Every reason sends the stop event, calls playStopped
     * and detaches the engine listener.
     */
    @UiThread
    void processAudioFinish(int reason) {
        Utils.debug("AudioTest audioMsgPlayerNotify: " + reason);
        isPlaying = false;
        if (reason == 0 && progressCallback != null) {
            progressCallback.onProgress(1.0, audioMsgPid);
        }
        eventSender.sendAudioPlayStop();
        callback.playStopped();
        voipManager.updateAudioMessageListener(null);
    }

    /**
     * The engine is told to stop even when idle. The stop event, listener notice, listener reset,
     * pid reset and onSuccess only happen when isPlaying was true, so an idle call never runs the
     * success callback.
     */
    public void stopPlay(StopPlaySuccessCallback stopPlaySuccessCallback) {
        Utils.debug("AudioHandler stopPlay isPlaying " + isPlaying);
        voipManager.stopPlayingAudioMessage(false);
        if (isPlaying) {
            eventSender.sendAudioPlayStop();
            if (callback != null) {
                callback.playStopped();
            }
            voipManager.updateAudioMessageListener(null);
            isPlaying = false;
            audioMsgPid = 0;
            if (stopPlaySuccessCallback != null) {
                stopPlaySuccessCallback.onSuccess();
            }
        }
    }

    public boolean isSameAudio(int pid) {
        // Negative pids never match. Because stopPlay stores 0, isSameAudio(0) returns true after
        // a stop.
        return pid >= 0 && pid == audioMsgPid;
    }

    /**
     * Routes sound to the loudspeaker or to the earpiece (and to a headset when one is plugged
     * in, which Android does by itself). During a call the audio mode is communication, otherwise
     * normal; the engine is told the same route.
     */
    public void changeSpeaker(boolean isSpeakerOn, boolean isCalling) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Speaker off outside a call still selects MODE_IN_COMMUNICATION; only speaker on with
            // no call gives MODE_NORMAL.
            audioManager.setMode(isCalling || !isSpeakerOn ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(isSpeakerOn);
        }
        // The engine gets the route even when no AudioManager was returned.
        voipManager.setUseEarpiece(!isSpeakerOn);
    }

    /**
     * May stay null; in this class it only receives the final 1.0 progress when playback ends with
     * reason 0.
     */
    public PlayProgressCallback progressCallback = null;

    public void setPlayProgressCallback(PlayProgressCallback playProgressCallback) {
        this.progressCallback = playProgressCallback;
    }

    /**
     * playStarted comes from doPlay; playStopped comes from stopPlay or from the finish
     * notification.
     */
    public interface PlayStatusCallBack {
        void playStarted();

        void playStopped();
    }

    public interface StartPlayCallback {
        void startPlay();
    }

    /**
     * onStartSuccess, onFail and onRecordEnd follow the engine's status codes, and onRecordData
     * follows each data chunk.
     */
    public interface StartRecordCallback {
        void onStartSuccess();

        void onRecordData(byte[] data, int len, boolean isStart);

        void onRecordEnd();

        void onFail();
    }

    /**
     * Runs after stopPlay has ended a playback; used to chain the next recording or playback.
     */
    public interface StopPlaySuccessCallback {
        void onSuccess();
    }
}
