/*
 * Gives typed access to the NowCallSP preferences in the private file "NowCallSP". uid() reads the
 * stored value, and the editor from edit() writes it back.
 */
package me.torrenor.mobilecg.sp;

public class NowCallSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public NowCallSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("NowCallSP", android.content.Context.MODE_PRIVATE));
    }

    public NowCallSPEditor_ edit() {
        return new NowCallSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField uid() {
        // A missing key returns the default, so unset and set-to-default look the same to readers.
        return stringField("uid", "");
    }

    public static final class NowCallSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<NowCallSPEditor_> {

        NowCallSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<NowCallSPEditor_> uid() {
            // A write takes effect for readers only after the editor is applied.
            return stringField("uid");
        }
    }
}
