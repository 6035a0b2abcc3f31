/*
 * Declares two preferences: a showDiscover flag that is false until set, and a
 * showDiscoverCheckTime long that reads 0 until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface DiscoverSP {

    @DefaultBoolean(false)
    boolean showDiscover();
    
    @DefaultLong(0L)
    long showDiscoverCheckTime();
}
