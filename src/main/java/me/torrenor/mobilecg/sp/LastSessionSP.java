/*
 * Declares app-private storage for one session string, which reads as the default until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface LastSessionSP {

    @DefaultString("")
    String session();


}
