/*
 * Does the injection for GroupVideoActorAdapter. Each getInstance_ call builds a new adapter and
 * stores the context, then init_ copies that context into the parent and calls afterInject.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class GroupVideoActorAdapter_
        extends GroupVideoActorAdapter {

	private Context context_;
	private Object view_;

	private GroupVideoActorAdapter_(Context context, Object view) {
		context_ = context;
		view_ = view;
		init_();
	}

	public static GroupVideoActorAdapter_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	public static GroupVideoActorAdapter_ getInstance_(Context context, Object view) {
		return new GroupVideoActorAdapter_(context, view);
	}

	private void init_() {
		context = context_;
		afterInject();
	}

	/**
	 * Runs init_ again, so afterInject replaces the list with an empty one and builds a new
	 * inflater.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
