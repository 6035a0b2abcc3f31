/*
 * Declares one boolean key, need2Refresh, in the unique "RefreshLocalContactSp" file; it defaults
 * to true when unset.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface RefreshLocalContactSp{

	@DefaultBoolean(true)
	boolean need2Refresh();

}
