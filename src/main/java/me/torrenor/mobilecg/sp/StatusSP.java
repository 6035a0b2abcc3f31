/*
 * Declares the "StatusSP" preferences: an int status defaulting to 1 and a long lastSendVerify
 * defaulting to 0, with the same keys and defaults as StatusSP_.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface StatusSP {
    @DefaultInt(1)
    int status();

    @DefaultLong(0)
    long lastSendVerify();
}
