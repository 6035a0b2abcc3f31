/*
 * Keeps the SettingSP values, three booleans and two longs, in a private preferences file named
 * SettingSP. Getters read each key with the same default the interface declares. Writes go through
 * the editor from edit(), whose staged values reach the file when the editor is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class SettingSP_ extends SharedPreferencesHelper {
	

	public SettingSP_(Context context) {
		super(context.getSharedPreferences("SettingSP", Context.MODE_PRIVATE));
	}
	
	/**
	 * The constructor is package-private, so code outside this package can only get an editor
	 * through edit().
	 */
	public static final class SettingSPEditor_ extends EditorHelper<SettingSPEditor_> {
		
		SettingSPEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<SettingSPEditor_> showBottomMore() {
			return booleanField("showBottomMore");
		}

		public BooleanPrefEditorField<SettingSPEditor_> showPermissionView() {
			return booleanField("showPermissionView");
		}

		public BooleanPrefEditorField<SettingSPEditor_> showMainGuide() {
			return booleanField("showMainGuide");
		}

		public LongPrefEditorField<SettingSPEditor_> analyticsDatasUploadTime() {
			return longField("analyticsDatasUploadTime");
		}

		public LongPrefEditorField<SettingSPEditor_> checkMayKnowFriendTime() {
			return longField("checkMayKnowFriendTime");
		}
	}

	public SettingSPEditor_ edit() {
		return new SettingSPEditor_(getSharedPreferences());
	}

	public BooleanPrefField showBottomMore() {
		// Reads true until false is stored under showBottomMore.
		return booleanField("showBottomMore", true);
	}

	public BooleanPrefField showPermissionView() {
		return booleanField("showPermissionView", true);
	}

	public BooleanPrefField showMainGuide() {
		return booleanField("showMainGuide", true);
	}

	public LongPrefField analyticsDatasUploadTime() {
		// Reads 0L while the key is absent. If another writer stores a non-long value under this
		// key, the platform's getLong throws ClassCastException.
		return longField("analyticsDatasUploadTime", 0L);
	}

	public LongPrefField checkMayKnowFriendTime() {
		return longField("checkMayKnowFriendTime", 0L);
	}
}
