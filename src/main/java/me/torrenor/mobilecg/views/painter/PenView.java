/*
 * A drawing view that commits finished strokes to an off-screen bitmap and paints the stroke in
 * progress on top of it in onDraw. Touch input goes through handleActionDown/Move/Up into
 * touchStart, touchMove and touchEnd, which build a PaintLine and hand it to paintHandler under
 * the current page. Lines from the server and redraws reuse the same three methods through
 * drawOneLine, which then restores the user's pen state. Undo and redo change the page's line list
 * in paintHandler and then repaint every line from scratch. onLayout must run first: it records
 * the size and creates the paints and bitmap.
 */
package me.torrenor.mobilecg.views.painter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.PaintHandler;
import me.torrenor.mobilecg.handler.interfaces.IPaintHandler;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

@EView
public class PenView extends View {

    /**
     * When a saved stroke reaches this many points, touchMove ends it and starts a new line with
     * index + 1 at the same point.
     */
    private static final int MAX_POINT_COUNT = 255;

    private static final int DEFAULT_STROKE_WIDTH = 20;
    private static final int DEFAULT_COLOR = Color.RED;
    /**
     * Each mode only selects a stroke cap in getCapFromPenMode.
     */
    private static final int PEN_MODE_NORMAL = 0;
    private static final int PEN_MODE_MARK = 1;
    private static final int PEN_MODE_ROUND = 2;
    private static final int CANVAS_BG_COLOR = Color.TRANSPARENT;

    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private int penColor = DEFAULT_COLOR;
    private int penMode = PEN_MODE_NORMAL;
    private Canvas cacheCanvas;
    private Bitmap cachedBitmap;
    private Paint bitmapPaint;
    private Paint paint;
    private Path path;
    private PenCallback penCallback;

    /**
     * Gates only the touch handlers; drawFromServer and redraws ignore it. It stays false when
     * there are no XML attributes, but becomes true when attributes exist and index 0 is unset.
     */
    private boolean drawEnable = false;
    /**
     * True only while drawOneLine feeds points into touchMove; it picks how a stroke split is
     * done.
     */
    private boolean drawingLine = false;

    /**
     * Last point of the current stroke, used as the quad control point and as the end point in
     * touchEnd.
     */
    private int mX, mY;
    private int viewWidth;
    private int viewHeight;

    private int page;
    private PaintLine tempLine;
    /**
     * Pointer id from touchStart; touchMove ignores moves from any other id.
     */
    private int lastPointId;
    /**
     * scale, imageWidth and imageHeight are passed to getPaintLineOnScreen to turn compressed
     * lines into screen points; a zero image size blocks reDrawAllPaths.
     */
    private float scale = 1;
    private int imageWidth;
    private int imageHeight;

    @Bean(PaintHandler.class)
    IPaintHandler paintHandler;

    public PenView(Context context) {
        super(context);
        initView(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Styleable values are read by index: 0 draw enable, 1 stroke width in pixels, 3 color, 4 pen
     * mode. Without attrs the field defaults stay.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray customTArray = context.obtainStyledAttributes(attrs,
                    R.styleable.PenView);
            drawEnable = customTArray.getBoolean(0, true);
            strokeWidth = customTArray.getDimensionPixelSize(1,
                    DEFAULT_STROKE_WIDTH);
            penColor = customTArray.getColor(3, DEFAULT_COLOR);
            penMode = customTArray.getInt(4, PEN_MODE_NORMAL);
            customTArray.recycle();
        }
    }

    /**
     * Runs on every layout pass. Objects are created once, but paint settings are reapplied each
     * time, and refreshAll repaints the whole page.
     */
    private void initPainter() {
        if (path == null) {
            path = new Path();
        }
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Style.STROKE);
        paint.setColor(penColor);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(getCapFromPenMode());

        if (cacheCanvas == null) {
            cachedBitmap = initCacheBitmap();
            if (cachedBitmap != null) {
                cacheCanvas = new Canvas(cachedBitmap);
                cacheCanvas.drawColor(CANVAS_BG_COLOR);
            }
        }
        refreshAll();
    }

    public void refreshAll() {
        if (paintHandler.getPaintLineSize(page) > 0) {
            reDrawAllPaths();
        } else {
            clearCanvas();
        }
    }

    /**
     * Unknown modes fall back to BUTT, the same as normal mode.
     */
    private Cap getCapFromPenMode() {
        Cap cap;
        switch (penMode) {
            case PEN_MODE_NORMAL:
                cap = Cap.BUTT;
                break;
            case PEN_MODE_MARK:
                cap = Cap.SQUARE;
                break;
            case PEN_MODE_ROUND:
                cap = Cap.ROUND;
                break;
            default:
                cap = Cap.BUTT;
                break;
        }
        return cap;
    }

    /**
     * Returns null when a dimension is zero or allocation throws OutOfMemoryError. ARGB_4444 uses
     * 2 bytes per pixel, so a 1080x1920 view needs about 4 MB.
     */
    private Bitmap initCacheBitmap() {
        Bitmap bitmap = null;
        try {
            if (viewWidth == 0 || viewHeight == 0) {
                bitmap = null;
            } else {
                bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                        Bitmap.Config.ARGB_4444);
            }
        } catch (OutOfMemoryError e) {
            Utils.debugFormat("initCacheBitmap error : %s", e.getMessage());
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Stored only; used on the next reDrawAllPaths.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Does not repaint; refreshAll shows the new page's lines.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setPenCallback(PenCallback callback) {
        this.penCallback = callback;

    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
        if (paint != null) {
            paint.setColor(penColor);
        }
        invalidate();
    }

    public int getPenColor() {
        return penColor;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * paint exists only after initPainter, so this needs a prior layout.
     */
    public void setPenMode(int mode) {
        penMode = mode;
        paint.setStrokeCap(getCapFromPenMode());
        invalidate();
    }

    /**
     * Replaces the bitmap with a new transparent one rather than erasing it. If initCacheBitmap
     * returns null, cachedBitmap becomes null and onDraw draws nothing.
     */
    public void clearCanvas() {
        if (path != null) {
            path.reset();
        }
        cachedBitmap = initCacheBitmap();
        if (cachedBitmap != null) {
            cacheCanvas = new Canvas(cachedBitmap);
            cacheCanvas.drawColor(CANVAS_BG_COLOR);
        }
        invalidate();
    }

    /**
     * The count is read before the revoke, so a page with 5 lines reports onRevoke(4).
     */
    public void revokeOneStepLocal() {
        int size = paintHandler.getPaintLineSize(page);
        boolean result = paintHandler.revokeOneLineLocal(page);
        if (result) {
            reDrawAllPaths();
            if (penCallback != null) {
                penCallback.onRevoke(size - 1);
            }
        }
    }

    /**
     * Unlike the local revoke, this fires no penCallback.
     */
    public void revokeOneStepFromServer(int index) {
        boolean result = paintHandler.revokeOneLineByIndex(page, index);
        if (result) {
            reDrawAllPaths();
        }
    }

    /**
     * The index is read after the redo, so a page that now has 6 lines reports onRedo(5).
     */
    public void reDoOneStep(boolean needCallback) {
        boolean result = paintHandler.reDoOneLineLocal(page);
        if (result) {
            reDrawAllPaths();
            if (penCallback != null && needCallback) {
                penCallback.onRedo(paintHandler.getPaintLineSize(page) - 1);
            }
        }
    }

    /**
     * Does nothing until both view and image sizes are known. The first loop converts compressed
     * lines to screen points in place and marks them uncompressed, so each line is converted only
     * once. The second loop draws with save false, so the handler's list is not added to.
     */
    private void reDrawAllPaths() {
        if (viewWidth == 0 || viewHeight == 0 || imageWidth == 0
                || imageHeight == 0) {
            return;
        }
        clearCanvas();

        for (PaintLine line : paintHandler.getPaintLines(page)) {
            if (line.isCompressed()) {
                PaintLine tempLine = paintHandler.getPaintLineOnScreen(line,
                        scale, imageWidth, imageHeight);
                line.setPoints(tempLine.getPoints());
                line.setOriginPoints(null);
                line.setCompressed(false);
            }
        }

        for (PaintLine line : paintHandler.getPaintLines(page)) {
            drawOneLine(line, false, false);
        }

    }

    /**
     * onDraw also checks isRecycled, because drawing a recycled bitmap throws.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        cacheCanvas = null;
    }

    /**
     * Only an empty bitmap is made here; lines reappear when refreshAll runs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewWidth > 0 && viewHeight > 0) {
            cachedBitmap = initCacheBitmap();
            if (cachedBitmap != null) {
                cacheCanvas = new Canvas(cachedBitmap);
                cacheCanvas.drawColor(CANVAS_BG_COLOR);
            }
        }
    }

    /**
     * Uses the new size before initPainter, because the bitmap size depends on it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        initPainter();
    }

    /**
     * After touchEnd the path is reset, so the path drawn here is only the stroke in progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (cachedBitmap == null || bitmapPaint == null || paint == null) {
            return;
        }
        if (cachedBitmap.isRecycled()) {
            cachedBitmap = null;
            return;
        }
        canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paint);
    }

    /**
     * save is false on redraws, so no new PaintLine is built.
     */
    private void touchStart(int index, int pointId, int x, int y, boolean save,
                            int penColor) {
        if (save) {
            tempLine = new PaintLine(index, penColor, false, new ArrayList<Point>());
            tempLine.addOnePoint(x, y);
        }
        path.reset();
        path.moveTo(x, y);
        mX = x;
        mY = y;
        lastPointId = pointId;
    }

    /**
     * lineTo reaches the real last point, because each quadTo stops at a midpoint. A stroke whose
     * points all equal (mX, mY), such as a tap, is discarded rather than stored.
     */
    private void touchEnd(boolean save) {
        path.lineTo(mX, mY);
        if (cacheCanvas != null) {
            cacheCanvas.drawPath(path, paint);
        }
        path.reset();
        if (save && tempLine != null) {
            if (isAllInOnePoint()) {
                tempLine.clearPoints();
            } else {
                // add last point
                tempLine.addOnePoint(mX, mY);
                paintHandler.addOneLine(page, tempLine);
            }
        }
    }

    /**
     * Also returns true for an empty point list.
     */
    private boolean isAllInOnePoint() {
        boolean allInOne = true;
        for (Point p : tempLine.getPoints()) {
            if (p.x != mX || p.y != mY) {
                allInOne = false;
                break;
            }
        }
        return allInOne;
    }

    /**
     * Smooths the stroke: the previous point is the control point and the midpoint is the end. For
     * example, moving from (0,0) to (10,4) curves to (5,2).
     */
    private void touchMove(int index, int pointId, int x, int y, boolean save) {
        if (lastPointId == pointId) {
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            lastPointId = pointId;
            if (save && tempLine != null) {
                tempLine.addOnePoint(x, y);
                // split the stroke into a new line once it reaches the point limit
                if (tempLine.getPointsSize() == MAX_POINT_COUNT) {
                    Utils.debugFormat("PaintDebug PenView touchMove exceed max point");
                    // During a redraw the line is split directly and keeps its color. For touch
                    // input the action handlers are used, so penCallback gets onUp and onDown for
                    // the split.
                    if (drawingLine) {
                        int lineColor = tempLine.getColor();
                        touchEnd(true);
                        touchStart(index + 1, pointId, x, y, true, lineColor);
                    } else {
                        handleActionUp();
                        handleActionDown(index + 1, pointId, x, y);
                    }
                }
            }
        }
    }

    /**
     * save is true, so the line is stored in paintHandler for this page unless it collapses to one
     * point. The callback runs after drawing, on the same thread.
     */
    public synchronized void drawFromServer(PaintLine line, boolean isEraser,
                                            NormalCallback callback) {
        Utils.debug("PaintDebug PenView drawFromServer");

        drawOneLine(line, isEraser, true);
        if (callback != null) {
            callback.onCallback();
        }
    }

    /**
     * Saves the in-progress stroke and pen state, so drawing a line mid-stroke leaves the user's
     * stroke intact. pointId 0 is used throughout, so every touchMove matches touchStart.
     */
    private void drawOneLine(PaintLine line, boolean isEraser, boolean save) {

        if (line == null || line.getPoints() == null
                || line.getPointsSize() == 0) {
            return;
        }
        PaintLine savedLine = tempLine;
        Path savedPath = new Path(path);
        int savedX = mX, savedY = mY, savedPointId = lastPointId;
        // A non-null xfermode means eraser mode was on.
        boolean wasEraser = paint.getXfermode() != null;
        switchEraser(isEraser);
        paint.setColor(line.getColor());
        invalidate();
        Point firstPoint = line.getOnePoint(0);
        touchStart(line.getIndex(), 0, firstPoint.x, firstPoint.y, save,
                line.getColor());
        invalidate();
        drawingLine = true;
        for (Point p : line.getPoints()) {
            touchMove(line.getIndex(), 0, p.x, p.y, save);
        }
        drawingLine = false;
        invalidate();
        touchEnd(save);
        invalidate();
        // Puts the user's pen color, eraser mode and stroke in progress back after drawing the line.
        setPenColor(penColor);
        switchEraser(wasEraser);
        tempLine = savedLine;
        path.set(savedPath);
        mX = savedX;
        mY = savedY;
        lastPointId = savedPointId;
    }

    /**
     * CLEAR wipes pixels in the cache bitmap, and the eraser is twice the pen width (20 gives 40).
     * In pen mode, setColor replaces the 0x55 alpha with penColor's own alpha.
     */
    public void switchEraser(boolean onOff) {
        paint.setXfermode(null);
        paint.setAlpha(0x55);
        if (onOff) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(strokeWidth * 2);
        } else {
            paint.setColor(penColor);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Only pointer 0 is read. A new stroke's index is the page's current line count. It returns
     * true even when drawing is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        int pointId = event.getPointerId(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(paintHandler.getPaintLineSize(page), pointId,
                        x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(paintHandler.getPaintLineSize(page), pointId,
                        x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleActionDown(int size, int pointId, int x, int y) {
        if (drawEnable) {
            if (penCallback != null) {
                penCallback.onDown();
            }
            touchStart(size, pointId, x, y, true, penColor);
            invalidate();
        }
    }

    /**
     * Clamps the point to 0..viewWidth and 0..viewHeight before the callback; for example, x = -7
     * becomes 0.
     */
    private void handleActionMove(int size, int pointId, int x, int y) {
        if (drawEnable) {
            if (x >= viewWidth) {
                x = viewWidth;
            }
            if (y >= viewHeight) {
                y = viewHeight;
            }
            if (x <= 0) {
                x = 0;
            }
            if (y <= 0) {
                y = 0;
            }
            if (penCallback != null) {
                penCallback.onMove(x, y);
            }
            touchMove(size, pointId, x, y, true);
            invalidate();
        }
    }

    /**
     * onUp gets tempLine before touchEnd adds the final point and stores it.
     */
    private void handleActionUp() {
        if (drawEnable) {
            if (penCallback != null) {
                penCallback.onUp(tempLine);
            }
            touchEnd(true);
            invalidate();
        }
    }

    /**
     * The ids for onRedo and onRevoke are line indexes within the page.
     */
    public interface PenCallback {
        void onDown();

        void onMove(float x, float y);

        void onUp(PaintLine tempLine);

        void onRedo(int id);

        void onRevoke(int id);
    }
}
