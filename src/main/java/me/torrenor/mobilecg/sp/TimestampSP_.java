/*
 * Backs the private "TimestampSP" preference file with two independent long keys, enterTime and
 * exitTime, each reading 0L until set. edit() yields an editor whose setters return the editor
 * itself. Both values can therefore be queued in one chain and stored together by a single
 * apply().
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class TimestampSP_ extends SharedPreferencesHelper {

    public TimestampSP_(Context context) {
        super(context.getSharedPreferences("TimestampSP", Context.MODE_PRIVATE));
    }

    public TimestampSP_.TimestampSPEditor_ edit() {
        return new TimestampSP_.TimestampSPEditor_(this.getSharedPreferences());
    }

    public LongPrefField enterTime() {
        // The two keys are separate entries: writing one leaves the other at its stored value, or
        // at 0L.
        return this.longField("enterTime", 0L);
    }

    public LongPrefField exitTime() {
        return this.longField("exitTime", 0L);
    }

    public static final class TimestampSPEditor_ extends EditorHelper<TimestampSP_.TimestampSPEditor_> {
        TimestampSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * The keys here must match enterTime and exitTime in the reader exactly.
         */
        public LongPrefEditorField<TimestampSP_.TimestampSPEditor_> enterTime() {
            return this.longField("enterTime");
        }

        public LongPrefEditorField<TimestampSP_.TimestampSPEditor_> exitTime() {
            return this.longField("exitTime");
        }
    }
}
