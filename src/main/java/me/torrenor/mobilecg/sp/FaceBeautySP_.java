/*
 * Backs FaceBeautySP with the private preferences file "FaceBeautySP". Each reader method returns
 * a field bound to one key, with the same default as the interface. edit() returns an editor that
 * writes the same keys; its puts are queued and take effect together on apply(). Readers and the
 * editor share the file only through matching key strings.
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

public class FaceBeautySP_
    extends SharedPreferencesHelper
{


    /**
     * Every instance opens the same named file, so values persist across instances and app
     * restarts.
     */
    public FaceBeautySP_(Context context) {
        super(context.getSharedPreferences("FaceBeautySP", Context.MODE_PRIVATE));
    }

    public FaceBeautySPEditor_ edit() {
        return new FaceBeautySPEditor_(getSharedPreferences());
    }

    /**
     * isDefault and enable read true until false is explicitly written.
     */
    public BooleanPrefField isDefault() {
        return booleanField("isDefault", true);
    }

    public BooleanPrefField enable() {
        return booleanField("enable", true);
    }

    /**
     * The level defaults are 15, 12, 12 and 10, and no range is enforced here, so any stored int
     * is returned unchanged.
     */
    public IntPrefField lightLevel() {
        return intField("lightLevel", 15);
    }

    public IntPrefField colorLevel() {
        return intField("colorLevel", 12);
    }

    public IntPrefField epoLevel() {
        return intField("epoLevel", 12);
    }

    public IntPrefField thinLevel() {
        return intField("thinLevel", 10);
    }

    /**
     * The three dialog and setup flags read false until written.
     */
    public BooleanPrefField hasShowDialog() {
        return booleanField("hasShowDialog", false);
    }

    public BooleanPrefField isNotShowAgain() {
        return booleanField("isNotShowAgain", false);
    }

    public BooleanPrefField isSet() {
        return booleanField("isSet", false);
    }

    /**
     * The template index defaults to 1, not 0, so a fresh install starts on the second entry of
     * whatever list uses it.
     */
    public IntPrefField templateIndex() {
        return intField("templateIndex", 1);
    }

    /**
     * An absent value reads as the empty string, never null.
     */
    public StringPrefField templateValue() {
        return stringField("templateValue", "");
    }

    /**
     * The editor queues typed writes; nothing reaches the file until apply() is called.
     */
    public static final class FaceBeautySPEditor_
        extends EditorHelper<FaceBeautySPEditor_>
    {


        /**
         * Package-private, so editors are obtained only through edit().
         */
        FaceBeautySPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Each editor key must match its reader key exactly, or the written value would sit under
         * a key no reader looks at.
         */
        public BooleanPrefEditorField<FaceBeautySPEditor_> isDefault() {
            return booleanField("isDefault");
        }

        public BooleanPrefEditorField<FaceBeautySPEditor_> enable() {
            return booleanField("enable");
        }

        public IntPrefEditorField<FaceBeautySPEditor_> lightLevel() {
            return intField("lightLevel");
        }

        public IntPrefEditorField<FaceBeautySPEditor_> colorLevel() {
            return intField("colorLevel");
        }

        public IntPrefEditorField<FaceBeautySPEditor_> epoLevel() {
            return intField("epoLevel");
        }

        public IntPrefEditorField<FaceBeautySPEditor_> thinLevel() {
            return intField("thinLevel");
        }

        public BooleanPrefEditorField<FaceBeautySPEditor_> hasShowDialog() {
            return booleanField("hasShowDialog");
        }

        public BooleanPrefEditorField<FaceBeautySPEditor_> isNotShowAgain() {
            return booleanField("isNotShowAgain");
        }

        public BooleanPrefEditorField<FaceBeautySPEditor_> isSet() {
            return booleanField("isSet");
        }

        public IntPrefEditorField<FaceBeautySPEditor_> templateIndex() {
            return intField("templateIndex");
        }

        public StringPrefEditorField<FaceBeautySPEditor_> templateValue() {
            return stringField("templateValue");
        }

    }

}
