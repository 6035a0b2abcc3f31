/*
 * Declares app-private storage for a single uid string, which reads as its default until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface NowCallSP {

    @DefaultString("")
    String uid();
}
