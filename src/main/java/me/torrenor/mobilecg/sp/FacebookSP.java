/*
 * Declares three stored values, a user id, a token and an expiry time, which read as an empty
 * string or zero until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface FacebookSP {

    @DefaultString("")
    String userId();

    @DefaultString("")
    String token();

    @DefaultLong(0)
    long expireTime();

}
