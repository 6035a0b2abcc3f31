/*
 * Reads and writes the "PushSP" file using the seven keys and defaults declared in PushSP. Each
 * reader method here pairs a key with the value returned when nothing is stored. The nested editor
 * exposes the same keys for chained writes. An empty string is also each string key's default, so
 * reading alone cannot tell a stored empty value from an unset one.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class PushSP_
    extends SharedPreferencesHelper
{

    public PushSP_(Context context) {
        // The file name matches the interface name, so any code in this app that opens "PushSP" in
        // private mode sees these same entries.
        super(context.getSharedPreferences("PushSP", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor each time. Puts chained on it are saved when it is applied.
     */
    public PushSPEditor_ edit() {
        return new PushSPEditor_(getSharedPreferences());
    }

    public StringPrefField provider() {
        return stringField("provider", "");
    }

    public StringPrefField huawei() {
        return stringField("huawei", "");
    }

    public StringPrefField xiaomi() {
        return stringField("xiaomi", "");
    }

    public StringPrefField google() {
        return stringField("google", "");
    }

    public StringPrefField getui() {
        return stringField("getui", "");
    }

    public IntPrefField appVersion() {
        return intField("appVersion", 0);
    }

    public BooleanPrefField hasUploadToken() {
        // Reads false until a value has been stored, and again after the file is cleared.
        return booleanField("hasUploadToken", false);
    }

    public static final class PushSPEditor_
        extends EditorHelper<PushSPEditor_>
    {

        PushSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<PushSPEditor_> provider() {
            return stringField("provider");
        }

        public StringPrefEditorField<PushSPEditor_> huawei() {
            return stringField("huawei");
        }

        public StringPrefEditorField<PushSPEditor_> xiaomi() {
            return stringField("xiaomi");
        }

        public StringPrefEditorField<PushSPEditor_> google() {
            return stringField("google");
        }

        public StringPrefEditorField<PushSPEditor_> getui() {
            return stringField("getui");
        }

        public IntPrefEditorField<PushSPEditor_> appVersion() {
            return intField("appVersion");
        }

        public BooleanPrefEditorField<PushSPEditor_> hasUploadToken() {
            return booleanField("hasUploadToken");
        }
    }

}
