/*
 * Declares the chosen language and country, the previous language and country, and a locale-change
 * flag. The strings default to empty and the flag to false.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface LangSP {

    @DefaultString("")
    String selectedLanguage();

    @DefaultString("")
    String selectedLanguageCountry();

    @DefaultBoolean(false)
    boolean localeChanged();

    @DefaultString("")
    String lastLanguage();

    @DefaultString("")
    String lastLanguageCountry();

}
