/*
 * Builds the single MessageManager and fills its injected fields. getInstance_ and newInstance_
 * return one static instance created from the application context. init_ then assigns the app and
 * fetches the DB handler, send actions, JSON utils and system status singletons, passing this
 * instance along. The IM service is not set here, so setIMService still has to be called.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.MessageSendActions_;
import me.torrenor.mobilecg.util.JsonUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessageManager_ extends MessageManager {

	private Context context_;
	private Object view_;
	private static MessageManager_ instance_;

	private MessageManager_(Context context, Object view) {
		// Only the application context is kept, so the singleton never holds a shorter-lived
		// context.
		context_ = context.getApplicationContext();
		view_ = null;
	}

	public static MessageManager_ getInstance_(Context context, Object view) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
			newInstance_(context);
			instance_ = newInstance_(context);
		}
		return instance_;
	}

	public static synchronized MessageManager_ newInstance_(Context context) {
		if (instance_ == null) {
			instance_ = new MessageManager_(context.getApplicationContext(), null);
			instance_.init_();
		}
		return instance_;
	}

	private void init_() {
		app = MainApp_.getInstance();
		dbHandler = DBHandler_.getInstance_(context_, this);
		messageHandler = MessageSendActions_.getInstance_(context_, this);
		jsonUtils = JsonUtils_.getInstance_(context_, this);
		systemStatus = SystemStatus_.getInstance_(context_, this);
	}

	public static MessageManager_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

}
