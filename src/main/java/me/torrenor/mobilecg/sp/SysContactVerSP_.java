/*
 * Backs the private "SysContactVerSP" preference file with a single string key,
 * systemContactVersion. The reader returns "" while the key is missing. edit() supplies a chaining
 * editor for the same key, and its change is stored only when apply() runs.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SysContactVerSP_ extends SharedPreferencesHelper{

    public SysContactVerSP_(Context context) {
        super(context.getSharedPreferences("SysContactVerSP", Context.MODE_PRIVATE));
    }

    public SysContactVerSP_.SysContactVerSPEditor_ edit() {
        return new SysContactVerSP_.SysContactVerSPEditor_(this.getSharedPreferences());
    }

    public StringPrefField systemContactVersion() {
        // A missing key reads as "", so callers can't tell an unset version from one that was
        // explicitly set to "".
        return this.stringField("systemContactVersion", "");
    }

    public static final class SysContactVerSPEditor_ extends EditorHelper<SysContactVerSP_.SysContactVerSPEditor_> {
        SysContactVerSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SysContactVerSP_.SysContactVerSPEditor_> systemContactVersion() {
            // Writes under the same key the reader uses, so the two strings must change together.
            return this.stringField("systemContactVersion");
        }
    }

}
