/*
 * Declares app-private storage for a single long id that reads as 0 until set.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface LastMessageSP {
    @DefaultLong(0)
    long id();
}
