/*
 * Stores five settings in one private preferences file: a project string, an enable flag, a
 * version number and two index values. The outer class's getters read each key and fall back to a
 * fixed default. Writes go through an editor from edit(), whose field methods return the editor so
 * several values can be set in one chain before it is applied. The getters and the editor share
 * only the key strings and the underlying SharedPreferences instance.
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

/**
 * This class backs CostumSP using the private preferences file "CostumSP". Each getter's default
 * must match its annotation on the interface.
 */
public class CostumSP_
    extends SharedPreferencesHelper
{


    public CostumSP_(Context context) {
        // MODE_PRIVATE limits the file to this app. Instances created from any Context of the app
        // open the same named file.
        super(context.getSharedPreferences("CostumSP", Context.MODE_PRIVATE));
    }

    public CostumSPEditor_ edit() {
        return new CostumSPEditor_(getSharedPreferences());
    }

    public StringPrefField dbProject() {
        // When nothing is stored, this returns "zhi", not null.
        return stringField("dbProject", "zhi");
    }

    public BooleanPrefField enable() {
        // enable reads true while unset, so callers see it as on until false is stored.
        return booleanField("enable", true);
    }

    public IntPrefField version() {
        return intField("version", 0);
    }

    public IntPrefField currentAvatarIndex() {
        // Both index fields read 0 while unset, so a stored 0 cannot be told apart from a missing
        // entry.
        return intField("currentAvatarIndex", 0);
    }

    public IntPrefField currentBackgroundIndex() {
        return intField("currentBackgroundIndex", 0);
    }

    public static final class CostumSPEditor_
        extends EditorHelper<CostumSPEditor_>
    {


        CostumSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * The editor keys must match the reader keys exactly. A mismatch writes values that the
         * getters never see.
         */
        public StringPrefEditorField<CostumSPEditor_> dbProject() {
            return stringField("dbProject");
        }

        public BooleanPrefEditorField<CostumSPEditor_> enable() {
            return booleanField("enable");
        }

        public IntPrefEditorField<CostumSPEditor_> version() {
            return intField("version");
        }

        public IntPrefEditorField<CostumSPEditor_> currentAvatarIndex() {
            return intField("currentAvatarIndex");
        }

        public IntPrefEditorField<CostumSPEditor_> currentBackgroundIndex() {
            return intField("currentBackgroundIndex");
        }

    }

}
