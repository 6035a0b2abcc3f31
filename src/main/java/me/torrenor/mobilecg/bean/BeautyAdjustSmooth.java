/*
 * Applies a skin-smoothing setting: adjust saves the inherited level as the epo level, hands it to
 * the camera handler's smoothing call and then flags the beauty settings as set.
 */
package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class BeautyAdjustSmooth extends BeautyAdjustOption{

    @Pref
    FaceBeautySP_ faceBeautySp;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Override
    public void adjust() {
        faceBeautySp.epoLevel().put(level);
        cameraHandler.setFaceBeautySmooth(level);
        faceBeautySp.isSet().put(true);
    }
}
