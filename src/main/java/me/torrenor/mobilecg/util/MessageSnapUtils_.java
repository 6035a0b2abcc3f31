/*
 * Fills MessageSnapUtils' injected fields by hand. Each getInstance_ call creates a new object,
 * and init_ sets the preferences, context and helper beans from the given context.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.sp.UserInfoSP_;

public class MessageSnapUtils_ extends MessageSnapUtils {

	private Context context_;
	private Object rootFragment_;

	private MessageSnapUtils_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static MessageSnapUtils_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	public static MessageSnapUtils_ getInstance_(Context context,
			Object rootFragment) {
		return new MessageSnapUtils_(context, rootFragment);
	}

	private void init_() {
		userInfoSp = new UserInfoSP_(context_);
		context = context_;
		faceUtils = FaceUtils_.getInstance_(context_, this);
		jsonUtils = JsonUtils_.getInstance_(context_, this);
		timeUtils = TimeUtils_.getInstance_(context_, this);
	}

	/**
	 * This swaps in a new context and reruns init_, which creates fresh preference and helper
	 * instances bound to it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
