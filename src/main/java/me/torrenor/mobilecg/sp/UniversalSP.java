/*
 * Declares one flag, hasLogoinSuccess, which reads false until true is stored.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UniversalSP {

    @DefaultBoolean(false)
    boolean hasLogoinSuccess();

}
