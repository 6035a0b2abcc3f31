/*
 * Backs FacePanelSP with the private preferences file "FacePanelSP", storing a tab index and a
 * page index that both read 0 until written. The reader fields and the editor fields share the
 * keys "currentTab" and "currentPage". Writes queued through edit() take effect on apply().
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class FacePanelSP_
    extends SharedPreferencesHelper
{


    public FacePanelSP_(Context context) {
        super(context.getSharedPreferences("FacePanelSP", Context.MODE_PRIVATE));
    }

    public FacePanelSPEditor_ edit() {
        return new FacePanelSPEditor_(getSharedPreferences());
    }

    /**
     * A missing key falls back to tab 0.
     */
    public IntPrefField currentTab() {
        return intField("currentTab", 0);
    }

    /**
     * A missing key falls back to page 0.
     */
    public IntPrefField currentPage() {
        return intField("currentPage", 0);
    }

    public static final class FacePanelSPEditor_
        extends EditorHelper<FacePanelSPEditor_>
    {


        /**
         * Package-private, so editors come only from edit().
         */
        FacePanelSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * This key must match the reader's key so a saved tab is read back.
         */
        public IntPrefEditorField<FacePanelSPEditor_> currentTab() {
            return intField("currentTab");
        }

        public IntPrefEditorField<FacePanelSPEditor_> currentPage() {
            return intField("currentPage");
        }

    }

}
