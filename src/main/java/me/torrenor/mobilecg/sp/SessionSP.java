/*
 * Declares one string key, session, in the unique "SessionSP" file; it is empty until set.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SessionSP{

	@DefaultString("")
	String session();

}
