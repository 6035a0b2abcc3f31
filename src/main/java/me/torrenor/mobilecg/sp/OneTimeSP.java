/*
 * Declares four tip flags that each default to true, so a flag reads true until false is stored.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface OneTimeSP {

    @DefaultBoolean(true)
    boolean mainJumpSettingTip();

    @DefaultBoolean(true)
    boolean mainJumpSwitchTip();

    @DefaultBoolean(true)
    boolean liveFullscreenTip();

    @DefaultBoolean(true)
    boolean gameStartTip();

}
