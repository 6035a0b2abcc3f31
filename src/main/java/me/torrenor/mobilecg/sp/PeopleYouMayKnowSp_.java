/*
 * Gives typed access to the PeopleYouMayKnowSp preferences in the private file
 * "PeopleYouMayKnowSp". newPeople() reads the flag, and the chained editor from edit() sets it.
 */
package me.torrenor.mobilecg.sp;

public class PeopleYouMayKnowSp_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public PeopleYouMayKnowSp_(android.content.Context context_) {
        super(context_.getSharedPreferences("PeopleYouMayKnowSp", android.content.Context.MODE_PRIVATE));
    }

    public PeopleYouMayKnowSpEditor_ edit() {
        return new PeopleYouMayKnowSpEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField newPeople() {
        // A read of false covers both a flag never written and one explicitly cleared.
        return booleanField("newPeople", false);
    }

    public static final class PeopleYouMayKnowSpEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<PeopleYouMayKnowSpEditor_> {

        PeopleYouMayKnowSpEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<PeopleYouMayKnowSpEditor_> newPeople() {
            // The setter must use the key "newPeople", as the getter does, so written values are
            // read back.
            return booleanField("newPeople");
        }
    }
}
