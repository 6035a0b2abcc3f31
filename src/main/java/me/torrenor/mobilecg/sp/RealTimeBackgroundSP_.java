/*
 * Stores one on/off flag, "enable", in a private preferences file. The outer helper reads it and
 * the nested editor writes it, both through the SharedPreferences object opened in the
 * constructor.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Accessors over the private "RealTimeBackgroundSP" file. enable() falls back to true, like the
 * interface default.
 */
public class RealTimeBackgroundSP_
	extends SharedPreferencesHelper
{

	public RealTimeBackgroundSP_(Context context) {
		super(context.getSharedPreferences("RealTimeBackgroundSP", Context.MODE_PRIVATE));
	}

	/**
	 * A new editor each call. Write with edit().enable().put(false).apply().
	 */
	public RealTimeBackgroundSPEditor_ edit() {
		return new RealTimeBackgroundSPEditor_(getSharedPreferences());
	}

	public BooleanPrefField enable() {
		// The key string must match the editor's. Otherwise saved writes go unread and this keeps
		// returning true.
		return booleanField("enable", true);
	}

	public static final class RealTimeBackgroundSPEditor_
		extends EditorHelper<RealTimeBackgroundSPEditor_>
	{

		/**
		 * Package-private, so callers get editors only through edit(), which passes in the same
		 * preferences object.
		 */
		RealTimeBackgroundSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<RealTimeBackgroundSPEditor_> enable() {
			return booleanField("enable");
		}
	}

}
