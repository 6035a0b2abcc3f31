/*
 * Declares the keys and defaults of a preference store: a long time, a version string, an int
 * option, a boolean flag and two config strings. Each returns its default until written, and
 * UNIQUE scope names the file after the interface.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UpdateSP {

    @DefaultLong(0L)
    long lastUpdateTime();

    @DefaultString("")
    String version();

    @DefaultInt(0)
    int option();

    @DefaultBoolean(false)
    boolean hasNewVersion();

	@DefaultString("")
	String configVersion();

	@DefaultString("")
	String config();

}
