/*
 * Declares an unzip flag defaulting to true, two version strings with fixed non-empty defaults,
 * and an int version defaulting to 0. Reads return these defaults until something is stored.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UNZipStatusSP {

    @DefaultBoolean(true)
    boolean needUnzipEmoji();

    @DefaultString("frist")
    String zipVersion();

    @DefaultString("default")
    String unzipCountryDBVersion();

    @DefaultInt(0)
    int emojiVersion();

}
