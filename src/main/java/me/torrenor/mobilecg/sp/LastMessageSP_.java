/*
 * Gives typed access to the LastMessageSP preferences in the private file "LastMessageSP". A
 * getter reads the id, and the editor from edit() writes it back under the same key.
 */
package me.torrenor.mobilecg.sp;

public class LastMessageSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LastMessageSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("LastMessageSP", android.content.Context.MODE_PRIVATE));
    }

    public LastMessageSPEditor_ edit() {
        return new LastMessageSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.LongPrefField id() {
        // 0 is returned both when the key was never written and when 0 was written.
        return longField("id", 0);
    }

    public static final class LastMessageSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<LastMessageSPEditor_> {

        LastMessageSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.LongPrefEditorField<LastMessageSPEditor_> id() {
            // This must use the key "id", the same as the getter, so that written values are read
            // back.
            return longField("id");
        }
    }
}
