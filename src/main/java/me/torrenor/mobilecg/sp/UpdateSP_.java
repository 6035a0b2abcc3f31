/*
 * Gives typed access to the private preference file "UpdateSP", mirroring each method of UpdateSP
 * with the same key and default. Reads go through the outer class's field objects. Writes go
 * through the editor returned by edit(), whose setters return that editor so several puts chain
 * before one apply. Each key name appears twice, once per side, and both copies must stay equal.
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
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class UpdateSP_ extends SharedPreferencesHelper {

    /**
     * MODE_PRIVATE limits the file to this app, and every instance built from any Context opens
     * the same named file.
     */
    public UpdateSP_(Context context) {
        super(context.getSharedPreferences("UpdateSP", Context.MODE_PRIVATE));
    }

    /**
     * Each call makes a fresh editor over the shared file, and nothing is written until that
     * editor is applied.
     */
    public UpdateSPEditor_ edit() {
        return new UpdateSPEditor_(getSharedPreferences());
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public LongPrefField lastUpdateTime() {
        return longField("lastUpdateTime", 0L);
    }

    public StringPrefField version() {
        return stringField("version", "");
    }

    public IntPrefField option() {
        return intField("option", 0);
    }

    public BooleanPrefField hasNewVersion() {
        return booleanField("hasNewVersion", false);
    }

	/**
	 * configVersion and config are separate keys, so writing one leaves the other as it was; both
	 * read as "" until set.
	 */
	public StringPrefField configVersion() {
		return stringField("configVersion", "");
	}

	public StringPrefField config() {
		return stringField("config", "");
	}

    /**
     * Editor fields carry no defaults; defaults exist only on the read side above.
     */
    public static final class UpdateSPEditor_ extends EditorHelper<UpdateSPEditor_> {

        UpdateSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<UpdateSPEditor_> lastUpdateTime() {
            return longField("lastUpdateTime");
        }

        public StringPrefEditorField<UpdateSPEditor_> version() {
            return stringField("version");
        }

        public IntPrefEditorField<UpdateSPEditor_> option() {
            return intField("option");
        }

        public BooleanPrefEditorField<UpdateSPEditor_> hasNewVersion() {
            return booleanField("hasNewVersion");
        }

	    public StringPrefEditorField<UpdateSPEditor_> configVersion() {
		    return stringField("configVersion");
	    }

	    public StringPrefEditorField<UpdateSPEditor_> config() {
		    return stringField("config");
	    }
    }
}
