/*
 * Stores the LangSP values in a private preferences file named LangSP, with getters for reading
 * and an editor from edit() for writing. Each key string appears twice, once in the editor and
 * once in the getter. Both must match exactly, or written values will not be read back.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class LangSP_ extends SharedPreferencesHelper {
	

	public LangSP_(Context context) {
		super(context.getSharedPreferences("LangSP", Context.MODE_PRIVATE));
	}
	
	/**
	 * Each edit() call builds a new editor, so values put on one editor stay staged there until
	 * that editor is applied.
	 */
	public static final class LangSPEditor_ extends EditorHelper<LangSPEditor_> {
		
		LangSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public StringPrefEditorField<LangSPEditor_> selectedLanguage() {
			return stringField("selectedLanguage");
		}

		public StringPrefEditorField<LangSPEditor_> selectedLanguageCountry() {
			return stringField("selectedLanguageCountry");
		}

		public BooleanPrefEditorField<LangSPEditor_> localeChanged() {
			return booleanField("localeChanged");
		}

		public StringPrefEditorField<LangSPEditor_> lastLanguage() {
			return stringField("lastLanguage");
		}

		public StringPrefEditorField<LangSPEditor_> lastLanguageCountry() {
			return stringField("lastLanguageCountry");
		}
		
	}

	public LangSPEditor_ edit() {
		return new LangSPEditor_(getSharedPreferences());
	}

	public StringPrefField selectedLanguage() {
		// A key that was never written reads as an empty string, not null.
		return stringField("selectedLanguage", "");
	}

	public StringPrefField selectedLanguageCountry() {
		return stringField("selectedLanguageCountry", "");
	}

	/**
	 * An absent key reads as false, so a fresh store reports no locale change until something
	 * writes true.
	 */
	public BooleanPrefField localeChanged() {
		return booleanField("localeChanged", false);
	}

	public StringPrefField lastLanguage() {
		return stringField("lastLanguage", "");
	}

	public StringPrefField lastLanguageCountry() {
		return stringField("lastLanguageCountry", "");
	}

}
