/*
 * Declares two string keys, main and backup, in the unique "ServerCacheDNSSP" file; both are empty
 * until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface ServerCacheDNSSP{

	@DefaultString("")
	String main();

	@DefaultString("")
	String backup();

}
