/*
 * Reads and writes the private "UserSettingSP" preference file for the two flags declared in
 * UserSettingSP, each true when absent. Reads use the outer accessors. Writes chain through the
 * editor from edit() and take effect when it is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class UserSettingSP_ extends SharedPreferencesHelper {

    public UserSettingSP_(Context context) {
        super(context.getSharedPreferences("UserSettingSP", Context.MODE_PRIVATE));
    }

    public UserSettingSPEditor_ edit() {
        return new UserSettingSPEditor_(getSharedPreferences());
    }

    /**
     * The stored key keeps this exact capitalization, and the editor must use the identical string
     * or its writes land under a different key.
     */
    public BooleanPrefField HoldCompareHintShow() {
        return booleanField("HoldCompareHintShow", true);
    }

    /**
     * Reads true when unset, so this flag starts on until something writes false.
     */
    public BooleanPrefField isLoudSpeaker() {
        return booleanField("isLoudSpeaker", true);
    }

    /**
     * The constructor is package-private, so code outside this package gets editors only through
     * edit().
     */
    public static final class UserSettingSPEditor_ extends EditorHelper<UserSettingSPEditor_> {

        UserSettingSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<UserSettingSPEditor_> HoldCompareHintShow() {
            return booleanField("HoldCompareHintShow");
        }

        public BooleanPrefEditorField<UserSettingSPEditor_> isLoudSpeaker() {
            return booleanField("isLoudSpeaker");
        }
    }
}
