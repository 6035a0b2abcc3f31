/*
 * Keeps the four OneTimeSP flags in a private preferences file named OneTimeSP. Getters read a
 * flag and fall back to true while its key is absent. The editor from edit() stages new values and
 * stores them together when applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class OneTimeSP_ extends SharedPreferencesHelper {
	

	public OneTimeSP_(Context context) {
		super(context.getSharedPreferences("OneTimeSP", Context.MODE_PRIVATE));
	}
	
	/**
	 * Editor methods return fields typed on this editor, so puts can be chained, for example
	 * edit().gameStartTip().put(false) and then apply().
	 */
	public static final class OneTimeSPEditor_ extends EditorHelper<OneTimeSPEditor_> {
		
		OneTimeSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<OneTimeSPEditor_> mainJumpSettingTip() {
			return booleanField("mainJumpSettingTip");
		}

		public BooleanPrefEditorField<OneTimeSPEditor_> mainJumpSwitchTip() {
			return booleanField("mainJumpSwitchTip");
		}

		public BooleanPrefEditorField<OneTimeSPEditor_> liveFullscreenTip() {
			return booleanField("liveFullscreenTip");
		}

		public BooleanPrefEditorField<OneTimeSPEditor_> gameStartTip() {
			return booleanField("gameStartTip");
		}
		
	}

	public OneTimeSPEditor_ edit() {
		return new OneTimeSPEditor_(getSharedPreferences());
	}

	public BooleanPrefField mainJumpSettingTip() {
		// With no stored value this reads true, and only a stored false changes it. Removing the
		// key brings back true.
		return booleanField("mainJumpSettingTip", true);
	}

	public BooleanPrefField mainJumpSwitchTip() {
		return booleanField("mainJumpSwitchTip", true);
	}

	public BooleanPrefField liveFullscreenTip() {
		return booleanField("liveFullscreenTip", true);
	}

	public BooleanPrefField gameStartTip() {
		return booleanField("gameStartTip", true);
	}

}
