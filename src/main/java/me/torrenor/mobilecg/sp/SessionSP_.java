/*
 * Holds the single session string of the "SessionSP" file. session() reads it and returns an empty
 * string while unset. edit().session() writes it once the editor is applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SessionSP_
    extends SharedPreferencesHelper
{

    public SessionSP_(Context context) {
        super(context.getSharedPreferences("SessionSP", Context.MODE_PRIVATE));
    }

    public SessionSPEditor_ edit() {
        return new SessionSPEditor_(getSharedPreferences());
    }

    public StringPrefField session() {
        // Because the default is empty, callers cannot tell a stored empty session from one that
        // was never saved.
        return stringField("session", "");
    }

    public static final class SessionSPEditor_
        extends EditorHelper<SessionSPEditor_>
    {

        SessionSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SessionSPEditor_> session() {
            return stringField("session");
        }
    }

}
