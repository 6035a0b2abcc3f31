/*
 * Declares the keys of the unique "RegisterInfoSP" file: isRegister defaults to true, seven
 * strings default to empty, and gender defaults to -1.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface RegisterInfoSP{

	@DefaultBoolean(true)
	boolean isRegister();

	@DefaultString("")
	String name();

	@DefaultString("")
	String avartar();

	@DefaultString("")
	String tempAvartar();

	@DefaultString("")
	String phone();

	@DefaultString("")
	String countryCode();

	@DefaultString("")
	String country();

	@DefaultString("")
	String countryAbb();

	/**
	 * The -1 default is what reads back while no gender has been stored.
	 */
	@DefaultInt(-1)
	int gender();

}
