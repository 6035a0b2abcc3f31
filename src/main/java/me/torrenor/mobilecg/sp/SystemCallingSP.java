/*
 * Declares one boolean preference, isSystemCallling, stored in "SystemCallingSP" and read as false
 * until it is written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SystemCallingSP {

    @DefaultBoolean(false)
    boolean isSystemCallling();
}
