/*
 * Builds the single MissCallNotificationHandler and runs its two background methods off the
 * caller's thread. init_ looks up the power and alarm services from the application context and
 * fetches the app, DB handler and notification singletons. It then calls afterInject, so the alarm
 * list loads only once the DB handler exists. sendMissCallNotification and
 * cancelMissCallNotification wrap the parent's method in a BackgroundExecutor task and return at
 * once. A throwable raised in that task goes to the default uncaught exception handler.
 */
package me.torrenor.mobilecg.handler;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.NotifyUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MissCallNotificationHandler_ extends MissCallNotificationHandler {

	private Context context_;
	private Object view_;
	private static MissCallNotificationHandler_ instance_;

	private MissCallNotificationHandler_(Context context, Object view) {
		context_ = context.getApplicationContext();
		view_ = null;
	}

	public static synchronized MissCallNotificationHandler_ getInstance_(Context context, Object view) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
			newInstance_(context);
			instance_ = newInstance_(context);
		}
		return instance_;
	}

	public static synchronized MissCallNotificationHandler_ newInstance_(
			Context context) {
		if (instance_ == null) {
			instance_ = new MissCallNotificationHandler_(
					context.getApplicationContext(), null);
			instance_.init_();
		}
		return instance_;
	}

	private void init_() {
		powerManager = (PowerManager) context_.getSystemService(
				Context.POWER_SERVICE);
		alarmMgr = (AlarmManager) context_
				.getSystemService(Context.ALARM_SERVICE);
		app = MainApp_.getInstance();
		dbHandler = DBHandler_.getInstance_(context_, this);
		notifyUtils = NotifyUtils_.getInstance_(context_, this);
		// Must stay last: afterInject reads dbHandler, which is still null before the line above.
		afterInject();
	}

	public static MissCallNotificationHandler_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	public void sendMissCallNotification() {
		final org.androidannotations.api.BackgroundExecutor.Task task_ = new org.androidannotations.api.BackgroundExecutor.Task(
				"", 0, "") {
			public void execute() {
				try {
					MissCallNotificationHandler_.super
							.sendMissCallNotification();
				} catch (Throwable e) {
					// Reports the failure as an uncaught exception of the worker thread instead of
					// swallowing it.
					java.lang.Thread
							.getDefaultUncaughtExceptionHandler()
							.uncaughtException(
									java.lang.Thread.currentThread(), e);
				}
			}
		};
		org.androidannotations.api.BackgroundExecutor.execute(task_);
	}

	public void cancelMissCallNotification() {
		final org.androidannotations.api.BackgroundExecutor.Task task_ = new org.androidannotations.api.BackgroundExecutor.Task(
				"", 0, "") {
			public void execute() {
				try {
					MissCallNotificationHandler_.super
							.cancelMissCallNotification();
				} catch (Throwable e) {
					java.lang.Thread
							.getDefaultUncaughtExceptionHandler()
							.uncaughtException(
									java.lang.Thread.currentThread(), e);
				}
			}
		};
		org.androidannotations.api.BackgroundExecutor.execute(task_);
	}

}
