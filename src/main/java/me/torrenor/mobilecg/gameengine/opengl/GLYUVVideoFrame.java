/*
 * Wraps one YUV video view in a frame and forwards rendering, blur, scale, alpha and mask calls to
 * it. Every forwarding method except setYuvType reads views[0] directly, so the views must already
 * be created and non-empty. update() is how the frame tells its single listener that it needs
 * redrawing.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import me.torrenor.voip.VoipImage;

/**
 * 包含视频的frame
 */
public class GLYUVVideoFrame extends GLBaseFrame<GLYUVVideoView> implements MaskInterface {

    private int yuvType;

    /**
     * The listener is package-visible and may be null, in which case update() does nothing.
     */
    GLBaseFrameUpdateListener updateListener;

    public GLBaseFrameUpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(GLBaseFrameUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public GLYUVVideoFrame(GLBaseRenderer renderer, int canvasWidth, int canvasHeight, Rect rect, int yuvType) {
        super(canvasWidth, canvasHeight, rect, renderer);
        // createViews reads yuvType when it builds the view, so yuvType is assigned before
        // create().
        this.yuvType = yuvType;
        create();
    }

    public GLYUVVideoFrame(GLBaseRenderer renderer, int canvasWidth, int canvasHeight, Rect rect, Point basePoint, int yuvType) {
        super(canvasWidth, canvasHeight, rect, basePoint, renderer);
        this.yuvType = yuvType;
        create();
    }

    @Override
    public GLYUVVideoView[] createViews() {
        RectF rectF = getBorderRectF();
        PointF basePoint = getBasePointF();
        // The view gets the float border and base point plus the integer width and height of
        // borderRect.
        GLYUVVideoView glyuvVideoView = new GLYUVVideoView(rectF, basePoint, this, yuvType, borderRect.width(), borderRect.height());
        return new GLYUVVideoView[]{glyuvVideoView};
    }

    /**
     * 通知监听者 frame 需要更新
     */
    @Override
    public void update() {
        if (updateListener!= null) {
            updateListener.onUpdate();
        }
    }

    public int render(VoipImage voipImage, boolean isMine, int frame_type, int front_camear, PointF waterMarkPointF, float waterMarkWidth) {
        return views[0].render(voipImage, isMine, frame_type, front_camear, waterMarkPointF, waterMarkWidth);
    }

    public void render(byte[] yuvSource, int width, int height, boolean isMine, int frame_type, int front_camear, float fitRate, PointF waterMarkPointF, float waterMarkWidth) {
        // Width and height reach the view in swapped order, height first and then width.
        views[0].render(yuvSource, height, width, isMine, frame_type, front_camear, fitRate, waterMarkPointF, waterMarkWidth);
    }

    public int render(VoipImage voipImage, boolean isMine, int frame_type, int front_camear) {
        return views[0].render(voipImage, isMine, frame_type, front_camear);
    }

    public void render(byte[] yuvSource, int width, int height, boolean isMine, int frame_type, int front_camear, float fitRate) {
        views[0].render(yuvSource, height, width, isMine, frame_type, front_camear, fitRate);
    }

    public void setBlurRect(float x1, float y1, float x2, float y2, int blurRadius) {
        views[0].setBlurRect(x1, y1, x2, y2, blurRadius);
    }

    public void setBlurRect(float x1, float y1, float x2, float y2) {
        // Uses a blur radius of 10.
        views[0].setBlurRect(x1, y1, x2, y2, 10);
    }

    public void setScale(float scale) {
        views[0].setScale(scale);
    }

    public int getYuvType() {
        return yuvType;
    }

    public void setYuvType(int yuvType) {
        this.yuvType = yuvType;
        // Unlike the other setters, this one checks views for null, so it can be called before the
        // views exist; in that case the new type reaches the view only when createViews runs
        // later.
        if (views != null) {
            for (GLYUVVideoView view :views) {
                view.setYuvType(yuvType);
            }
        }


    }

    @Override
    public void setAlpha(float alpha) {
        views[0].setAlpha(alpha);
    }

    @Override
    public void setMaskBitmap(BitmapData bitmapData) {
        // The single view loads the mask bitmap as a texture.
        views[0].loadMaskTexture(bitmapData);
    }
}
