/*
 * Declares the keys and defaults of the unique "PushSP" preference file: five strings that default
 * to empty, an int that defaults to 0, and a boolean that defaults to false.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface PushSP{

	@DefaultString("")
	String provider();

	@DefaultString("")
	String huawei();
	@DefaultString("")
	String xiaomi();
	@DefaultString("")
	String google();
	@DefaultString("")
	String getui();

	@DefaultInt(0)
	int appVersion();

	@DefaultBoolean(false)
	boolean hasUploadToken();

}
