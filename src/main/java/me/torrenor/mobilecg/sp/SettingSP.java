/*
 * Declares three display flags that default to true and two timestamps that default to 0. On a
 * fresh store all three flags read true and both times read 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SettingSP {

    @DefaultBoolean(true)
    boolean showBottomMore();

    @DefaultBoolean(true)
    boolean showPermissionView();

    @DefaultBoolean(true)
    boolean showMainGuide();

    @DefaultLong(0L)
    long analyticsDatasUploadTime();

    @DefaultLong(0L)
    long checkMayKnowFriendTime();
}
