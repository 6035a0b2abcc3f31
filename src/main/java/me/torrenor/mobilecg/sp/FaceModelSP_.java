/*
 * Keeps seven settings in one private preferences file: a version number, an unzip-success flag,
 * three paths, an enable flag and a current ID string. Getters on the outer class read each key
 * with a fixed default. edit() returns a new editor whose chained field methods stage writes until
 * the editor is applied. The two sides share nothing but the SharedPreferences instance and the
 * key strings, so renaming a key on only one side separates reads from writes.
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
 * This class backs FaceModelSP using the private preferences file "FaceModelSP". The getter
 * defaults mirror the interface annotations.
 */
public class FaceModelSP_
    extends SharedPreferencesHelper
{


    public FaceModelSP_(Context context) {
        super(context.getSharedPreferences("FaceModelSP", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a fresh editor over the same preferences. Two editors can stage different
     * values for one key, and the one applied last wins.
     */
    public FaceModelSPEditor_ edit() {
        return new FaceModelSPEditor_(getSharedPreferences());
    }

    public IntPrefField version() {
        return intField("version", 0);
    }

    public BooleanPrefField unzipSuccess() {
        // unzipSuccess reads false until true is stored, so a new install or cleared app data
        // counts as not unzipped.
        return booleanField("unzipSuccess", false);
    }

    public StringPrefField templatePath() {
        // Returns "" until a path is stored. An empty value means nothing has been recorded.
        return stringField("templatePath", "");
    }

    public StringPrefField modelPath() {
        // modelPath and avatarPath share the empty-string default of templatePath, so an unset
        // path reads as "".
        return stringField("modelPath", "");
    }

    public StringPrefField avatarPath() {
        return stringField("avatarPath", "");
    }

    public BooleanPrefField enable() {
        // This enable defaults to false, unlike the enable in CostumSP_. The two keys live in
        // different files and never collide.
        return booleanField("enable", false);
    }

    public StringPrefField currentDecrationID() {
        return stringField("currentDecrationID", "");
    }

    /**
     * Editor fields write under the same key strings the getters read. Each editor must be applied
     * for its changes to persist.
     */
    public static final class FaceModelSPEditor_
        extends EditorHelper<FaceModelSPEditor_>
    {


        FaceModelSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<FaceModelSPEditor_> version() {
            return intField("version");
        }

        public BooleanPrefEditorField<FaceModelSPEditor_> unzipSuccess() {
            return booleanField("unzipSuccess");
        }

        public StringPrefEditorField<FaceModelSPEditor_> templatePath() {
            return stringField("templatePath");
        }

        public StringPrefEditorField<FaceModelSPEditor_> modelPath() {
            return stringField("modelPath");
        }

        public StringPrefEditorField<FaceModelSPEditor_> avatarPath() {
            return stringField("avatarPath");
        }

        public BooleanPrefEditorField<FaceModelSPEditor_> enable() {
            return booleanField("enable");
        }

        public StringPrefEditorField<FaceModelSPEditor_> currentDecrationID() {
            return stringField("currentDecrationID");
        }

    }

}
