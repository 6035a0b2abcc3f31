/*
 * Declares the "SysContactVerSP" preferences: one string, systemContactVersion, which reads as ""
 * until it is set.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SysContactVerSP {

    @DefaultString("")
    String systemContactVersion();

}
