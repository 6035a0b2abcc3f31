package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.VoipImageHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipImageHandler;
import me.torrenor.mobilecg.listener.OnVideoRecorderListener;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.BeautyThinUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IBeautyThinUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

/**
 * A recorder page that records a short video message. The camera preview (createPreviewView)
 * lives in a container laid over the chat above the recorder panel. Holding the record button
 * records through the voice engine; on release the video plays back in the container and the
 * user sends it (tap on the progress wheel) or drops it (cancel). A sent video goes to the
 * OnVideoRecorderListener with its thumbnail, length in seconds, burn flag, type and camera.
 */
@EViewGroup
public abstract class BaseVideoRecorderView extends BaseRecorderView {

    /**
     * Recordings shorter than this are dropped as too short.
     */
    private static final long MIN_RECORD_MS = 1000;
    private static final long ANIM_DURATION = 200;
    private static final long PROGRESS_INTERVAL_MS = 100;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(BeautyThinUtils.class)
    IBeautyThinUtils beautyThinUtils;
    @Bean(FileSendManager.class)
    IFileSendManager fileSendManager;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(VoipImageHandler.class)
    IVoipImageHandler voipImageHandler;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    /**
     * Laid over the chat; holds the preview, the playback view and the camera switch.
     */
    protected RelativeLayout previewContainer;
    protected ShortVideoView videoPlaybackView;
    protected IconFontTextView cameraSwitchBt;
    protected int recorderViewHeight;

    private View previewView;
    private boolean isPreviewShow = false;
    private boolean isFrontCamera = true;
    private OnVideoRecorderListener onVideoRecorderListener;
    private String recordingFile;
    private long recordStartTime;
    private String recordedFile;
    private int recordedSeconds;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStatus(RecorderStatus.recording)) {
                setRecordProgress((int) (System.currentTimeMillis() - recordStartTime));
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BaseVideoRecorderView(Context context) {
        super(context);
    }

    public BaseVideoRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void afterViews() {
        super.afterViews();
        recorderViewHeight = getResources().getDimensionPixelSize(R.dimen.video_audio_recorder_view_h);
        resetUI();
    }

    /**
     * The camera preview shown in the container.
     */
    protected abstract View createPreviewView();

    /**
     * The button that turns the camera round, or null for none.
     */
    protected abstract IconFontTextView createCameraSwitchButton();

    /**
     * The message's video type, passed on as the orientation of onVideoRecorded.
     */
    protected int getVideoType() {
        return 0;
    }

    protected int getAlertBgResId() {
        return R.drawable.shape_bg_toast;
    }

    protected int getPreviewContainerColor() {
        return 0;
    }

    /**
     * Zooms the preview a little while recording; nothing by default.
     */
    protected void playRecordPreviewAnimation(boolean recordStart) {
    }

    /**
     * Shows the burned (self-destructing) look of the preview or not.
     */
    protected void changeAvatar(boolean isBurn) {
    }

    public void setOnVideoRecordeListener(OnVideoRecorderListener onVideoRecorderListener) {
        this.onVideoRecorderListener = onVideoRecorderListener;
    }

    /**
     * Switches between normal and burn-after-reading recording.
     */
    public void setVideoRecorder(boolean isBurned) {
        this.isBurned = isBurned;
        changeAvatar(isBurned);
        configViewColor(getConfigColor());
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    /**
     * Restarts the camera facing the other way, or the given way when front is given.
     */
    public void switchCamera(boolean front) {
        isFrontCamera = front;
        if (isPreviewShow) {
            startPreview(front);
        }
    }

    public boolean isPreviewShow() {
        return isPreviewShow;
    }

    protected void setIsPreviewShow(boolean isPreviewShow) {
        this.isPreviewShow = isPreviewShow;
    }

    /**
     * Builds the container over the chat once and puts the preview, the playback view and the
     * camera switch in it. clickListener gets taps on the empty part of the container.
     */
    public void initPreviewView(OnClickListener clickListener, boolean showPreView) {
        if (chatView == null) {
            return;
        }
        if (previewContainer == null) {
            previewContainer = new RelativeLayout(getContext());
            previewContainer.setBackgroundColor(getPreviewContainerColor());
            previewContainer.setPadding(0, 0, 0, recorderViewHeight);
            previewContainer.setVisibility(View.GONE);
        }
        previewContainer.setOnClickListener(clickListener);
        if (previewContainer.getParent() == null) {
            chatView.addView(previewContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (previewView == null) {
            previewView = createPreviewView();
        }
        if (previewView != null && previewView.getParent() == null) {
            previewView.setVisibility(View.GONE);
            previewContainer.addView(previewView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (videoPlaybackView == null) {
            videoPlaybackView = ShortVideoView_.build(getContext());
            videoPlaybackView.setVisibility(View.GONE);
        }
        if (videoPlaybackView.getParent() == null) {
            previewContainer.addView(videoPlaybackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (cameraSwitchBt == null) {
            cameraSwitchBt = createCameraSwitchButton();
            if (cameraSwitchBt != null) {
                cameraSwitchBt.setOnClickListener(v -> switchCamera(!isFrontCamera));
            }
        }
        if (cameraSwitchBt != null && cameraSwitchBt.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            previewContainer.addView(cameraSwitchBt, lp);
        }
        if (sendEditorView != null) {
            sendEditorView.bringToFront();
        }
        if (showPreView) {
            playFadeAinimation(previewContainer, true);
            showPreviewView(true, false);
        }
    }

    public void showPreviewView(boolean startCamera, boolean forceFrontCamera) {
        if (previewContainer == null || previewView == null || isPreviewShow) {
            return;
        }
        stopVideoAudioPlay();
        setIsPreviewShow(true);
        previewContainer.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        if (videoPlaybackView != null) {
            videoPlaybackView.setVisibility(View.GONE);
        }
        doShowPreviewAnim(previewView, startCamera, forceFrontCamera || isFrontCamera);
    }

    public void hidePreviewView(boolean stopCamera) {
        if (previewContainer != null && previewView != null && isPreviewShow) {
            setIsPreviewShow(false);
            playFadeAinimation(previewContainer, false);
            doHidePreviewAnim(previewView, stopCamera);
        } else if (stopCamera) {
            stopPreview();
        }
    }

    /**
     * Removes the container from the chat, so the next initPreviewView builds it again.
     */
    public void destroyPreviewView(boolean stopCamera) {
        hidePreviewView(stopCamera);
        if (previewContainer != null && chatView != null) {
            previewContainer.removeAllViews();
            chatView.removeView(previewContainer);
        }
        previewContainer = null;
        previewView = null;
        videoPlaybackView = null;
        cameraSwitchBt = null;
        setIsPreviewShow(false);
    }

    /**
     * Stops the camera but keeps the container, for a page that is not in front for now.
     */
    public void pausePreview(boolean stopCamera) {
        if (stopCamera) {
            stopPreview();
        }
    }

    public void resumePreview(boolean startCamera, boolean forceFrontCamera) {
        if (startCamera && isPreviewShow) {
            startPreview(forceFrontCamera || isFrontCamera);
        }
    }

    protected void doShowPreviewAnim(View view, boolean startCamera, boolean frontCamera) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        if (startCamera) {
            startPreview(frontCamera);
        }
    }

    protected void doHidePreviewAnim(View view, boolean stopCamera) {
        view.animate().alpha(0f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
        if (stopCamera) {
            stopPreview();
        }
    }

    /**
     * Fades view in (show) or out and hides it at the end.
     */
    protected void playFadeAinimation(View view, boolean show) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, show ? 0f : 1f, show ? 1f : 0f);
        animator.setDuration(ANIM_DURATION);
        if (!show) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
        animator.start();
    }

    /**
     * Starts the camera, facing front when asked.
     */
    @Background(serial = "video_record")
    void startPreview(boolean frontCamera) {
        isFrontCamera = frontCamera;
        Map<String, String> params = new HashMap<>();
        params.put("camera_position", frontCamera ? "front" : "back");
        cameraHandler.startCamera(params, frontCamera, false);
    }

    @Background(serial = "video_record")
    void stopPreview() {
        cameraHandler.stopCamera(null);
    }

    /**
     * Re-reads the costume of the preview when it shows one.
     */
    protected void updatePreviewCostume() {
        if (previewView instanceof RecordVideoView) {
            ((RecordVideoView) previewView).updateCostume();
        } else if (previewView instanceof RecordFaceView && ((RecordFaceView) previewView).getRecordVideoView() != null) {
            ((RecordFaceView) previewView).getRecordVideoView().updateCostume();
        }
    }

    /**
     * Back to the ready state: no playback, send and cancel hidden.
     */
    protected void resetUI() {
        recordedFile = null;
        if (sendText != null) sendText.setVisibility(View.GONE);
        if (btnCancel != null) btnCancel.setVisibility(View.GONE);
        if (wheelProgress != null) {
            wheelProgress.setProgress(0);
            wheelProgress.setVisibility(View.GONE);
        }
        if (btnStart != null) btnStart.setVisibility(View.VISIBLE);
        if (videoPlaybackView != null) {
            videoPlaybackView.stopPlaying();
            videoPlaybackView.setVisibility(View.GONE);
        }
        if (previewView != null && isPreviewShow) {
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processRecordStart() {
        if (isStatus(RecorderStatus.idle)) {
            if (!isPreviewShow) {
                showPreviewView(true, false);
            }
            startVideoRecording();
        }
    }

    /**
     * Records into a new file in the video cache through the voice engine.
     */
    protected void startVideoRecording() {
        if (!isStatus(RecorderStatus.idle)) return;
        disableParentTouch();
        stopVideoAudioPlay();
        isCancelled = false;
        setRecorderStatus(RecorderStatus.starting);
        recordingFile = fileHandler.getCacheDirByType(IFileHandler.CacheDir.VIDEO) + System.currentTimeMillis() + ".mp4";
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.playRecordStartSound();
        }
        voipAndroidManager.setVideoMessageMaxDuration(MAX_RECORD_MS / 1000);
        voipAndroidManager.startRecordingVideoMessage(recordingFile, code -> {
            switch (code) {
                case 0:
                    onVideoRecordStarted();
                    break;
                case 1:
                    doVideoRecordEnd(!isCancelled, false);
                    break;
                case -4:
                    voipAndroidManager.stopRecordingVideoMessage();
                    doVideoRecordEnd(!isCancelled, true);
                    break;
                default:
                    doVideoRecordEnd(false, false);
                    break;
            }
        });
    }

    void onVideoRecordStarted() {
        if (!isMainThread()) {
            post(this::onVideoRecordStarted);
            return;
        }
        if (isStatus(RecorderStatus.canceling) || isStatus(RecorderStatus.stoping)) {
            isCancelled = true;
            voipAndroidManager.stopRecordingVideoMessage();
            return;
        }
        setRecorderStatus(RecorderStatus.recording);
        recordStartTime = System.currentTimeMillis();
        showhideWheelProgressBar(true);
        playRecordPreviewAnimation(true);
        post(progressRunnable);
    }

    @Override
    protected void processRecordEnd(float rawX, float rawY) {
        if (isStatus(RecorderStatus.idle) || isStatus(RecorderStatus.stoping)) {
            return;
        }
        if (isCancelled || isShowDeleteTips(rawX, rawY)) {
            isCancelled = true;
        }
        if (isStatus(RecorderStatus.starting)) {
            // The engine has not reported the start yet; onVideoRecordStarted stops it.
            setRecorderStatus(RecorderStatus.canceling);
            return;
        }
        setRecorderStatus(RecorderStatus.stoping);
        voipAndroidManager.stopRecordingVideoMessage();
    }

    @Override
    void processRecordTimeOut(boolean isDirectlyStop) {
        super.processRecordTimeOut(isDirectlyStop);
        if (isStatus(RecorderStatus.recording)) {
            setRecorderStatus(RecorderStatus.stoping);
            voipAndroidManager.stopRecordingVideoMessage();
        }
    }

    /**
     * The engine has written the file (success) or given up. A good recording is played back for
     * the user to send or drop; a cancelled, failed or too short one is deleted.
     */
    @UiThread
    void doVideoRecordEnd(boolean success, boolean reachMaxTime) {
        removeCallbacks(progressRunnable);
        long duration = System.currentTimeMillis() - recordStartTime;
        setRecorderStatus(RecorderStatus.idle);
        enableParentTouch();
        playRecordPreviewAnimation(false);
        showhideWheelProgressBar(false);
        resetRecordViewAfterRecordOver();
        String file = recordingFile;
        recordingFile = null;
        boolean exists = file != null && new File(file).exists();
        if (!success || isCancelled || !exists || (!reachMaxTime && duration < MIN_RECORD_MS)) {
            if (success && !isCancelled && duration < MIN_RECORD_MS && videoAudioRecorderView != null) {
                videoAudioRecorderView.showRecordAlertTips(getResources().getString(R.string.tips_audio_record_failed), getAlertBgResId());
            }
            if (exists) {
                fileUtils.deleteFile(file);
            }
            isCancelled = false;
            restartVideoPlay();
            return;
        }
        recordedFile = file;
        recordedSeconds = Math.max(1, (int) Math.min(duration, MAX_RECORD_MS) / 1000);
        showRecordedVideo(file);
    }

    private void showRecordedVideo(String file) {
        if (previewView != null) previewView.setVisibility(View.GONE);
        if (videoPlaybackView != null) {
            videoPlaybackView.setVisibility(View.VISIBLE);
            videoPlaybackView.setFileName(file).startPlayingVideoMessage(file);
        }
        if (btnStart != null) btnStart.setVisibility(View.GONE);
        if (sendText != null) sendText.setVisibility(View.VISIBLE);
        if (btnCancel != null) btnCancel.setVisibility(View.VISIBLE);
        if (wheelProgress != null) {
            wheelProgress.setProgress(360);
            wheelProgress.setVisibility(View.VISIBLE);
        }
    }

    void onBtnRecordCancelClick() {
        if (recordedFile != null) {
            fileUtils.deleteFile(recordedFile);
        }
        resetUI();
        restartVideoPlay();
    }

    void onBtnRecordSendClick() {
        if (recordedFile == null) return;
        playSendSound();
        delayToShare();
    }

    /**
     * Hands the recorded video on 200 ms after the send tap, once the send sound has started.
     */
    @UiThread(delay = 200)
    void delayToShare() {
        String file = recordedFile;
        if (file == null) return;
        String thumbPath = createThumbnail(file);
        if (onVideoRecorderListener != null) {
            onVideoRecorderListener.onVideoPreviewThumbObtained(thumbPath);
            onVideoRecorderListener.onVideoRecorded(file, thumbPath, recordedSeconds, isBurned, getVideoType(), isFrontCamera);
        }
        analyticsUtils.addSingleEvent("video_message_send");
        eventSender.sendRecordEndEvent();
        resetUI();
        restartVideoPlay();
    }

    /**
     * The first frame of the video as a JPEG beside it, or null when it can't be read.
     */
    private String createThumbnail(String videoPath) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            Utils.debug("[BaseVideoRecorderView] no thumbnail for " + videoPath);
            return null;
        }
        String thumbPath = videoPath + ".jpg";
        return fileUtils.saveBitmap(thumbPath, thumb, Bitmap.CompressFormat.JPEG) ? thumbPath : null;
    }

    @Override
    protected void hideView(boolean hideCameraImmediately) {
        super.hideView(hideCameraImmediately);
        hidePreviewView(hideCameraImmediately);
    }
}
