/*
 * Contract for a loaded bone project. It starts animations by action id or touch index, exposes
 * render views and the video and mask frames, and sets alpha, project type and border rectangle.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.graphics.Rect;

import java.util.List;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CostumHandler;

public interface IDBProject {
    /**
     * The id must be one of the constants covered by CostumHandler.AnimationAction.
     */
    DBAnimation playAnimation(@CostumHandler.AnimationAction int id, DBAnimationListener listener);

    DBAnimation playTouchAnimation(int touchIndex, DBAnimationListener listener);

    void setAlpha(float alpha);

    List<GLBaseView> getViews();

    GLYUVVideoFrame getVideoFrame();

    GLBitmapFrame getMaskFrame();

    void addViewToRender();

    void reparseAnimation();

    void setProjectType(int action);

    void setBorderRect(Rect rect);

}
