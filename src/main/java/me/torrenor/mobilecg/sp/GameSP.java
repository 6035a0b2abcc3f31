/*
 * Declares app-private storage for one int, ver_3009, which reads as 1 until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface GameSP {
    @DefaultInt(1)
    int ver_3009();
}
