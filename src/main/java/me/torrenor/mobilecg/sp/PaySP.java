/*
 * Declares a last server check time defaulting to 0, a trade number with no declared default, and
 * an update flag defaulting to false.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PaySP {

    @DefaultLong(0L)
    long lastTimeCheckWithServer();

    String tradeNo();

    @DefaultBoolean(false)
    boolean needUpdatePayServer();

}
