/*
 * Declares the fifteen preferences kept in "UserInfoSP". All eleven strings default to "" and sex
 * defaults to 1. verified defaults to true, while torrenorIDChanged and isAvatarChanged default to
 * false. UserInfoSP_ repeats these keys and defaults, so a change here must be made there too.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserInfoSP {
    @DefaultString("")
    String nickname();

    @DefaultString("")
    String uid();

    @DefaultString("")
    String avatarUrl();

    @DefaultString("")
    String mobile();

    @DefaultString("")
    String registerMobile();

    @DefaultString("")
    String signature();

    @DefaultInt(1)
    int sex();

    @DefaultString("")
    String phoneCode();

    @DefaultString("")
    String registerPhoneCode();

    /**
     * Unlike the other two flags, this one reads true until it is written.
     */
    @DefaultBoolean(true)
    boolean verified();

    @DefaultString("")
    String publicKey();

    @DefaultString("")
    String privateKey();

    @DefaultString("")
    String torrenorID();

    @DefaultBoolean(false)
    boolean torrenorIDChanged();

    @DefaultBoolean(false)
    boolean isAvatarChanged();
}
