/*
 * Stores the ten SystemSP values in a private preferences file named SystemSP, mixing booleans,
 * ints, a string and longs. Each value has a getter that reads its key with a fallback, and an
 * editor method from edit() that writes the same key. The key strings and value types in both
 * places must agree, or a written value is not read back.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SystemSP_ extends SharedPreferencesHelper {
	

	/**
	 * getSharedPreferences returns the one instance the platform keeps per name, so several
	 * SystemSP_ objects share the same cached values.
	 */
	public SystemSP_(Context context) {
		super(context.getSharedPreferences("SystemSP", Context.MODE_PRIVATE));
	}
	
	/**
	 * Every edit() call makes a fresh editor, and values put on it stay staged until that editor
	 * is applied.
	 */
	public static final class SystemSPEditor_ extends EditorHelper<SystemSPEditor_> {
		
		SystemSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<SystemSPEditor_> serverContactLoaded() {
			return booleanField("serverContactLoaded");
		}

		public BooleanPrefEditorField<SystemSPEditor_> useHttps() {
			return booleanField("useHttps");
		}

		public BooleanPrefEditorField<SystemSPEditor_> needUpdateSecretary() {
			return booleanField("needUpdateSecretary");
		}

		public IntPrefEditorField<SystemSPEditor_> lastRecordTab() {
			return intField("lastRecordTab");
		}

		public IntPrefEditorField<SystemSPEditor_> lastShareRecordTab() {
			return intField("lastShareRecordTab");
		}

		public StringPrefEditorField<SystemSPEditor_> lastFaceAvatarPath() {
			return stringField("lastFaceAvatarPath");
		}
		
		public LongPrefEditorField<SystemSPEditor_> lastCacheClearTime() {
			return longField("lastCacheClearTime");
		}
		
		public BooleanPrefEditorField<SystemSPEditor_> isRecordingBurn() {
			return booleanField("isRecordingBurn");
		}

		public BooleanPrefEditorField<SystemSPEditor_> pinyinUpdateOver() {
			return booleanField("pinyinUpdateOver");
		}

		public LongPrefEditorField<SystemSPEditor_> lastShowAdTime() {
			return longField("lastShowAdTime");
		}
	}

	public SystemSPEditor_ edit() {
		return new SystemSPEditor_(getSharedPreferences());
	}

	public BooleanPrefField serverContactLoaded() {
		return booleanField("serverContactLoaded", false);
	}

	public BooleanPrefField useHttps() {
		// The only getter here that falls back to true. Every other flag reads false until it is
		// written.
		return booleanField("useHttps", true);
	}

	public BooleanPrefField needUpdateSecretary() {
		return booleanField("needUpdateSecretary", false);
	}

	public IntPrefField lastRecordTab() {
		// Reads 0 when no tab index has been stored, so this cannot be told apart from a stored 0.
		return intField("lastRecordTab", 0);
	}

	public IntPrefField lastShareRecordTab() {
		return intField("lastShareRecordTab", 0);
	}

	public StringPrefField lastFaceAvatarPath() {
		// Returns an empty string, not null, when no path is stored.
		return stringField("lastFaceAvatarPath", "");
	}
	
	public LongPrefField lastCacheClearTime() {
		// 0l is a long literal with a lowercase suffix, so an absent key reads as 0.
		return longField("lastCacheClearTime", 0l);
	}

	public BooleanPrefField isRecordingBurn() {
		return booleanField("isRecordingBurn", false);
	}

	public BooleanPrefField pinyinUpdateOver() {
		return booleanField("pinyinUpdateOver", false);
	}

	public LongPrefField lastShowAdTime() {
		return longField("lastShowAdTime", 0l);
	}

}
