/*
 * Declares a user id, a token and an expiry time for a preference store, defaulting to empty
 * strings and 0 when unset.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface WeiboSP {

    @DefaultString("")
    String userId();

    @DefaultString("")
    String token();

    @DefaultLong(0L)
    long expireTime();

}
