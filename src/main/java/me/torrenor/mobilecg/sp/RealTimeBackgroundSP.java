/*
 * Declares one boolean key, enable, in the unique "RealTimeBackgroundSP" file; it reads true until
 * changed.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface RealTimeBackgroundSP{

	@DefaultBoolean(true)
	boolean enable();

}
