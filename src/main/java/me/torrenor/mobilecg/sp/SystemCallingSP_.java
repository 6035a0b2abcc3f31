/*
 * Gives typed access to the private "SystemCallingSP" preference file, which holds one boolean
 * flag, isSystemCallling. The reader yields false until something stores a value. edit() returns a
 * fresh editor on every call, its setter chains back to that editor, and nothing is saved until
 * apply() is called on it.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class SystemCallingSP_ extends SharedPreferencesHelper {
    public SystemCallingSP_(Context context) {
        // The file name matches the interface name.
        super(context.getSharedPreferences("SystemCallingSP", Context.MODE_PRIVATE));
    }

    public SystemCallingSP_.SystemCallingSPEditor_ edit() {
        return new SystemCallingSP_.SystemCallingSPEditor_(this.getSharedPreferences());
    }

    public BooleanPrefField isSystemCallling() {
        // The false default here must agree with @DefaultBoolean(false) in SystemCallingSP.
        return this.booleanField("isSystemCallling", false);
    }

    public static final class SystemCallingSPEditor_ extends EditorHelper<SystemCallingSP_.SystemCallingSPEditor_> {
        SystemCallingSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SystemCallingSP_.SystemCallingSPEditor_> isSystemCallling() {
            // Uses the same key as the reader, spelling included; a mismatch would write a value
            // that no reader sees.
            return this.booleanField("isSystemCallling");
        }
    }
}
