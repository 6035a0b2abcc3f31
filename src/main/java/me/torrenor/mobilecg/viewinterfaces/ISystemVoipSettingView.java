/*
 * Single callback reporting whether the VoIP settings were fetched.
 */
package me.torrenor.mobilecg.viewinterfaces;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface ISystemVoipSettingView {

    @EViewInterfaceMethod
    void getVoipSettingResult(boolean isSuccess);

}
