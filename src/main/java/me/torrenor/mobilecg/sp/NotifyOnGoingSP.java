/*
 * Declares app-private storage for one flag, showNotify, which reads true until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface NotifyOnGoingSP {

    @DefaultBoolean(true)
    boolean showNotify();
}
