/*
 * Converts a face-thinning level into a stretch rate and an integer transfit value.
 * thinLevel2TransfitLevel calls getDrawFitRate, which pulls the rate toward its inverse by
 * getOrientationAlpha as the camera turns sideways. tansfit2Drawfit undoes the integer mapping.
 */
package me.torrenor.mobilecg.handler;

import me.torrenor.mobilecg.handler.interfaces.IFaceBeauty;

import org.androidannotations.annotations.EBean;

@EBean
public class FaceBeauty implements IFaceBeauty {

    @Override
    public int thinLevel2TransfitLevel(int thinLevel, int cameraOrientation) {
        float drawfitrate = getDrawFitRate(thinLevel, cameraOrientation);

        // A rate of 1.15 gives 15 + 15 = 30, and a rate of 1.0 gives 15.
        return Math.round( 15.0f  + (drawfitrate - 1) * 100 );
    }


    @Override
    public float getOrientationAlpha(int orientation) {
        float alpha;
        // Alpha is a triangle wave: 0 at 0 and 180 degrees, 1 at 90 and 270. The absolute value
        // folds -90 onto 90.
        int verify_orient = Math.abs(orientation) % 360;

        if(verify_orient >= 0 && verify_orient < 90 ) {
            alpha = verify_orient * 1.0f / 90.0f;
        } else if(verify_orient >= 90 && verify_orient < 180 ) {
            alpha = (180 - verify_orient) * 1.0f / 90;
        } else if(verify_orient >= 180 && verify_orient < 270 ) {
            alpha = (verify_orient - 180) * 1.0f / 90;
        } else {
            alpha = (360 - verify_orient) * 1.0f / 90;
        }

        return alpha;
    }

    @Override
    public float getDrawFitRate(int level, int orientation) {
        int middle_thin_level = 10;
        float tmp_drawfit;

        if(level > middle_thin_level) {
            // Level 10 gives 1.0, level 20 about 1.15 and level 0 about 0.95, so levels above the
            // midpoint stretch three times as fast.
            tmp_drawfit = 1 + (level - middle_thin_level )*1.0f / middle_thin_level * 0.14999998f;
        } else {
            tmp_drawfit = 1 + (level - middle_thin_level )*1.0f / middle_thin_level * 0.050000012f;
        }
        // At full alpha the rate becomes this inverse, so 1.15 turns into about 0.87.
        float minDrawFit = 1.0f / tmp_drawfit;

        // Blend toward the inverse rate as the orientation approaches 90 or 270 degrees
        tmp_drawfit -= (tmp_drawfit - minDrawFit) * getOrientationAlpha(orientation);

        return tmp_drawfit;
    }

    @Override
    public float tansfit2Drawfit(int fitRate) {
        float drawfitrate;
        // Zero maps to 1, the same rate as 15, while 30 maps back to 1.15.
        if( fitRate != 0 ){
            drawfitrate = 1 +  (fitRate - 15) / 100.0f;
        }else{
            drawfitrate = 1;
        }
        return  drawfitrate;
    }
}
