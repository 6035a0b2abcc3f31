/*
 * Declares two long preferences, enterTime and exitTime, in "TimestampSP", each reading 0 until it
 * is written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface TimestampSP {

    @DefaultLong(0)
    long enterTime();

    @DefaultLong(0)
    long exitTime();
}
