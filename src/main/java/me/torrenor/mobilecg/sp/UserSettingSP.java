/*
 * Declares two user setting flags, both defaulting to true, kept in a private preference file
 * named after the interface.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 用户设置选项，开始持久化
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserSettingSP {
    @DefaultBoolean(true)
    boolean HoldCompareHintShow();
    @DefaultBoolean(true)
    boolean  isLoudSpeaker();
    
}
