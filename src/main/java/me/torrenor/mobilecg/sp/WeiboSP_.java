/*
 * Wraps the private "WeiboSP" preference file holding a user id, a token and a long expiry time.
 * The read side supplies defaults of "" and 0. Updates go through the editor from edit(), whose
 * chained setters let all three keys be written in one apply.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class WeiboSP_ extends SharedPreferencesHelper {

    /**
     * Every instance opens the same named private file, so values written through one are seen by
     * all.
     */
    public WeiboSP_(Context context) {
        super(context.getSharedPreferences("WeiboSP", Context.MODE_PRIVATE));
    }

    public WeiboSPEditor_ edit() {
        return new WeiboSPEditor_(getSharedPreferences());
    }

    public StringPrefField userId() {
        return stringField("userId", "");
    }

    public StringPrefField token() {
        return stringField("token", "");
    }

    /**
     * Returns 0 until an expiry is written; its unit is whatever the writer stored.
     */
    public LongPrefField expireTime() {
        return longField("expireTime", 0L);
    }

    /**
     * Outside this package, editors come only from edit(), since the constructor is
     * package-private.
     */
    public static final class WeiboSPEditor_ extends EditorHelper<WeiboSPEditor_> {

        WeiboSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<WeiboSPEditor_> userId() {
            return stringField("userId");
        }

        public StringPrefEditorField<WeiboSPEditor_> token() {
            return stringField("token");
        }

        public LongPrefEditorField<WeiboSPEditor_> expireTime() {
            return longField("expireTime");
        }
    }
}
