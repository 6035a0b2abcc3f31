/*
 * Reads and writes the four ScreenSP sizes as ints in a private preferences file named ScreenSP.
 * Getters fall back to 0 for any key not yet stored. The editor from edit() stages new sizes,
 * which are kept once it is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class ScreenSP_ extends SharedPreferencesHelper {
	

	public ScreenSP_(Context context) {
		super(context.getSharedPreferences("ScreenSP", Context.MODE_PRIVATE));
	}
	
	public static final class ScreenSPEditor_ extends EditorHelper<ScreenSPEditor_> {
		
		ScreenSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public IntPrefEditorField<ScreenSPEditor_> width() {
			return intField("width");
		}

		public IntPrefEditorField<ScreenSPEditor_> height() {
			return intField("height");
		}

		public IntPrefEditorField<ScreenSPEditor_> virtualKeyHeight() {
			return intField("virtualKeyHeight");
		}

		public IntPrefEditorField<ScreenSPEditor_> statusBarHeight() {
			return intField("statusBarHeight");
		}
		
	}

	public ScreenSPEditor_ edit() {
		return new ScreenSPEditor_(getSharedPreferences());
	}

	public IntPrefField width() {
		// Returns 0 before any width is written, so an unset size looks the same as a stored 0.
		// Code that divides or scales by it must check for 0 first.
		return intField("width", 0);
	}

	public IntPrefField height() {
		return intField("height", 0);
	}

	public IntPrefField virtualKeyHeight() {
		return intField("virtualKeyHeight", 0);
	}

	public IntPrefField statusBarHeight() {
		return intField("statusBarHeight", 0);
	}

}
