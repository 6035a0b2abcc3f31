package me.torrenor.mobilecg.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.views.AudioRecordWaveView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

/**
 * One page of the recorder panel (VideoAudioRecorderView): video, audio or face. It owns the
 * record button: holding it starts a recording (processRecordStart) after LONG_PRESS_MS, sliding
 * the finger above the button marks the recording for cancelling, and releasing ends it
 * (processRecordEnd). A tap that is too short only shows the "hold to record" tip. The status
 * moves idle, starting, recording, stoping (or canceling), idle as the recorder reports back.
 */
@EViewGroup
public abstract class BaseRecorderView extends BaseRelativeLayout {

    /**
     * A press shorter than this is a tap, not a recording.
     */
    protected static final long LONG_PRESS_MS = 300;
    /**
     * Recordings end by themselves after this long.
     */
    protected static final int MAX_RECORD_MS = 60 * 1000;

    @App
    MainApp app;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean
    AudioUtils audioUtils;

    ProgressWheel wheelProgress;
    AudioRecordWaveView recordWaveView;
    TextView sendText;
    IconFontTextView btnStart;
    TextView tvStartDeleteRecord;
    TextView btnCancel;

    protected VideoAudioRecorderView videoAudioRecorderView;
    protected RelativeLayout chatView;
    protected BaseSendEditorView sendEditorView;
    protected volatile RecorderStatus recorderStatus = RecorderStatus.idle;
    protected boolean isBurned = false;
    /**
     * Set while the finger is over the cancel area; a release then throws the recording away.
     */
    protected boolean isCancelled = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pressStarted = false;
    private long pressDownTime;
    private final int[] buttonLocation = new int[2];
    private final Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            pressStarted = true;
            processRecordStart();
        }
    };

    public BaseRecorderView(Context context) {
        super(context);
    }

    public BaseRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets up the record button from the subclass's icon, background and colour.
     */
    void afterViews() {
        if (btnStart != null) {
            btnStart.setText(getRecordButtonIcon());
            btnStart.setBackgroundResource(getRecordButtonBgRes());
            btnStart.setOnTouchListener(recordTouchListener);
        }
        if (tvStartDeleteRecord != null) {
            tvStartDeleteRecord.setText(getRecordStartInfoText());
        }
        configViewColor(getConfigColor());
    }

    /**
     * The tab text colours of this page in the recorder's tab row.
     */
    public abstract ColorStateList getTabColor();

    protected abstract int getConfigColor();

    protected abstract String getRecordButtonIcon();

    protected abstract int getRecordButtonBgRes();

    protected abstract void processRecordStart();

    protected abstract void processRecordEnd(float rawX, float rawY);

    protected String getRecordStartInfoText() {
        return getResources().getString(R.string.tips_video_audio_record_need_long_press);
    }

    /**
     * Paints the record button, the progress wheel and the wave in the page's colour.
     */
    public void configViewColor(int color) {
        if (btnStart != null) {
            btnStart.setTextColor(color);
        }
        if (recordWaveView != null) {
            recordWaveView.setColor(color);
        }
    }

    public void setInfoTextAlpha(float alpha) {
        if (tvStartDeleteRecord != null) {
            tvStartDeleteRecord.setAlpha(alpha);
        }
    }

    public void setVideoAudioRecorderView(VideoAudioRecorderView videoAudioRecorderView) {
        this.videoAudioRecorderView = videoAudioRecorderView;
    }

    public void setChatView(RelativeLayout chatView) {
        this.chatView = chatView;
    }

    public void setSendEditorView(BaseSendEditorView sendEditorView) {
        this.sendEditorView = sendEditorView;
    }

    public boolean isStatus(RecorderStatus status) {
        return recorderStatus == status;
    }

    public void setRecorderStatus(RecorderStatus recorderStatus) {
        this.recorderStatus = recorderStatus;
    }

    public RecorderStatus getRecorderStatus() {
        return recorderStatus;
    }

    public boolean isRecording() {
        return recorderStatus != RecorderStatus.idle;
    }

    /**
     * Called when the page becomes the current one.
     */
    protected void showView() {
        setInfoTextAlpha(1f);
    }

    /**
     * Called when the page stops being the current one; a running recording is cancelled.
     */
    protected void hideView(boolean hideCameraImmediately) {
        if (isRecording()) {
            isCancelled = true;
            processRecordEnd(0, 0);
        }
    }

    /**
     * The finger is over the cancel area: anywhere above the record button's top edge.
     */
    protected boolean isShowDeleteTips(float rawX, float rawY) {
        if (btnStart == null) return false;
        btnStart.getLocationOnScreen(buttonLocation);
        return rawY < buttonLocation[1];
    }

    /**
     * Ends a recording that reached its maximum length as if the button was released; subclasses
     * stop their recorder after calling this.
     */
    void processRecordTimeOut(boolean isDirectlyStop) {
        pressStarted = false;
        isCancelled = false;
        showhideWheelProgressBar(false);
    }

    @UiThread
    void showNeedLongPressTips() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.showRecordAlertTips(getResources().getString(R.string.tips_video_audio_record_need_long_press));
        }
    }

    /**
     * While recording, the pager may not be swiped to another page.
     */
    @UiThread
    void disableParentTouch() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.disableViewPagerTouch();
        }
    }

    @UiThread
    void enableParentTouch() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.enableViewPagerTouch();
        }
    }

    protected void stopVideoAudioPlay() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.stopVideoAudioPlay();
        }
    }

    protected void restartVideoPlay() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.restartVideoPlay();
        }
    }

    protected void playSendSound() {
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.playRecordSendSound();
        }
    }

    void showhideWheelProgressBar(boolean show) {
        if (!isMainThread()) {
            post(() -> showhideWheelProgressBar(show));
            return;
        }
        if (wheelProgress != null) {
            wheelProgress.setProgress(0);
            wheelProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the wheel with the elapsed share of the maximum length; 30 s of 60 s is half a turn.
     */
    void setRecordProgress(int msRecord) {
        if (!isMainThread()) {
            post(() -> setRecordProgress(msRecord));
            return;
        }
        if (wheelProgress != null) {
            wheelProgress.setProgress((int) (360L * Math.min(msRecord, MAX_RECORD_MS) / MAX_RECORD_MS));
        }
        if (msRecord >= MAX_RECORD_MS && isStatus(RecorderStatus.recording)) {
            processRecordTimeOut(true);
        }
    }

    void changeMicViewByVolume(int volume) {
        if (!isMainThread()) {
            post(() -> changeMicViewByVolume(volume));
            return;
        }
        if (recordWaveView != null && isStatus(RecorderStatus.recording)) {
            recordWaveView.updateVolumeValue(volume);
        }
    }

    void resetRecordViewAfterRecordOver() {
        if (!isMainThread()) {
            post(this::resetRecordViewAfterRecordOver);
            return;
        }
        isCancelled = false;
        if (tvStartDeleteRecord != null) {
            tvStartDeleteRecord.setText(getRecordStartInfoText());
        }
        if (wheelProgress != null) {
            wheelProgress.setProgress(0);
        }
    }

    /**
     * Recorder callbacks may arrive on other threads; the view helpers above move themselves to
     * the main thread.
     */
    protected static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void showCancelTips(boolean cancel) {
        if (tvStartDeleteRecord != null) {
            tvStartDeleteRecord.setText(cancel ? R.string.chat_audio_release_cancel : R.string.chat_audio_slide_up_cancel);
        }
    }

    private final OnTouchListener recordTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressStarted = false;
                    isCancelled = false;
                    pressDownTime = System.currentTimeMillis();
                    handler.postDelayed(startRecordRunnable, LONG_PRESS_MS);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressStarted && !isStatus(RecorderStatus.idle)) {
                        boolean cancel = isShowDeleteTips(event.getRawX(), event.getRawY());
                        if (cancel != isCancelled) {
                            isCancelled = cancel;
                            showCancelTips(cancel);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(startRecordRunnable);
                    if (!pressStarted && System.currentTimeMillis() - pressDownTime < LONG_PRESS_MS) {
                        showNeedLongPressTips();
                    } else if (pressStarted) {
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            isCancelled = true;
                        }
                        processRecordEnd(event.getRawX(), event.getRawY());
                    }
                    pressStarted = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    };
}
