/*
 * Declares app-private storage for two floats, lat and lon, and an address string; both floats
 * read 0 until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultFloat;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface LocationSP {


    @DefaultFloat(0f)
    float lat();

    @DefaultFloat(0f)
    float lon();

    @DefaultString("")
    String address();


}
