/*
 * Applies a brightness setting: adjust stores the inherited level as the light level, pushes it to
 * the camera together with the stored colour level, then marks the beauty settings as set.
 */
package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class BeautyAdjustBright extends BeautyAdjustOption{

    @Pref
    FaceBeautySP_ faceBeautySp;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Override
    public void adjust() {
        faceBeautySp.lightLevel().put(level);
        // The colour level is read back from preferences, so changing brightness keeps the last
        // saved colour value.
        cameraHandler.setFaceBeautyColorAndLight(faceBeautySp.colorLevel().get(), level);
        faceBeautySp.isSet().put(true);
    }
}
