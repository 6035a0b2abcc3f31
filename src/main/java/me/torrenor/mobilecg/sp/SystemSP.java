/*
 * Declares ten system values. Five are flags: useHttps defaults to true and the other four to
 * false. There are also two tab indexes defaulting to 0, a path defaulting to empty, and two times
 * defaulting to 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SystemSP {

    @DefaultBoolean(false)
    boolean serverContactLoaded();

    /**
     * Unlike the other flags this one reads true on a fresh store, so only a stored false turns it
     * off.
     */
    @DefaultBoolean(true)
    boolean useHttps();

    @DefaultBoolean(false)
    boolean needUpdateSecretary();

    @DefaultInt(0)
    int lastRecordTab();

    @DefaultInt(0)
    int lastShareRecordTab();

    @DefaultString("")
    String lastFaceAvatarPath();

    @DefaultLong(0)
    long lastCacheClearTime();

    @DefaultBoolean(false)
    boolean isRecordingBurn();

    @DefaultBoolean(false)
    boolean pinyinUpdateOver();

    @DefaultLong(0)
    long lastShowAdTime();

}
