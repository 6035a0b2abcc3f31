/*
 * Wraps the private preference file "ShortcutSP", which holds one boolean under the key "added".
 * added() reads it and returns false while the key is absent. edit() hands out a chaining editor
 * whose write is stored only when apply() is called on it.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class ShortcutSP_ extends SharedPreferencesHelper{

    public ShortcutSP_(Context context) {
        // Only this app can open the file.
        super(context.getSharedPreferences("ShortcutSP", Context.MODE_PRIVATE));
    }

    public ShortcutSP_.ShortcutSPEditor_ edit() {
        return new ShortcutSP_.ShortcutSPEditor_(this.getSharedPreferences());
    }

    public BooleanPrefField added() {
        return this.booleanField("added", false);
    }

    public static final class ShortcutSPEditor_ extends EditorHelper<ShortcutSP_.ShortcutSPEditor_> {
        ShortcutSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<ShortcutSP_.ShortcutSPEditor_> added() {
            // This key must equal the reader's "added" key, or writes land in an entry that reads
            // never look at.
            return this.booleanField("added");
        }
    }
}
