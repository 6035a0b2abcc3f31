/*
 * Reads and writes the "RegisterInfoSP" file using the nine keys and defaults declared in
 * RegisterInfoSP. Each reader method below pairs a key string with its default, and the nested
 * editor repeats the same key strings for writing. Both sides must spell each key identically, so
 * keys such as "avartar" and "tempAvartar" have to stay exactly as written or stored values stop
 * being found. Defaults are never written to the file; they are only returned while a key is
 * absent.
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

public class RegisterInfoSP_
    extends SharedPreferencesHelper
{

    public RegisterInfoSP_(Context context) {
        super(context.getSharedPreferences("RegisterInfoSP", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor per call. All fields put through one editor are saved together when it
     * is applied, so values such as phone and countryCode can be written in one step.
     */
    public RegisterInfoSPEditor_ edit() {
        return new RegisterInfoSPEditor_(getSharedPreferences());
    }

    public BooleanPrefField isRegister() {
        // Reads true until some value is stored, so a fresh or cleared file already reports true.
        return booleanField("isRegister", true);
    }

    public StringPrefField name() {
        return stringField("name", "");
    }

    public StringPrefField avartar() {
        return stringField("avartar", "");
    }

    public StringPrefField tempAvartar() {
        return stringField("tempAvartar", "");
    }

    public StringPrefField phone() {
        return stringField("phone", "");
    }

    public StringPrefField countryCode() {
        return stringField("countryCode", "");
    }

    public StringPrefField country() {
        return stringField("country", "");
    }

    public StringPrefField countryAbb() {
        return stringField("countryAbb", "");
    }

    public IntPrefField gender() {
        // Returns -1 while no gender has been saved, for example right after the file is cleared.
        return intField("gender", -1);
    }

    public static final class RegisterInfoSPEditor_
        extends EditorHelper<RegisterInfoSPEditor_>
    {

        /**
         * The constructor is package-private, so outside code can only get an editor through
         * edit().
         */
        RegisterInfoSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<RegisterInfoSPEditor_> isRegister() {
            return booleanField("isRegister");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> name() {
            return stringField("name");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> avartar() {
            return stringField("avartar");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> tempAvartar() {
            return stringField("tempAvartar");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> phone() {
            return stringField("phone");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> countryCode() {
            return stringField("countryCode");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> country() {
            return stringField("country");
        }

        public StringPrefEditorField<RegisterInfoSPEditor_> countryAbb() {
            return stringField("countryAbb");
        }

        public IntPrefEditorField<RegisterInfoSPEditor_> gender() {
            return intField("gender");
        }
    }

}
