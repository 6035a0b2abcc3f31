/*
 * Gives typed access to the KeyboardSP preferences in the private file "KeyboardSP". Getters wrap
 * each key with its default, and edit() returns an editor whose setters chain, so both keys can be
 * written in one apply.
 */
package me.torrenor.mobilecg.sp;

public class KeyboardSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public KeyboardSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("KeyboardSP", android.content.Context.MODE_PRIVATE));
    }

    public KeyboardSPEditor_ edit() {
        return new KeyboardSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.IntPrefField height() {
        // A stored height of 0 cannot be told apart from no stored value, so callers see 0 either
        // way.
        return intField("height", 0);
    }

    public org.androidannotations.api.sharedpreferences.LongPrefField updateTime() {
        // Key strings here must match those in the editor, or written values will never be seen by
        // reads.
        return longField("updateTime", 0);
    }

    /**
     * Each setter returns this editor, so calls chain until the editor is applied.
     */
    public static final class KeyboardSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<KeyboardSPEditor_> {

        KeyboardSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.IntPrefEditorField<KeyboardSPEditor_> height() {
            return intField("height");
        }

        public org.androidannotations.api.sharedpreferences.LongPrefEditorField<KeyboardSPEditor_> updateTime() {
            return longField("updateTime");
        }
    }
}
