/*
 * Declares app-private storage for two flags, a long lastUpdate and an int cpuCapacity. local
 * starts true, exclusiveDialogHide starts false, lastUpdate starts at 0 and cpuCapacity starts at
 * 2.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PhoneSP {
    @DefaultBoolean(true)
    boolean local();

    @DefaultBoolean(false)
    boolean exclusiveDialogHide();

    /**
     * A read of 0 does not show whether a value was ever stored.
     */
    @DefaultLong(0)
    long lastUpdate();

    /**
     * This defaults to 2 rather than 0, so readers get 2 until a value is written.
     */
    @DefaultInt(2)
    int cpuCapacity();
}
