/*
 * Declares four stored screen measurements, width, height, virtual key height and status bar
 * height, all defaulting to 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface ScreenSP {

    @DefaultInt(0)
    int width();

    @DefaultInt(0)
    int height();

    @DefaultInt(0)
    int virtualKeyHeight();

    @DefaultInt(0)
    int statusBarHeight();

}
