/*
 * Gives typed access to the NotifyOnGoingSP preferences in the private file "NotifyOnGoingSP".
 * showNotify() reads the flag, and the editor from edit() writes it under the same key.
 */
package me.torrenor.mobilecg.sp;

public class NotifyOnGoingSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public NotifyOnGoingSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("NotifyOnGoingSP", android.content.Context.MODE_PRIVATE));
    }

    public NotifyOnGoingSPEditor_ edit() {
        return new NotifyOnGoingSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField showNotify() {
        // An absent key reads as true, so the flag stays on until false is explicitly written.
        return booleanField("showNotify", true);
    }

    public static final class NotifyOnGoingSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<NotifyOnGoingSPEditor_> {

        NotifyOnGoingSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<NotifyOnGoingSPEditor_> showNotify() {
            // This key must stay equal to the getter's key, or a written false would never be
            // seen.
            return booleanField("showNotify");
        }
    }
}
