/*
 * Reads and writes the FacebookSP values in a private preferences file named FacebookSP, using the
 * same keys and defaults the interface declares. Reads go through the getter methods. Writes go
 * through an editor from edit(), whose fields stage values that are stored when that editor is
 * applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class FacebookSP_ extends SharedPreferencesHelper {
	

	public FacebookSP_(Context context) {
		// MODE_PRIVATE keeps the file to this app. The platform gives every caller in the process
		// the same instance for one name, so separate helpers see each other's writes.
		super(context.getSharedPreferences("FacebookSP", Context.MODE_PRIVATE));
	}
	
	public static final class FacebookSPEditor_ extends EditorHelper<FacebookSPEditor_> {
		
		FacebookSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public StringPrefEditorField<FacebookSPEditor_> userId() {
			return stringField("userId");
		}

		public StringPrefEditorField<FacebookSPEditor_> token() {
			return stringField("token");
		}

		public LongPrefEditorField<FacebookSPEditor_> expireTime() {
			return longField("expireTime");
		}
		
	}

	public FacebookSPEditor_ edit() {
		return new FacebookSPEditor_(getSharedPreferences());
	}

	public StringPrefField userId() {
		return stringField("userId", "");
	}

	public StringPrefField token() {
		return stringField("token", "");
	}

	public LongPrefField expireTime() {
		return longField("expireTime", 0L);
	}

}
