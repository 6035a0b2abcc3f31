/*
 * Reads and writes the private "StatusSP" preference file. status() and lastSendVerify() return
 * readers that fall back to 1 and 0L while their key is absent. edit() returns an editor whose
 * same-named fields queue writes until apply() is called. Each edit() call makes a fresh editor.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class StatusSP_ extends SharedPreferencesHelper{

    public StatusSP_(Context context) {
        super(context.getSharedPreferences("StatusSP", Context.MODE_PRIVATE));
    }

    public StatusSP_.StatusSPEditor_ edit() {
        return new StatusSP_.StatusSPEditor_(this.getSharedPreferences());
    }

    public IntPrefField status() {
        // The default of 1 must stay equal to the @DefaultInt in StatusSP. A stored value of
        // another type under "status" makes the read throw ClassCastException.
        return this.intField("status", 1);
    }

    public LongPrefField lastSendVerify() {
        // Returns 0L until a value is written, and must match @DefaultLong(0) in StatusSP.
        return this.longField("lastSendVerify", 0L);
    }

    public static final class StatusSPEditor_ extends EditorHelper<StatusSP_.StatusSPEditor_> {
        StatusSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<StatusSP_.StatusSPEditor_> status() {
            return this.intField("status");
        }

        public LongPrefEditorField<StatusSP_.StatusSPEditor_> lastSendVerify() {
            return this.longField("lastSendVerify");
        }
    }
}
