/*
 * Drives a hold-to-talk voice recorder: a touch listener on the button calls into this helper,
 * which shows a full-screen popup with a mic level view, a progress bar and a trash area, starts
 * the recorder, and passes each recorded block to the file send manager as it arrives. The
 * recorderStatus field moves from idle to starting, then recording, then stoping and back to idle,
 * with canceling used when the finger lifts before the recorder reports it has started; both the
 * recorder callbacks and the touch handlers read and set it. Dragging above the button's top edge
 * opens the trash cover, and releasing there cancels the recording and removes its queued blocks.
 * When the recorder reports it is over, the file goes to the OnAudioRecordedListener unless it
 * lasts under 500 ms or is missing. initAudioRecorderButton must run first, because the popup and
 * tip code use the inflater and resources it stores.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.handler.AudioRecorder;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IAudioRecorder;
import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.AudioRecordListener;
import me.torrenor.mobilecg.listener.OnAudioRecordedListener;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioRecordHelper;
import me.torrenor.mobilecg.views.AudioProgressView;
import me.torrenor.mobilecg.views.MicView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EBean
public class AudioRecordHelper implements IAudioRecordHelper,IAudioWindCallback {

	@Bean(VoipAndroidManager.class)
	IVoipAndroidManager voipAndroidManager;
	@Bean(CameraHandler.class)
	ICamera cameraHandler;
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	@Bean(AudioRecorder.class)
	IAudioRecorder audioRecorder;
	@Bean(FileSendManager.class)
	IFileSendManager fileSendManager;

	@App
	MainApp mainApp;
	@Bean(FileHandler.class)
	IFileHandler fileHandler;
	@Bean(ConfigHandler.class)
	IConfig config;
	@SystemService
	WindowManager windowManager;
	/**
	 * A new recording can begin only while this is idle; every change goes through
	 * setRecorderStatus, which logs it.
	 */
	private RecorderStatus recorderStatus = RecorderStatus.idle;
	private boolean isRecordMax = false;
	private PopupWindow audioRecordWindow;
	private RelativeLayout audioRecordWindowContainer;
	private RelativeLayout alertContainer;
	private RelativeLayout trashCotainer;
	private MicView micView;
	private RelativeLayout relativeTrash;
	private TextView tvTrashTip;
	private View audioRecordButton;
	private LayoutInflater layoutInflater;
	private Resources resources;
	private AudioProgressView apvProgress;
	private boolean isShowingTip;
	private View alertView;
	/**
	 * Filled with the button's on-screen x and y on each ACTION_DOWN; index 1, the button's top
	 * edge, is the boundary of the delete area.
	 */
	int[] locations = new int[2];
	private ImageView ivCover;
	private AlphaAnimation fadeAnim1;
	private boolean isAnimationingOpen;
	private boolean isAnimationingClose;
	/**
	 * Becomes 1 when the cover-open animation ends and 0 when the close animation ends or the
	 * finger is released; moveViewWithFinger reads it to decide whether a close is needed.
	 */
	private int openCount = 0;
	private boolean isCancelAudio = false;
	private OnAudioRecordedListener onAudioRecordedListener;
	private AlphaAnimation fadeAnim2;

	@Override
	public void initAudioRecorderButton(View button) {
		// The inflater and resources taken from the button's context are used later to build the
		// popup and the tips.
		this.audioRecordButton = button;
		layoutInflater = LayoutInflater.from(button.getContext());
		resources = button.getResources();
		button.setOnTouchListener(new AudioRecordTouchListener(this, button));
	}

	@Override
	public void setOnAudioRecordedListener(
			OnAudioRecordedListener onAudioRecordedListener) {
		this.onAudioRecordedListener = onAudioRecordedListener;
	}

	/**
	 * Puts the trash tip back to its closed label; does nothing before the popup layout has been
	 * inflated.
	 */
	final void resetTranshView() {
		if (tvTrashTip != null) {
			tvTrashTip.setText(R.string.trash_close);
		}
	}

	@UiThread
	void showAudioNeedLongPressTips() {
		showRecordAlertTips(R.string.tips_video_audio_record_need_long_press);
	}

	@SuppressLint("InflateParams")
	private void showRecordAlertTips(int resId) {
		// Only one tip shows at a time: isShowingTip stays true until delayToHideRecordTips
		// removes the view one second later. alertContainer exists only after
		// showAudioRecordStateWindow has inflated the layout.
		if (!isShowingTip && alertContainer != null) {
			Utils.debug("[AUDIOHELPER] showRecordAlertTips");
			isShowingTip = true;
			// Inflated once and reused for every later tip.
			if (alertView == null) {
				alertView = layoutInflater.inflate(
						R.layout.layout_toast_alert, null, false);
			}
			TextView txt = (TextView) alertView.findViewById(R.id.txt_toast);
			txt.setText(resId);
			txt.setEllipsize(TextUtils.TruncateAt.END);

			int height = resources
					.getDimensionPixelSize(R.dimen.chat_voice_toast_out_h);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			int audioH = resources.getDimensionPixelSize(R.dimen.chat_face_out_h);
			int margin = resources.getDimensionPixelSize(R.dimen.chat_record_tip_b);
			// The tip sits above the bottom edge by the face panel height plus the tip gap.
			lp.bottomMargin = audioH + margin;

			// A view can have only one parent, so it is detached from any earlier container before
			// addView, which would otherwise throw.
			if (alertView.getParent() != null
					&& alertView.getParent() instanceof ViewGroup) {
				((ViewGroup) alertView.getParent()).removeView(alertView);
			}
			alertContainer.addView(alertView, lp);
			delayToHideRecordTips();
		}
	}

	@UiThread(delay = 1000)
	void delayToHideRecordTips() {
		if (alertView != null && alertContainer != null) {
			alertContainer.removeView(alertView);
			isShowingTip = false;
		}
	}

	/**
	 * Acts only from idle and returns true when a recording was requested. The status becomes
	 * starting at once, so a quick release can mark it canceling before the recorder's
	 * onRecordStart arrives.
	 */
	final boolean processAudioRecordStart() {
		boolean started = false;
		if (isStatus(RecorderStatus.idle)) {
			Utils.debug("[AUDIOHELPER] processRecordStart");
			analyticsUtils.addSingleEvent("voice_click_count");
			isRecordMax = false;
			setRecorderStatus(RecorderStatus.starting);
			setTrashLayoutVisible(true);
			// 初始化值
			micView.setVisibility(View.VISIBLE);
			relativeTrash.setVisibility(View.GONE);

			// The name is the audio cache directory plus the current time in ms plus ".audio"; the
			// same string keys the blocks in fileSendManager and their removal on cancel.
			final String audioFileName = fileHandler
					.getCacheDirByType(IFileHandler.CacheDir.AUDIO) + System.currentTimeMillis()
					+ ".audio";
			audioRecorder.startRecord(audioFileName, new AudioRecordListener() {
				// Non-final blocks get ids counting up from 2, and the block flagged isFileEnd is
				// always sent with id 1; for three chunks and then the end, the ids are 2, 3, 4
				// and then 1.
				private int blockId = 2;

				@Override
				public void onVolumeChanged(int volume) {
					changeMicViewByVolume(volume);
				}

				@Override
				public void onRecordData(byte[] data, int len,
						boolean isFileEnd) {
					if (data != null) {
						Utils.debugFormat(
								"[AudioRecorderView] videoMsgData data: %d,isFileHeader:%s",
								len, isFileEnd ? "true" : "false");
						fileSendManager.uploadFileBlock(audioFileName, data, len,
								isFileEnd, isFileEnd ? 1 : blockId++);
					}
				}

				@Override
				public void onRecordProgress(int msRecord) {
					// Progress is drawn only while recording; if a release has already marked the
					// state canceling, the next progress tick stops the recording as canceled.
					if (recorderStatus == RecorderStatus.recording) {
						setVoiceProgress(msRecord);
					}
					if (isStatus(RecorderStatus.canceling)) {
						Utils.debug("Audio: stopping in recording");
						setRecorderStatus(RecorderStatus.stoping);
						stopRecordDelay(true);
					}
				}

				@Override
				public void onRecordFail() {
					// On failure the helper stops listening to camera audio and returns to idle;
					// no message is sent.
					cameraHandler.removeAudioListener(AudioRecordHelper.this);
					setRecorderStatus(RecorderStatus.idle);
					Utils.debug("startRecord : onRecordFail");
				}

				@Override
				public void onRecordOver() {
					// Hides the trash area, stops camera audio callbacks, hands the file on after
					// the length and file checks, and only then returns to idle so a new press can
					// start.
					Utils.debug("[AUDIOHELPER] startRecord : onRecordOver");
					setTrashLayoutVisible(false);
					resetTranshView();
					cameraHandler
							.removeAudioListener(AudioRecordHelper.this);
					sendAudioMessage();
					setRecorderStatus(RecorderStatus.idle);
				}

				@Override
				public void onRecordStart() {
					// Registers for camera audio levels (see audioDB). If the user already
					// released while the recorder was still starting, the recording is stopped as
					// canceled instead of entering recording.
					cameraHandler
							.addAudioListenser(AudioRecordHelper.this);
					if (!isStatus(RecorderStatus.stoping)
							&& !isStatus(RecorderStatus.canceling)) {
						setRecorderStatus(RecorderStatus.recording);
					} else {
						Utils.debug("startRecord : onRecordStart stopRecordDelay");
						setRecorderStatus(RecorderStatus.stoping);
						stopRecordDelay(true);
					}

					Utils.debug("startRecord : onRecordStart");
				}
			});
			started = true;
		}
		return started;
	}

	@UiThread
	void changeMicViewByVolume(int volume) {
		if (micView != null) {
			micView.changeProgress(volume);
		}
	}

	/**
	 * 设置显示语音条长度的view
	 */
	void setVoiceProgress(int value) {
		// Maps elapsed ms onto a 60-second bar: getMax() * value / 60 / 1000. With a max of 100
		// and 15000 ms, 100 * 15000 / 60 / 1000 = 25. Multiplying first keeps the integer division
		// from dropping to 0, and the result is not clamped past 60 s.
		if (apvProgress != null) {
			apvProgress.setProgress(apvProgress.getMax()
					* value / 60 / 1000);
		}
	}

	@UiThread
	void setTrashLayoutVisible(boolean show) {
		// Acts only when the popup exists and the visibility would change: it skips show when the
		// trash is already visible and hide when it is already not visible.
		if (audioRecordWindowContainer != null
				&& !(show && trashCotainer.getVisibility() == View.VISIBLE)
				&& !(!show && trashCotainer.getVisibility() != View.VISIBLE)) {
			Utils.debug("[AUDIOHELPER] setTrashLayoutVisible " + show);
			float fromAlpha = show ? 0f : 1f;
			float toAlpha = show ? 1f : 0f;
			// Running fades are cancelled so that an old fade does not overlap the new one.
			if (fadeAnim1 != null) {
				fadeAnim1.cancel();
			}

			if (fadeAnim2 != null) {
				fadeAnim2.cancel();
			}

			if (show) {
				trashCotainer.setVisibility(View.VISIBLE);
				apvProgress.setVisibility(View.VISIBLE);
			} else {
				trashCotainer.setVisibility(View.GONE);
				apvProgress.setVisibility(View.GONE);
			}
			fadeAnim1 = new AlphaAnimation(fromAlpha, toAlpha);
			fadeAnim1.setDuration(300);
			trashCotainer.startAnimation(fadeAnim1);

			fadeAnim2 = new AlphaAnimation(fromAlpha, toAlpha);
			fadeAnim2.setDuration(300);
			apvProgress.startAnimation(fadeAnim2);

		}
	}

	private void sendAudioMessage() {

		// A duration under 500 ms only shows the too-short tip; otherwise the length is logged to
		// analytics and the path must be non-empty and exist on disk before it is handed on, or a
		// failure toast appears.
		if (isRecordTooShort()) {
			showAudioTooShortTips();
		} else {
			analyticsUtils.addSingleEvent("voice_message_succ_count");
			int duration = audioRecorder.getAudioDuration();
			analyticsUtils.addEvent("voice_time", null, duration);
			String audioPath = audioRecorder.getRecordingFile();
			if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
				Utils.debug("[AUDIOHELPER] Record audio path is null");
				mainApp.toast(R.string.tips_audio_record_failed_1);
			} else {
				sendAudioMessage(duration, audioPath);
			}
		}
	}

	protected void sendAudioMessage(int duration, String audioPath) {
		// With no listener set, the finished recording is dropped.
		if (onAudioRecordedListener != null) {
			onAudioRecordedListener.onAudioRecorded(duration, audioPath);
		}
	}

	/**
	 * Runs on the calling thread, unlike stopRecord(boolean); on cancel it also removes the blocks
	 * queued under the current recording file.
	 */
	void stopRecordDelay(boolean canceled) {
		audioRecorder.stopRecord(canceled);
		if (canceled) {
			fileSendManager.removeFileBlock(audioRecorder.getRecordingFile());
		}
	}

	final void moveViewWithFinger(float rawX, float rawY) {
		// Ignored while idle. Above the button's top edge the mic is hidden, the trash shown and
		// the cover opened; below it the cover closes only if it had finished opening.
		if (getRecorderStatus() != RecorderStatus.idle) {
			boolean isShowDeleteTip = isInDeleteTipArea(rawY);
			micView.setVisibility(isShowDeleteTip ? View.GONE : View.VISIBLE);
			relativeTrash
					.setVisibility(isShowDeleteTip ? View.VISIBLE : View.GONE);
			tvTrashTip.setText(isShowDeleteTip ? R.string.trash_open_cover
					: R.string.trash_close);
			if (isShowDeleteTip || openCount != 0) {
				if (isShowDeleteTip) {
					openCover();
				} else {
					closeCover();
				}
			}
		}
	}

	private void openCover() {
		// Opens only when closed and not already opening. openCount is set at the end of the
		// animation, so moving back down mid-animation does not start a close, because closeCover
		// needs openCount != 0.
		if (openCount == 0 && !isAnimationingOpen) {
			Animation cover_open = AnimationUtils.loadAnimation(
					audioRecordButton.getContext(), R.anim.cover_open);
			cover_open.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationingOpen = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					openCount = 1;
					isAnimationingOpen = false;
				}
			});
			ivCover.startAnimation(cover_open);
		}
	}

	private void closeCover() {
		if (openCount != 0 && !isAnimationingClose) {
			Animation cover_close = AnimationUtils.loadAnimation(
					audioRecordButton.getContext(), R.anim.cover_close);
			cover_close.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationingClose = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					openCount = 0;
					isAnimationingClose = false;
				}
			});
			ivCover.startAnimation(cover_close);
		}
	}

	/**
	 * Idle or already stoping: nothing to do. Starting: the state becomes canceling and
	 * onRecordStart or onRecordProgress stops it. Otherwise the state becomes stoping; a release
	 * in the delete area cancels and drops the blocks, and a release elsewhere stops in the
	 * background, canceled when under 1000 ms were recorded.
	 */
	final void processAudioRecordEnd(float rawX, float rawY) {
		Utils.debug("[AUDIOHELPER] Audio: recorder status:" + recorderStatus);
		setTrashLayoutVisible(false);
		// 关闭录音窗口，发起录音
		if (isStatus(RecorderStatus.idle)
				|| isStatus(RecorderStatus.stoping)) {
			return;
		}
		if (isStatus(RecorderStatus.starting)) {
			setRecorderStatus(RecorderStatus.canceling);
		} else {
			if (openCount == 1) {
				isCancelAudio = true;
			}
			openCount = 0;
			stopRecord();
			if (isInDeleteTipArea((int) rawY)) {
				stopRecordDelay(true);
			} else {
				boolean isRecordTooShort = isRecordingTooShort();
				if (isRecordTooShort) {
					showAudioTooShortTips();
				}
				stopRecord(isRecordTooShort);
			}
		}
	}

	@UiThread
	void showAudioTooShortTips() {
		showRecordAlertTips(R.string.tips_audio_record_failed);
	}

	private boolean isRecordingTooShort() {
		// Checked on release with a 1000 ms threshold; the 500 ms check in isRecordTooShort runs
		// later, when the recorder reports it is over.
		return audioRecorder.getAudioRecordedMs() < 1000;
	}

	private boolean isRecordTooShort() {
		Utils.debug("[AUDIOHELPER] Audio: recorder durations:"
				+ audioRecorder.getAudioDurationMs());
		return audioRecorder.getAudioDurationMs() < 500;
	}

	private boolean isInDeleteTipArea(float rawY) {
		// Screen y grows downward, so any point above the button's top edge counts as the delete
		// area.
		return rawY < locations[1];
	}

	private void stopRecord() {
		// Only changes the state; the recorder itself is stopped by stopRecord(boolean).
		if (recorderStatus == RecorderStatus.recording || recorderStatus == RecorderStatus.starting) {
			setRecorderStatus(RecorderStatus.stoping);
		}
	}

	@Override
	@Background
	public void stopRecord(boolean canceled) {
		// Marked @Background, so the subclass runs this off the UI thread.
		audioRecorder.stopRecord(canceled);
	}

	final void showAudioRecordStateWindow() {
		Utils.debug("[AUDIOHELPER] showAudioRecordStateWindow");
		// The views are built once per popup and rebuilt after a dismiss; the popup covers the
		// whole screen size reported by the config.
		if (audioRecordWindow == null) {
			View view = layoutInflater.inflate(
					R.layout.layout_audio_record_state_view, null);
			view.setOnClickListener(null);
			view.setClickable(false);
			audioRecordWindowContainer = (RelativeLayout) view;
			alertContainer = (RelativeLayout) view.findViewById(R.id.id_alert_container);
			trashCotainer = (RelativeLayout) view.findViewById(R.id.rl_trash_container);

			micView = (MicView) view.findViewById(R.id.micview);
			relativeTrash = (RelativeLayout) view.findViewById(R.id.relative_trash);
			tvTrashTip = (TextView) view.findViewById(R.id.tv_trash_tip);
			apvProgress = (AudioProgressView) view.findViewById(R.id.apv_progress);
			ivCover = (ImageView) view.findViewById(R.id.img_transh_cover);
			audioRecordWindow = new PopupWindow(view, config.getScreenWidth(),
					config.getScreenHeight());
		}

		// Shown only when it is not already showing and the button is attached to a window,
		// because showAtLocation needs the anchor's window token.
		if (!audioRecordWindow.isShowing()
				&& audioRecordButton.getWindowToken() != null) {
			audioRecordWindow.showAtLocation(audioRecordButton, Gravity.NO_GRAVITY,
					0, 0);
			// Makes the popup ignore touches so the gesture keeps going to the button. If the
			// content view's params cannot be used as window params, its parent view is tried
			// instead.
			try {
				setWindowNonTouchable(audioRecordWindowContainer);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					View windowDecor = (View) audioRecordWindowContainer.getParent();
					setWindowNonTouchable(windowDecor);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void setWindowNonTouchable(View rootView) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) rootView.getLayoutParams();
		// OR adds FLAG_NOT_TOUCHABLE and keeps the existing flags; updateViewLayout applies the
		// change to the window that is already showing.
		lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowManager.updateViewLayout(rootView, lp);
	}

	@Override
	public void dismissAudioRecordStateWindow() {
		if (audioRecordWindow != null && audioRecordWindow.isShowing()) {
			// Nulling the window makes the next show inflate fresh views; the recorder listener is
			// released even when no window was showing.
			audioRecordWindow.dismiss();
			audioRecordWindow = null;
		}

		audioRecorder.releaseAudioRecordListener();
	}

	public boolean isStatus(RecorderStatus status) {
		return status == recorderStatus;
	}

	@Override
	public boolean isAudioRecording() {
		return audioRecorder.isRecording();
	}

	/**
	 * Synchronized so that reads and writes made through these accessors from the recorder
	 * callback threads and the UI thread see a consistent value.
	 */
	public synchronized RecorderStatus getRecorderStatus() {
		return recorderStatus;
	}

	public synchronized void setRecorderStatus(RecorderStatus recorderStatus) {
		Utils.debugFormat("[AUDIOHELPER] set recorder status: %s", recorderStatus);
		this.recorderStatus = recorderStatus;
	}

	@Override
	public void audioIsWind(boolean isAudioWind) {
	}

	@Override
	public void audioDB(int db) {
		// Camera audio levels drive the same mic view as the recorder's own volume callback.
		changeMicViewByVolume(db);
	}

	@Override
	public void audioNotification(int type) {
		
	}

}
