/*
 * Groups several GLBaseView objects that share one pixel rectangle and anchor point, and converts
 * those pixel values into GL coordinates for the views. create() has the subclass build the views,
 * creates each one, then sets every view's matrix from that view's base point and angle. The
 * conversion reads the live size of the renderer's surface view, maps pixels to the range 1 to -1
 * with x mirrored and scaled by width/height, and applies transX/transY only to the border. The
 * border and base point setters write into each view, so create() must have run first.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import me.torrenor.mobilecg.util.FuncList;

/**
 * @Todo 现在坐标系的转换是在基础矩阵计算的时候才做，该好好的把基础坐标系和绘图坐标系
 * 做划分，其中围囿的是目标坐标，用来作为定位的是基础坐标，两者不一定相同
 */
public abstract class GLBaseFrame<T extends GLBaseView> {


    /**
     * Null until create() runs. Most methods below iterate it.
     */
    protected T[] views;
    protected boolean active = true;
    /**
     * 用来定位的base坐标
     */
    protected Point basePoint;
    /**
     * Only stored and returned here. setAlpha() changes the views directly and leaves this value
     * unchanged.
     */
    float frameAlpha = 1f;
    /**
     * Pixel offsets used only by calculateBorderRectF(), not by calculateBasePointF(). Setting
     * them does not refresh any view.
     */
    private int transX;
    private int transY;
    /**
     * 边界坐标
     */
    protected Rect borderRect;
    /**
     * Stored from the constructor, but the conversions below read the surface view's live width
     * and height instead.
     */
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected GLBaseAnimation animation;

    public void beforeCreateView() {

    }

    public abstract T[] createViews();

    public abstract void update();

    private GLBaseRenderer baseRenderer;

    public void beforeConstructor() {
    }

    public GLBaseFrame(int viewWidth, int viewHeight, Rect mRect, Point mPoint, GLBaseRenderer baseRenderer) {
        // Runs before any field is assigned, so an override sees null fields here.
        beforeConstructor();
        this.borderRect = mRect;
        this.surfaceHeight = viewHeight;
        this.surfaceWidth = viewWidth;
        this.basePoint = mPoint;
        this.baseRenderer = baseRenderer;
    }

    public void afterCreateView() {
    }

    public GLBaseFrame(int viewWidth, int viewHeight, Rect mRect, GLBaseRenderer baseRenderer) {
        // Anchors at the rectangle's centre. For example, Rect(0, 0, 100, 50) gives the base point
        // (50, 25).
        this(viewWidth, viewHeight, mRect, new Point(mRect.centerX(), mRect.centerY()), baseRenderer);
    }

    /**
     * create == beforeCreateView->createViews->view.create->resetAllPosition->afterCreateView
     */
    public final void create() {
        beforeCreateView();
        views = createViews();
        for (T view : views) {
            // A view whose create() throws stops frame creation, and the error is passed on to
            // the caller.
            try {
                view.create();
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
        // Matrices are set only after every view's create() has succeeded.
        resetAllPosition();
        afterCreateView();
    }

    public float[] getMatrix(int index) {
        // Uses the view's own basePointF and angle, not this frame's basePoint.
        return views[index].calculateMatrix(views[index].basePointF, views[index].angle);
    }

    public RectF getBorderRectF() {
        return getBorderRectF(borderRect);
    }

    public RectF getBorderRectF(Rect r) {
        RectF tempRectF = new RectF();
        calculateBorderRectF(r, tempRectF);
        return tempRectF;
    }

    /**
     * 把电脑坐标系中的距离换算破GL的坐标系中的距离
     * bottom（下） right（右）
     *
     * @param r Phone's AreaCoordinate
     */
    public void calculateBorderRectF(Rect r, RectF rectF) {
        // Worked example on a 1080×1920 surface, where ratio = 0.5625, with r = (0, 0, 540, 960)
        // and no offsets: left = (1 − 540·2/1080)·0.5625 = 0, right = 0.5625, top = 1, bottom = 0.
        // Left is derived from r.right because the x axis is mirrored, which keeps left below
        // right in GL.
        final int width = baseRenderer.getGlSurfaceView().getWidth();
        final int height = baseRenderer.getGlSurfaceView().getHeight();
        final float ratio = width * 1f / height;
        rectF.left = (1 - (r.right + transX) * 2 * 1f / width) * ratio;
        rectF.top = 1 - (r.top + transY) * 2 * 1f / height;
        rectF.right = (1 - (r.left + transX) * 2 * 1f / width) * ratio;
        rectF.bottom = 1 - (r.bottom + transY) * 2 * 1f / height;
    }

    public PointF getBasePointF(Point point) {
        PointF tempPointF = new PointF();
        calculateBasePointF(point, tempPointF);
        return tempPointF;
    }

    public void calculateBasePointF(Point point, PointF pointF) {
        final int width = baseRenderer.getGlSurfaceView().getWidth();
        final int height = baseRenderer.getGlSurfaceView().getHeight();
        final float ratio = width * 1f / height;
        // Overwrites pointF in place. For example, (540, 960) on a 1080×1920 surface maps to (0,
        // 0), and (0, 0) maps to (0.5625, 1).
        pointF.set((1 - point.x * 2 * 1f / width) * ratio, 1 - point.y * 2 * 1f / height);
    }

    public PointF getBasePointF() {
        return getBasePointF(basePoint);
    }

    public void resetPosition(int index) {
        // Out-of-range indexes are ignored without error.
        if (index >= 0 && index < views.length) {
            views[index].setMatrix(getMatrix(index));
        }
    }

    public void resetAllPosition() {
        for (int i = 0; i < views.length; i++) {
            views[i].setMatrix(getMatrix(i));
        }
    }

    public void setBorderRect(Rect rect) {
        borderRect = rect;
        resetAllViewsBorderRectF();
    }

    public void setBorderRect(int left, int top, int right, int bottom) {
        // Changes the existing Rect in place, so any other holder of that object sees the new
        // bounds.
        borderRect.set(left, top, right, bottom);
        resetAllViewsBorderRectF();
    }

    public void resetAllViewsBorderRectF() {
        for (T view : views) {
            // Writes into the RectF returned by view.getBorderRectF(), then asks the view to
            // recompute its position from it.
            calculateBorderRectF(borderRect, view.getBorderRectF());
            view.resetPosition();
        }
    }

    public void addToRenderer(GLBaseRenderer baseRenderer) {
        // A null renderer is skipped.
        if (baseRenderer != null) {
            baseRenderer.addViews(views);
        }
    }

    public void removeFromRenderer(GLBaseRenderer baseRenderer) {
        baseRenderer.removeViews(views);
    }

    public void setAlpha(float alpha) {
        // Alpha is set on each view. frameAlpha is not touched.
        FuncList.from(views).iterate(view -> view.setAlpha(alpha));
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    public Point getBasePoint() {
        return basePoint;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public GLBaseView[] getView() {
        return views;
    }

    public GLBaseAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(GLBaseAnimation animation) {
        this.animation = animation;
    }

    public void setBasePoint(Point point) {
        this.basePoint = point;
        resetAllViewsBasePointF();
    }

    public void setBasePoint(int x, int y) {
        basePoint.set(x, y);
        resetAllViewsBasePointF();
    }

    public void resetAllViewsBasePointF() {
        for (T view : views) {
            // Unlike the border reset, this does not call resetPosition(). View matrices keep the
            // old position until resetPosition() or resetAllPosition() runs.
            calculateBasePointF(basePoint, view.getBasePointF());
        }
    }

    public float getRatio() {
        final int width = baseRenderer.getGlSurfaceView().getWidth();
        final int height = baseRenderer.getGlSurfaceView().getHeight();
        // Converting to float before dividing keeps the fraction. For example, 1080/1920 gives
        // 0.5625 rather than 0.
        return width * 1f / height;
    }

    public void setTransX(int transX) {
        this.transX = transX;
    }

    public void setTransY(int transY) {
        this.transY = transY;
    }


    public void setViewsAngle(int angle) {
        for (T view : views) {
            view.setAngle(angle);
        }
    }

    public void setViewAngle(int angle, int index) {
        // Only the upper bound is checked. Indexes at or past the end are ignored.
        if (index < views.length) {
            views[index].setAngle(angle);
        }
    }

    /**
     * viewscale
     *
     * @param scalex
     * @param scaley
     */
    public void setViewsScale(float scalex, float scaley) {
        for (T view : views) {
            view.setScaleX(scalex);
            view.setScaleY(scaley);
        }
    }



    /**
     * @param scalex
     * @param scaley
     * @param scalez
     */
    public void setViewsScale(float scalex, float scaley, float scalez) {
        for (T view : views) {
            view.setScaleX(scalex);
            view.setScaleY(scaley);
            view.setScaleZ(scalez);
        }
    }

    public GLBaseRenderer getBaseRenderer() {
        return baseRenderer;
    }

    public void setFrameAlpha(float alpha) {
        frameAlpha = alpha;
    }

    public float getFrameAlpha() {
        return frameAlpha;
    }
}
