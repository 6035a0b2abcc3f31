/*
 * Applies a face-thinning setting: adjust stores the inherited level as the thin level, asks the
 * VoIP manager to update its face lift, broadcasts the new level through the event sender and
 * finally marks the beauty settings as set.
 */
package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class BeautyAdjustThin extends BeautyAdjustOption{

    @Pref
    FaceBeautySP_ faceBeautySp;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Override
    public void adjust() {
        // The level is saved before updateFaceLift runs, and unlike the other options no level is
        // passed to that call directly.
        faceBeautySp.thinLevel().put(level);
        voipAndroidManager.updateFaceLift();
        eventSender.sendBeautyThinChangeEvent(level);

        faceBeautySp.isSet().put(true);
    }
}
