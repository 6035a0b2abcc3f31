/*
 * Declares the "VersionSP" preferences: an int versionCode defaulting to 0 and a string
 * versionName defaulting to "".
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface VersionSP {

    @DefaultInt(0)
    int versionCode();

    @DefaultString("")
    String versionName();
}
