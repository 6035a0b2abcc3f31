/*
 * Backs DiscoverSP with the private preferences file "DiscoverSP". The reader methods return
 * fields that fall back to false and 0 when their key is absent. edit() creates an editor for the
 * same two keys, and queued writes take effect when apply() is called on it.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class DiscoverSP_
    extends SharedPreferencesHelper
{


    public DiscoverSP_(Context context) {
        super(context.getSharedPreferences("DiscoverSP", Context.MODE_PRIVATE));
    }

    public DiscoverSPEditor_ edit() {
        return new DiscoverSPEditor_(getSharedPreferences());
    }

    /**
     * These defaults repeat the ones declared on DiscoverSP, and the two must be changed together.
     */
    public BooleanPrefField showDiscover() {
        return booleanField("showDiscover", false);
    }

    public LongPrefField showDiscoverCheckTime() {
        return longField("showDiscoverCheckTime", 0L);
    }

    /**
     * Each editor method returns a field typed on the editor, so writes chain, e.g.
     * edit().showDiscover().put(true).showDiscoverCheckTime().put(t).apply().
     */
    public static final class DiscoverSPEditor_
        extends EditorHelper<DiscoverSPEditor_>
    {


        /**
         * Package-private, so editors come only from edit().
         */
        DiscoverSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<DiscoverSPEditor_> showDiscover() {
            return booleanField("showDiscover");
        }

        public LongPrefEditorField<DiscoverSPEditor_> showDiscoverCheckTime() {
            return longField("showDiscoverCheckTime");
        }

    }

}
