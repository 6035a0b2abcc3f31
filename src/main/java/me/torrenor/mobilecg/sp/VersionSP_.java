/*
 * Reads and writes the private "VersionSP" preference file, which keeps an int versionCode and a
 * string versionName. The readers fall back to 0 and "" while a key is absent. edit() returns a
 * new chaining editor, so the two values can be queued together and saved by one apply().
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class VersionSP_ extends SharedPreferencesHelper {

    public VersionSP_(Context context) {
        super(context.getSharedPreferences("VersionSP", Context.MODE_PRIVATE));
    }

    public VersionSP_.VersionSPEditor_ edit() {
        return new VersionSP_.VersionSPEditor_(this.getSharedPreferences());
    }

    public IntPrefField versionCode() {
        // The default of 0 must match @DefaultInt(0) in VersionSP. A non-int stored under this key
        // makes the read throw ClassCastException.
        return this.intField("versionCode", 0);
    }

    public StringPrefField versionName() {
        return this.stringField("versionName", "");
    }

    public static final class VersionSPEditor_ extends EditorHelper<VersionSP_.VersionSPEditor_> {
        VersionSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<VersionSP_.VersionSPEditor_> versionCode() {
            // The setters chain, so edit().versionCode().put(c).versionName().put(n).apply()
            // stores both keys in one commit.
            return this.intField("versionCode");
        }

        public StringPrefEditorField<VersionSP_.VersionSPEditor_> versionName() {
            return this.stringField("versionName");
        }
    }

}
