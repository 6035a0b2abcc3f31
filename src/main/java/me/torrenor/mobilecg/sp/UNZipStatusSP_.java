/*
 * Keeps the UNZipStatusSP values in a private preferences file named UNZipStatusSP. Getters read
 * each key with the same fallback the interface declares, including the non-empty strings for the
 * two versions. The editor from edit() stages new values for those keys until it is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class UNZipStatusSP_ extends SharedPreferencesHelper {
	

	public UNZipStatusSP_(Context context) {
		super(context.getSharedPreferences("UNZipStatusSP", Context.MODE_PRIVATE));
	}
	
	public static final class UNZipStatusSPEditor_ extends EditorHelper<UNZipStatusSPEditor_> {
		
		UNZipStatusSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<UNZipStatusSPEditor_> needUnzipEmoji() {
			return booleanField("needUnzipEmoji");
		}

		public StringPrefEditorField<UNZipStatusSPEditor_> zipVersion() {
			return stringField("zipVersion");
		}

		public StringPrefEditorField<UNZipStatusSPEditor_> unzipCountryDBVersion() {
			return stringField("unzipCountryDBVersion");
		}

		public IntPrefEditorField<UNZipStatusSPEditor_> emojiVersion() {
			return intField("emojiVersion");
		}
		
	}

	public UNZipStatusSPEditor_ edit() {
		return new UNZipStatusSPEditor_(getSharedPreferences());
	}

	public BooleanPrefField needUnzipEmoji() {
		// Reads true until false is stored, so a fresh store reports needUnzipEmoji as true.
		return booleanField("needUnzipEmoji", true);
	}

	public StringPrefField zipVersion() {
		// An absent zipVersion reads as the literal "frist". A check for the unset case must
		// compare against that exact string.
		return stringField("zipVersion", "frist");
	}

	public StringPrefField unzipCountryDBVersion() {
		// Falls back to "default" rather than an empty string.
		return stringField("unzipCountryDBVersion", "default");
	}

	public IntPrefField emojiVersion() {
		return intField("emojiVersion", 0);
	}

}
