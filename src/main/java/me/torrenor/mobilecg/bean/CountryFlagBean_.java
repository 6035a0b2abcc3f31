/*
 * Creates CountryFlagBean instances through static getInstance_ factories. Each instance stores
 * its context and wires mFileHandler in init_. rebind swaps the context and rebuilds the handler.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.FileHandler_;

public class CountryFlagBean_ extends CountryFlagBean {
	private Context context_;
	private Object rootFragment_;

	public static CountryFlagBean_ getInstance_(Context context,
			Object rootFragment) {
		return new CountryFlagBean_(context, rootFragment);
	}

	private CountryFlagBean_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	/**
	 * Passes a null root fragment.
	 */
	public static CountryFlagBean_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	private void init_() {
		// Passes this bean as the handler's root object.
		mFileHandler = FileHandler_.getInstance_(context_, this);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
