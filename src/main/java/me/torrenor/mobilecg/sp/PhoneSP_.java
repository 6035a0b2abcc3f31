/*
 * Gives typed access to the "PhoneSP" preference file, which holds four values: an int, two
 * booleans and a long. Reads go through this class's field methods. Each one names a key and the
 * default returned while that key has never been saved. Writes go through the editor from edit(),
 * whose methods repeat the same key strings. Because each key is spelled twice, once per side,
 * renaming only one of them makes reads and writes use different entries.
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

public class PhoneSP_
    extends SharedPreferencesHelper
{

    public PhoneSP_(Context context) {
        // Only this app can read the file.
        super(context.getSharedPreferences("PhoneSP", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a new editor over the same file. Puts chained on it are saved together
     * only when that editor is applied.
     */
    public PhoneSPEditor_ edit() {
        return new PhoneSPEditor_(getSharedPreferences());
    }

    public IntPrefField cpuCapacity() {
        // The default 2 is only returned while the key is absent; it is never written to the file.
        return intField("cpuCapacity", 2);
    }

    public BooleanPrefField local() {
        return booleanField("local", true);
    }

    public LongPrefField lastUpdate() {
        return longField("lastUpdate", 0L);
    }

    public BooleanPrefField exclusiveDialogHide() {
        return booleanField("exclusiveDialogHide", false);
    }

    public static final class PhoneSPEditor_
        extends EditorHelper<PhoneSPEditor_>
    {

        PhoneSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<PhoneSPEditor_> cpuCapacity() {
            return intField("cpuCapacity");
        }

        public BooleanPrefEditorField<PhoneSPEditor_> local() {
            return booleanField("local");
        }

        public LongPrefEditorField<PhoneSPEditor_> lastUpdate() {
            return longField("lastUpdate");
        }

        public BooleanPrefEditorField<PhoneSPEditor_> exclusiveDialogHide() {
            return booleanField("exclusiveDialogHide");
        }
    }

}
