package me.torrenor.mobilecg.activity.view.interfaces;

import android.graphics.Rect;

import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.model.CostumeBackground;

/**
 * Setters and start/stop return ICameraPreview so calls on one preview can be chained.
 */
public interface ICameraPreview extends IOpenGLView {
    ICameraPreview setPreviewListener(ICameraPreviewData iCameraPreviewData);

    void removeView();

    void addView();

    ICameraPreview turnOff();

    void setVisibility(boolean visibility);

    /**
     * 设置横屏还是竖屏
     */
    public ICameraPreview setOrientation(int isPortrait);

    void takePicture();

    void destroy();


    void moveToZero();

    void setCostumBackground(CostumeBackground cur);

    void translate(int dx);

    boolean isShowCostume();

    void setShowCostume(boolean spring);

    void setVideoAlpha(float alpha);

    void setShowVideo(boolean showVideo);

    void invalidate();

    /**
     * Takes an int here, while IShortVideoView.setThin takes a float.
     */
    ICameraPreview setThin(int thin);

    ICameraPreview startPreview();

    ICameraPreview stopPreview();

    void resetProjectRect(Rect rect);

    void setMaskBitmap(BitmapData maskBitmap);

    void setShowCostumeAndVideo(boolean show, boolean onlyHideVideo);

    /**
     * The action must be one of the CostumHandler.AnimationAction constants; lint flags other
     * ints.
     */
    void playAnimation(@CostumHandler.AnimationAction int action);

    void openGaussBlur(int decodeDimen);

    void closeGaussBlur();

    void cancelSwitchAnim();

    void setProjectName(String name, boolean showNetTips);

    void setProjectName(String name);

    ICameraPreview turnOn();
}
