package me.torrenor.mobilecg.activity.view.interfaces;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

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

    /**
     * Shows the preview on a GL surface and renderer of its own, added to the container.
     */
    ICameraPreview showPreview(Context context, ViewGroup container);

    /**
     * The view shown in place of the video while the camera is turned off.
     */
    ICameraPreview setAvatarView(View avatarView);

    /**
     * Blurs this part of the video (fractions of its size); an empty rect removes the blur.
     */
    void setBlurRect(float x1, float y1, float x2, float y2);
}
