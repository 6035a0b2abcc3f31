/*
 * Subclass that fills the injected fields. init_ sets context from the given Context and builds
 * dbHandler, passing this adapter. init_ runs at construction through getInstance_ and again in
 * rebind when the Context changes.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;

public class ContactsListNoFromAdapter_ extends ContactsListNoFromAdapter {
	private Context context_;
	private Object view_;

	private ContactsListNoFromAdapter_(Context context, Object viewHier) {
		context_ = context;
		view_ = viewHier;
		init_();
	}

	public static ContactsListNoFromAdapter_ getInstance_(Context context,
			Object viewHier) {
		return new ContactsListNoFromAdapter_(context, viewHier);
	}

	public static ContactsListNoFromAdapter_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	private void init_() {
		context = context_;
		dbHandler = DBHandler_.getInstance_(context_, this);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
