/*
 * Subclass that supplies the helper's dependencies and thread routing. init_ fills the annotated
 * fields with instances bound to the current context; methods marked for the UI thread are
 * re-posted to a main-looper Handler (delayToHideRecordTips after 1000 ms), and
 * stopRecord(boolean) runs on BackgroundExecutor. Instances come from getInstance_, and rebind
 * swaps the context and recreates every dependency.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.FileSendManager_;
import me.torrenor.mobilecg.handler.AudioRecorder_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.BackgroundExecutor;

public class AudioRecordHelper_ extends AudioRecordHelper {
	
	private Context context_;
	private Object view_;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread makes the
	 * call.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());
	
	private AudioRecordHelper_(Context context, Object view) {
		super();
		context_ = context;
		view_ = view;
		init_();
	}

	public static AudioRecordHelper_ getInstance_(Context context, Object view) {
		return new AudioRecordHelper_(context, view);
	}
	
	public static AudioRecordHelper_ getInstance_(Context context) {
		// Same as the two-argument factory, with no view.
		return getInstance_(context, null);
	}
	
	private void init_() {
		windowManager = ((WindowManager) context_.getSystemService(Context.WINDOW_SERVICE));
		mainApp = MainApp_.getInstance();
		cameraHandler = CameraHandler_.getInstance_(context_, this);
		voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
		analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
		audioRecorder = AudioRecorder_.getInstance_(context_, this);
		fileSendManager = FileSendManager_.getInstance_(context_, this);
		fileHandler = FileHandler_.getInstance_(context_, this);
		config = ConfigHandler_.getInstance_(context_, this);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void showAudioNeedLongPressTips() {
		// post always queues the work, even from the main thread, so the call returns before the
		// tip is shown.
		handler_.post(new Runnable() {
			
			@Override
			public void run() {
				AudioRecordHelper_.super.showAudioNeedLongPressTips();
			}
		});
	}

	public void setTrashLayoutVisible(final boolean show) {
		// Because this is queued, code that runs right after it in processAudioRecordStart changes
		// the mic and trash views before the fade starts.
		handler_.post(new Runnable() {
			
			@Override
			public void run() {
				AudioRecordHelper_.super.setTrashLayoutVisible(show);
			}
		});
	}

	public void showAudioTooShortTips() {
		handler_.post(new Runnable() {
			
			@Override
			public void run() {
				AudioRecordHelper_.super.showAudioTooShortTips();
			}
		});
	}

	public void changeMicViewByVolume(final int volume) {
		handler_.post(new Runnable() {
			
			@Override
			public void run() {
				AudioRecordHelper_.super.changeMicViewByVolume(volume);
			}
		});
	}

	public void delayToHideRecordTips() {
		// The one-second delay is what keeps each tip on screen before it is removed.
		handler_.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AudioRecordHelper_.super.delayToHideRecordTips();
			}
		}, 1000L);
	}

	public void stopRecord(final boolean canceled) {
		// Empty id, zero delay and empty serial; any throwable from the stop is forwarded to the
		// default uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					AudioRecordHelper_.super.stopRecord(canceled);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
