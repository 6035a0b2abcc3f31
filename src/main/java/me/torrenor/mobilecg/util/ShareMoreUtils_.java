/*
 * Wires ShareMoreUtils by hand: init_ fills in the clipboard manager from context_, the app
 * singleton, the context and a new AnalyticsUtils_ bean. rebind runs init_ again, so all four are
 * reassigned for the new context.
 */
package me.torrenor.mobilecg.util;

import android.content.ClipboardManager;
import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class ShareMoreUtils_ extends ShareMoreUtils {
	private Context context_;
	private Object view_;

	private ShareMoreUtils_(Context context, Object view) {
		context_ = context;
		view_ = view;
		init_();
	}

	public static ShareMoreUtils_ getInstance_(Context context, Object view) {
		return new ShareMoreUtils_(context, view);
	}

	public static ShareMoreUtils_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	private void init_() {

		this.cmanager = (ClipboardManager) context_
				.getSystemService(Context.CLIPBOARD_SERVICE);
		this.app = MainApp_.getInstance();

		this.context = context_;

		analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
	}

	public void rebind(Context context) {
		context_ = context;

		init_();
	}

}
