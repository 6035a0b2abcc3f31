/*
 * Gives typed access to the MagicMojinSP preferences in the private file "MagicMojinSP". Each
 * getter wraps one key with the default declared on MagicMojinSP. edit() yields an editor whose
 * setters chain and take effect once the editor is applied.
 */
package me.torrenor.mobilecg.sp;

public class MagicMojinSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public MagicMojinSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("MagicMojinSP", android.content.Context.MODE_PRIVATE));
    }

    public MagicMojinSPEditor_ edit() {
        return new MagicMojinSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField showIntroduceView() {
        // This reads true on a fresh install, until something writes false under the same key.
        return booleanField("showIntroduceView", true);
    }

    public org.androidannotations.api.sharedpreferences.IntPrefField assetVersion() {
        // This reads 0 until written, so a read of 0 does not show whether any version was ever
        // stored.
        return intField("assetVersion", 0);
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField hasShowDialog() {
        // A read of false covers both a key never written and one explicitly set to false.
        return booleanField("hasShowDialog", false);
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField isRecordAudio() {
        // This reads false by default; writing true here does not affect the other flags.
        return booleanField("isRecordAudio", false);
    }

    /**
     * The editor shares the getters' preferences object, so a write becomes readable only after
     * apply or commit on the editor.
     */
    public static final class MagicMojinSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<MagicMojinSPEditor_> {

        MagicMojinSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<MagicMojinSPEditor_> showIntroduceView() {
            // Setter keys carry no default, because defaults are used only on the getter side.
            return booleanField("showIntroduceView");
        }

        public org.androidannotations.api.sharedpreferences.IntPrefEditorField<MagicMojinSPEditor_> assetVersion() {
            return intField("assetVersion");
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<MagicMojinSPEditor_> hasShowDialog() {
            return booleanField("hasShowDialog");
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<MagicMojinSPEditor_> isRecordAudio() {
            return booleanField("isRecordAudio");
        }
    }
}
