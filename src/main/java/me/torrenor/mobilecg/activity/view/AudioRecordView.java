/*
 * Hold-to-record voice message control built on BaseAudioRecorderView. A press from idle starts
 * recording into a new cache file, and each data block goes to fileSendManager as it arrives. The
 * recorder callbacks move recorderStatus from starting to recording, then stoping, then back to
 * idle. Releasing the button or hitting the timeout stops the recording. It is kept unless it is
 * cancelled or released over the delete area. When recording ends, takes under 500 ms only show a
 * failure tip, and longer ones with an existing file go to the OnAudioRecordedListener. While
 * recording, parent touches are off and an overlay blocks taps on the chat view.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.handler.AudioRecorder;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioRecorder;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.AudioRecordListener;
import me.torrenor.mobilecg.listener.OnAudioRecordedListener;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ToastUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EViewGroup(R.layout.view_audio_record)
public class AudioRecordView extends BaseAudioRecorderView {

    @Bean(ToastUtils.class)
    IToastUtils toastUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @App
    MainApp mainApp;
    @Bean(FileSendManager.class)
    IFileSendManager fileSendManager;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @SystemService
    WindowManager windowManager;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(AudioRecorder.class)
    IAudioRecorder audioRecorder;

    /**
     * Clickable full-size overlay placed in chatView above the send editor. It absorbs taps while
     * a recording is in progress and is hidden when the press ends.
     */
    private View emptyView;
    private OnAudioRecordedListener onAudioRecordedListener;

    public AudioRecordView(Context context) {
        super(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    @Override
    void afterViews() {
        super.afterViews();
    }

    public void setOnAudioRecordedListener(OnAudioRecordedListener onAudioRecordedListener) {
        this.onAudioRecordedListener = onAudioRecordedListener;
    }

    @Override
    protected void processRecordStart() {
        // Starts only from idle, so presses while starting, recording or stopping are ignored.
        if (isStatus(RecorderStatus.idle)) {
            // before record:
            // 1. disable parent touch
            // 2. stop video/audio playback
            Utils.debug("[AudioRecordView] processRecordStart");

            disableParentTouch();
            stopVideoAudioPlay();
            initEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }
            analyticsUtils.addSingleEvent("voice_click_count");
            // start recording
            setRecorderStatus(RecorderStatus.starting);
            // The name is the audio cache directory followed by the current millisecond count and
            // ".audio", which makes each recording a new file.
            final String audioFileName = fileHandler
                    .getCacheDirByType(IFileHandler.CacheDir.AUDIO)
                    + System.currentTimeMillis()
                    + ".audio";
            audioRecorder.startRecord(audioFileName, new AudioRecordListener() {

                // Numbering of streamed blocks. Ordinary blocks take 2, 3, 4 and so on, and the
                // block flagged isFileEnd is always sent as number 1.
                private int blockId = 2;

                @Override
                public void onRecordStart() {
                    // 1. add the volume listener and show the progress bar
                    // 2. setup the recorderStatus, or stop if already released
                    cameraHandler.addAudioListenser(AudioRecordView.this);
                    showhideWheelProgressBar(true);
                    // If the user released the button during starting, processRecordEnd has
                    // already set canceling. The recording is then stopped and discarded at once
                    // instead of proceeding.
                    if (!isStatus(RecorderStatus.stoping) && !isStatus(RecorderStatus.canceling)) {
                        setRecorderStatus(RecorderStatus.recording);
                    } else {
                        Utils.debug("startRecord : onRecordStart stopRecordDelay");
                        setRecorderStatus(RecorderStatus.stoping);
                        stopRecordDelay(true);
                    }
                    Utils.debug("startRecord : onRecordStart");
                }

                @Override
                public void onRecordFail() {
                    // 1. remove the volume listener
                    // 2. setup the recorderStatus
                    // 3. reset the UI
                    // 4. restart video playback
                    cameraHandler.removeAudioListener(AudioRecordView.this);
                    setRecorderStatus(RecorderStatus.idle);
                    showhideWheelProgressBar(false);
                    enableParentTouch();
                    restartVideoPlay();
                    Utils.debug("startRecord : onRecordFail");
                }

                @Override
                public void onRecordData(byte[] data, int len, boolean isFileEnd) {
                    if (data != null) {
                        Utils.debugFormat("[AudioRecorderView] audioMsgData data: %d,isFileHeader:%s", len, isFileEnd ? "true" : "false");
                        // blockId++ is a post-increment: the first ordinary block is sent as 2 and
                        // the counter moves to 3.
                        fileSendManager.uploadFileBlock(audioFileName, data, len, isFileEnd, isFileEnd ? 1 : blockId++);
                    }
                }

                @Override
                public void onRecordProgress(int msRecord) {
                    // Progress is shown only while recording. If canceling shows up mid-recording,
                    // the recording is cancelled and its uploaded blocks are dropped.
                    if (recorderStatus == RecorderStatus.recording) {
                        setRecordProgress(msRecord);
                    }
                    if (recorderStatus == RecorderStatus.canceling) {
                        Utils.debug("Audio: stopping in recording");
                        setRecorderStatus(RecorderStatus.stoping);
                        stopRecordDelay(true);
                    }
                }

                @Override
                public void onVolumeChanged(int valume) {
                    changeMicViewByVolume(valume);
                }

                @Override
                public void onRecordOver() {
                    // 1. remove the volume listener
                    // 2. send the recorded message
                    // 3. setup the recorderStatus
                    // 4. reset the UI
                    // 5. restart video playback
                    Utils.debug("[AUDIOHELPER] startRecord : onRecordOver");
                    showhideWheelProgressBar(false);
                    cameraHandler.removeAudioListener(AudioRecordView.this);
                    // Runs before the status returns to idle, and reads the duration and file path
                    // from audioRecorder for the message.
                    sendAudioMessage();
                    setRecorderStatus(RecorderStatus.idle);
                    enableParentTouch();
                    restartVideoPlay();
                    resetRecordViewAfterRecordOver();
                }
            });
        }
    }

    @Override
    protected void processRecordEnd(float rawX, float rawY) {
        Utils.debug("[AudioRecordView] Audio: recorder status:" + recorderStatus);
        showhideWheelProgressBar(false);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        // Does nothing when idle or already stopping. During starting it only marks canceling and
        // leaves onRecordStart to cancel.
        if (!(isStatus(RecorderStatus.idle) || isStatus(RecorderStatus.stoping))) {
            if (isStatus(RecorderStatus.starting)) {
                setRecorderStatus(RecorderStatus.canceling);
            } else {
                // Setting stoping first makes any later end or timeout call return early, so the
                // recorder is stopped once. It is cancelled if the press was cancelled or released
                // over the delete tips area, and kept otherwise.
                stopRecord();
                if (isCancelled || isShowDeleteTips(rawX, rawY)) {
                    stopRecord(true);
                } else {
                    stopRecord(false);
                }
            }
        }
    }

    private void stopRecord() {
        // Moves to stoping only from recording or starting; any other state is left unchanged.
        if (recorderStatus == RecorderStatus.recording || recorderStatus == RecorderStatus.starting) {
            setRecorderStatus(RecorderStatus.stoping);
        }
    }

    @UiThread
    @Override
    void processRecordTimeOut(boolean isDirectlyStop) {
        super.processRecordTimeOut(isDirectlyStop);
        if (isStatus(RecorderStatus.idle) || isStatus(RecorderStatus.stoping)) {
            return;
        }
        stopRecord();
        stopRecord(false);
    }

    /**
     * Runs on the calling thread. A cancel also removes the blocks already queued for the
     * recording file, so a discarded take is not uploaded.
     */
    void stopRecordDelay(boolean cancel) {
        audioRecorder.stopRecord(cancel);
        if (cancel) {
            fileSendManager.removeFileBlock(audioRecorder.getRecordingFile());
        }
    }

    /**
     * Runs on a background thread; the status was already set to stoping by the caller.
     */
    @Background
    public void stopRecord(boolean cancel) {
        audioRecorder.stopRecord(cancel);
    }

    protected void sendAudioMessage(int audioDuration, String audioPath) {
        if (onAudioRecordedListener != null) {
            onAudioRecordedListener.onAudioRecorded(audioDuration, audioPath);
        }
    }

    /**
     * do sendMessage when recorder finished
     */
    private void sendAudioMessage() {
        // Takes under 500 ms show only the tip: nothing is sent and no record-end event fires.
        if (audioRecorder.getAudioDurationMs() < 500) {
            // display the fail hint
            videoAudioRecorderView.showRecordAlertTips(getResources().getString(R.string.tips_audio_record_failed));
        } else {
            analyticsUtils.addSingleEvent("voice_message_succ_count");
            int audioDuration = audioRecorder.getAudioDuration();// seconds
            // For example, a reported 0 or 1 s becomes 1, and 7 stays 7.
            audioDuration = (audioDuration <= 1) ? 1 : audioDuration;// at least 1 s
            analyticsUtils.addEvent("voice_time", null, audioDuration);
            String audioPath = audioRecorder.getRecordingFile();
            // The message is sent only if the recorded file exists. Otherwise a failure toast
            // appears, but the record-end event below still fires.
            if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                playSendSound();
                sendAudioMessage(audioDuration, audioPath);
            } else {
                Utils.debug("[AudioRecordView] Record audio path is null");
                mainApp.toast(R.string.tips_audio_record_failed_1);
            }
            eventSender.sendRecordEndEvent();
        }
    }

    public boolean isAudioRecording() {
        return audioRecorder.isRecording();
    }

    private void initEmptyView() {
        // Only created when chatView exists.
        if (emptyView == null && chatView != null) {
            // The overlay is created once and reused; later calls find it non-null.
            emptyView = new View(getContext());
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.chat_send_editor);
            chatView.addView(emptyView, params);
            emptyView.setClickable(true);
        }
    }

    public void destroy() {
        if (emptyView != null) {
            // emptyView exists only if chatView did when it was created, so chatView is present
            // for this removal.
            chatView.removeView(emptyView);
            emptyView = null;
        }
        audioRecorder.releaseAudioRecordListener();
    }

    /**
     * The getters below supply the audio recorder's colour, icon glyph, button background and tab
     * text colours.
     */
    @Override
    protected int getConfigColor() {
        return getResources().getColor(R.color.G2);
    }

    @Override
    protected String getRecordButtonIcon() {
        return getResources().getString(R.string.font_img_audio_record);
    }

    @Override
    protected int getRecordButtonBgRes() {
        return R.drawable.audio_recorder_inner_circle;
    }

    @Override
    public ColorStateList getTabColor() {
        return getResources().getColorStateList(R.color.selector_color_audio_recorder_bottom_text);
    }
}
