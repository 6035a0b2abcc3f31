/*
 * Declares the unique "ServerSP" file: two strings, serverTcp and serverFile, that default to
 * empty, and a long, updateTime, that defaults to 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface ServerSP{

	@DefaultString("")
	String serverTcp();

	@DefaultString("")
	String serverFile();

	@DefaultLong(0)
	long updateTime();

}
