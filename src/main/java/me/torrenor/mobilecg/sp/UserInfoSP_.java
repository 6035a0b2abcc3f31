/*
 * Gives typed access to the private "UserInfoSP" preference file: eleven string keys, one int and
 * three booleans. Each reader method builds a field for its key that falls back to its default
 * while the key is absent. edit() returns a new editor whose methods mirror the readers and chain,
 * so several keys can be set in one expression and stored together by one apply().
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

public class UserInfoSP_ extends SharedPreferencesHelper {
    public UserInfoSP_(Context context) {
        super(context.getSharedPreferences("UserInfoSP", Context.MODE_PRIVATE));
    }

    /**
     * Each call creates a separate editor. Changes queued on one editor are invisible to readers
     * until that editor is applied.
     */
    public UserInfoSP_.UserInfoSPEditor_ edit() {
        return new UserInfoSP_.UserInfoSPEditor_(this.getSharedPreferences());
    }

    public StringPrefField nickname() {
        // Every string reader here falls back to "", so an unset nickname can't be told from one
        // that was set to "".
        return this.stringField("nickname", "");
    }

    public StringPrefField uid() {
        return this.stringField("uid", "");
    }

    public StringPrefField avatarUrl() {
        return this.stringField("avatarUrl", "");
    }

    public StringPrefField mobile() {
        // mobile and registerMobile are separate keys, and writing one does not update the other;
        // phoneCode and registerPhoneCode below work the same way.
        return this.stringField("mobile", "");
    }

    public StringPrefField registerMobile() {
        return this.stringField("registerMobile", "");
    }

    public StringPrefField signature() {
        return this.stringField("signature", "");
    }

    public IntPrefField sex() {
        // Falls back to 1 when unset. Storing a non-int under "sex" makes this read throw
        // ClassCastException.
        return this.intField("sex", 1);
    }

    public StringPrefField phoneCode() {
        return this.stringField("phoneCode", "");
    }

    public StringPrefField registerPhoneCode() {
        return this.stringField("registerPhoneCode", "");
    }

    public BooleanPrefField verified() {
        // This is the only boolean in this class that defaults to true, so an absent key reads
        // true here but false for torrenorIDChanged and isAvatarChanged.
        return this.booleanField("verified", true);
    }

    public StringPrefField publicKey() {
        return this.stringField("publicKey", "");
    }

    public StringPrefField privateKey() {
        return this.stringField("privateKey", "");
    }

    public StringPrefField torrenorID() {
        return this.stringField("torrenorID", "");
    }

    public BooleanPrefField torrenorIDChanged() {
        // Reads false until a caller sets it through the editor's torrenorIDChanged().
        return this.booleanField("torrenorIDChanged", false);
    }

    public BooleanPrefField isAvatarChanged() {
        return this.booleanField("isAvatarChanged", false);
    }

    /**
     * Holds one pending SharedPreferences.Editor. Each setter returns this editor, and the queued
     * values are written only by apply(). Because the constructor is package-private, code outside
     * this package gets editors only from edit().
     */
    public static final class UserInfoSPEditor_ extends EditorHelper<UserInfoSP_.UserInfoSPEditor_> {

        UserInfoSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> nickname() {
            // Each editor key below must match the reader key of the same name character for
            // character, or writes go to an entry that nothing reads.
            return this.stringField("nickname");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> uid() {
            return this.stringField("uid");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> avatarUrl() {
            return this.stringField("avatarUrl");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> mobile() {
            return this.stringField("mobile");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> registerMobile() {
            return this.stringField("registerMobile");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> signature() {
            return this.stringField("signature");
        }

        public IntPrefEditorField<UserInfoSP_.UserInfoSPEditor_> sex() {
            // Writes an int under "sex"; the reader's default of 1 applies only while the key is
            // absent.
            return this.intField("sex");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> phoneCode() {
            return this.stringField("phoneCode");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> registerPhoneCode() {
            return this.stringField("registerPhoneCode");
        }

        public BooleanPrefEditorField<UserInfoSP_.UserInfoSPEditor_> verified() {
            // Storing false here overrides the reader's true default, and removing the key brings
            // true back.
            return this.booleanField("verified");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> publicKey() {
            return this.stringField("publicKey");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> privateKey() {
            return this.stringField("privateKey");
        }

        public StringPrefEditorField<UserInfoSP_.UserInfoSPEditor_> torrenorID() {
            // torrenorID and torrenorIDChanged are independent keys, so setting the ID does not
            // set the flag.
            return this.stringField("torrenorID");
        }

        public BooleanPrefEditorField<UserInfoSP_.UserInfoSPEditor_> torrenorIDChanged() {
            return this.booleanField("torrenorIDChanged");
        }

        public BooleanPrefEditorField<UserInfoSP_.UserInfoSPEditor_> isAvatarChanged() {
            // A new key needs a reader above, an editor method here and a matching entry in
            // UserInfoSP.
            return this.booleanField("isAvatarChanged");
        }
    }
}
