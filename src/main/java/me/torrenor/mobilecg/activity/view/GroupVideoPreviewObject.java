/*
 * Bundles what one call member shows in the group video grid: a video frame, a costume project, a
 * background rectangle and an animator, plus the member's info and its original and scaled
 * rectangles. Any part may be null; the bulk operations skip null parts when they apply border
 * rects, add parts to a renderer, or switch between video and costume.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;

import me.torrenor.mobilecg.gameengine.opengl.GLAnimator;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.model.MemberInfo;

public class GroupVideoPreviewObject {
    private YUVVideoDisplayItemImp videoFrame;
    private Rect scaledRect;
    private Rect originRect;
    private DBProjectDisplayItemImp dbproject;
    /**
     * Starts false and changes only through setProjectFinished.
     */
    private boolean projectFinished = false;
    private MemberInfo memberInfo;
    private GLSolidRectFrame background;
    private GLAnimator animator;
    /**
     * Only stored here and read back through isLastFrameIsFront.
     */
    private boolean lastFrameIsFront;

    public YUVVideoDisplayItemImp getVideoFrame() {
        return videoFrame;
    }

    /**
     * Returns this so the call can be chained.
     */
    public GroupVideoPreviewObject setVideoFrame(YUVVideoDisplayItemImp frame) {
        this.videoFrame = frame;
        return this;
    }

    public Rect getScaledRect() {
        return scaledRect;
    }

    public void setScaledRect(Rect scaledRect) {
        this.scaledRect = scaledRect;
    }

    public Rect getOriginRect() {
        return originRect;
    }

    public void setOriginRect(Rect originRect) {
        this.originRect = originRect;
    }

    public DBProjectDisplayItemImp getDbproject() {
        return dbproject;
    }

    public void setDbproject(DBProjectDisplayItemImp dbproject) {
        this.dbproject = dbproject;
    }

    public boolean isProjectFinished() {
        return projectFinished;
    }

    public void setProjectFinished(boolean projectFinished) {
        this.projectFinished = projectFinished;
    }

    public void setMemberInfo(MemberInfo info) {
        this.memberInfo = info;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    /**
     * The video frame and background take the original rect, while the costume project takes the
     * scaled one.
     */
    public void setViewsBorderRect(Rect originRect, Rect scaledRect) {
        if (videoFrame != null) {
            videoFrame.setBorderRect(originRect);
        }

        if (dbproject != null) {
            dbproject.setBorderRect(scaledRect);
        }

        if (background != null) {
            background.setBorderRect(originRect);
        }
    }

    public GLSolidRectFrame getBackground() {
        return background;
    }

    public void setBackground(GLSolidRectFrame background) {
        this.background = background;
    }

    public GLAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(GLAnimator animator) {
        this.animator = animator;
    }

    /**
     * Adds the background first, then the costume project, then the video frame. The project
     * registers itself through addViewToRender and does not receive the renderer argument.
     */
    public void addToRenderer(GLBaseRenderer renderer) {
        if (background != null) {
            background.addToRenderer(renderer);
        }

        if (dbproject != null) {
            dbproject.addViewToRender();
        }

        if (videoFrame != null) {
            videoFrame.addToRenderer(renderer);
        }
    }

    /**
     * Makes video and costume mutually exclusive: true activates the project and deactivates the
     * video frame, false does the reverse.
     */
    public void setCostumeEnabled(boolean isCostume) {
        if (videoFrame != null) {
            videoFrame.setActive(!isCostume);
        }

        if (dbproject != null) {
            dbproject.setActive(isCostume);
        }
    }

    public void setLastFrameIsFront(boolean isFront) {
        this.lastFrameIsFront = isFront;
    }

    public boolean isLastFrameIsFront() {
        return lastFrameIsFront;
    }

}
