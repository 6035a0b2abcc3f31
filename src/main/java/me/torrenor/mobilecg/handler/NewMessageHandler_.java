/*
 * Subclass that supplies NewMessageHandler's dependencies and thread handling. init_ creates the
 * preferences, the application and the helper instances from the stored context. The UI-thread
 * methods are reposted to the main looper through handler_. delayHideOtherMessage is queued on
 * BackgroundExecutor with the id "hide_other_message" and a 5000 ms delay, which is the task the
 * parent's cancelAll targets.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.MessageSnapUtils_;

import org.androidannotations.api.BackgroundExecutor;

public class NewMessageHandler_ extends NewMessageHandler {
	private Context context_;
	private Object view_;
	private Handler handler_ = new Handler(Looper.getMainLooper());
	private NewMessageHandler_(Context context, Object view) {
		context_ = context;
		view_ = view;
		init_();
	}

	/**
	 * Each call builds a new instance, so state such as the popup window is not shared between
	 * callers.
	 */
	public static NewMessageHandler_ getInstance_(Context context, Object view) {
		return new NewMessageHandler_(context, view);
	}

	public static NewMessageHandler_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	private void init_() {
		userInfoSp = new UserInfoSP_(context_);
		app = MainApp_.getInstance();
		messageSnapUtils = MessageSnapUtils_.getInstance_(context_, this);
		faceUtils = FaceUtils_.getInstance_(context_, this);
		userHandler = UserHandler_.getInstance_(context_, this);
	}

	/**
	 * Replaces the context and rebuilds every dependency from it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void hideOtherMessage() {
		// Posting defers the work to a later turn of the main loop, even when called from the main
		// thread.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				NewMessageHandler_.super.hideOtherMessage();
			}
		});
	}

	@Override
	public void showOtherMessageWindow(final Activity activity,
			final ViewGroup layoutRoot) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				NewMessageHandler_.super.showOtherMessageWindow(activity,
						layoutRoot);
			}
		});
	}

	@Override
	public void delayHideOtherMessage() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(
				"hide_other_message", 5000, "") {
			@Override
			public void execute() {
				try {
					NewMessageHandler_.super.delayHideOtherMessage();
				} catch (Throwable e) {
					// Errors from the delayed hide go to the default uncaught exception handler
					// instead of staying on the executor thread.
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
