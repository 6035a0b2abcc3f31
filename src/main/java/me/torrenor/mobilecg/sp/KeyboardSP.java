/*
 * Declares app-private storage for an int height and a long updateTime, each reading 0 until
 * written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface KeyboardSP {

    @DefaultInt(0)
    int height();

    @DefaultLong(0)
    long updateTime();
}
