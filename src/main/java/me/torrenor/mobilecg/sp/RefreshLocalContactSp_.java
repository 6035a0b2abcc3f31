/*
 * Gives typed access to the single need2Refresh flag in the "RefreshLocalContactSp" file.
 * need2Refresh() reads it. edit() returns an editor whose need2Refresh() sets it as part of a
 * chained write that is saved on apply.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public class RefreshLocalContactSp_
    extends SharedPreferencesHelper
{

    public RefreshLocalContactSp_(Context context) {
        super(context.getSharedPreferences("RefreshLocalContactSp", Context.MODE_PRIVATE));
    }

    public RefreshLocalContactSpEditor_ edit() {
        return new RefreshLocalContactSpEditor_(getSharedPreferences());
    }

    public BooleanPrefField need2Refresh() {
        // The default true is returned while the key is absent, so a fresh or cleared file reads
        // as true without any write.
        return booleanField("need2Refresh", true);
    }

    public static final class RefreshLocalContactSpEditor_
        extends EditorHelper<RefreshLocalContactSpEditor_>
    {

        RefreshLocalContactSpEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<RefreshLocalContactSpEditor_> need2Refresh() {
            return booleanField("need2Refresh");
        }
    }

}
