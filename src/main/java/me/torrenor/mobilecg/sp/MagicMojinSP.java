/*
 * Declares app-private storage for three flags and an int assetVersion. showIntroduceView starts
 * true, the other two flags start false, and assetVersion starts at 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface MagicMojinSP {

    @DefaultBoolean(true)
    boolean showIntroduceView();

    @DefaultInt(0)
    int assetVersion();

    @DefaultBoolean(false)
    boolean hasShowDialog();

    @DefaultBoolean(false)
    boolean isRecordAudio();

}
