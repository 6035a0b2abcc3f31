/*
 * Declares app-private storage for one flag, newPeople, which reads false until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PeopleYouMayKnowSp {

    @DefaultBoolean(false)
    boolean newPeople();
}
