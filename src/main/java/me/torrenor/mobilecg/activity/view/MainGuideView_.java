/*
 * Builds MainGuideView objects that hold a context and an optional root fragment, and fills the
 * config bean from ConfigHandler_. rebind swaps in a new context and fetches config again.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;

public class MainGuideView_ extends MainGuideView {

	private Context context_;
	private Object rootFragment_;

    private MainGuideView_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}
	
	/**
	 * Returns a new instance on every call; nothing is shared between callers.
	 */
	public static MainGuideView_ getInstance_(Context context, Object rootFragment) {
		return new MainGuideView_(context, rootFragment);
	}

	public static MainGuideView_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	private void init_() {
        config = ConfigHandler_.getInstance_(context_, this);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

    
}
