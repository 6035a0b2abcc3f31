/*
 * Gives typed access to the LastSessionSP preferences in the private file "LastSessionSP".
 * session() reads the stored string, and the editor from edit() writes it under the same key.
 */
package me.torrenor.mobilecg.sp;

public class LastSessionSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LastSessionSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("LastSessionSP", android.content.Context.MODE_PRIVATE));
    }

    public LastSessionSPEditor_ edit() {
        return new LastSessionSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField session() {
        // An absent key returns the default, so a session never written and one written with the
        // default value look the same to readers.
        return stringField("session", "");
    }

    public static final class LastSessionSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<LastSessionSPEditor_> {

        LastSessionSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        /**
         * A write only becomes visible to session() once the editor is applied.
         */
        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LastSessionSPEditor_> session() {
            return stringField("session");
        }
    }
}
