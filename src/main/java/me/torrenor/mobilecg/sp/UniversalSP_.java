/*
 * Wraps the private SharedPreferences file "UniversalSP" with typed access to one boolean key. The
 * outer class reads the key and returns false when it is unset. edit() returns an editor whose
 * field setters chain, and the writes take effect when that editor is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class UniversalSP_ extends SharedPreferencesHelper {

    public UniversalSP_(Context context) {
        super(context.getSharedPreferences("UniversalSP", Context.MODE_PRIVATE));
    }

    public UniversalSPEditor_ edit() {
        return new UniversalSPEditor_(getSharedPreferences());
    }

    /**
     * The key string is shared with the editor field below; if it changes in only one place, reads
     * fall back to false.
     */
    public BooleanPrefField hasLogoinSuccess() {
        return booleanField("hasLogoinSuccess", false);
    }

    public static final class UniversalSPEditor_ extends EditorHelper<UniversalSPEditor_> {

        UniversalSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<UniversalSPEditor_> hasLogoinSuccess() {
            return booleanField("hasLogoinSuccess");
        }
    }
}
