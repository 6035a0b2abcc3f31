/*
 * Declares one boolean key, added, in the unique "ShortcutSP" file; it reads false until set.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface ShortcutSP{

	@DefaultBoolean(false)
	boolean added();

}
