/*
 * Shows a bitmap that the user can pan and pinch-zoom, with draggable anchor points drawn over it.
 * The bitmap is drawn in onDraw through `matrix`, which is rebuilt from totalRatio and
 * totalTranslateX/Y. Touch handling in onTouchEvent only updates state and sets currentStatus, and
 * onDraw picks its drawing path from that status. Anchor points are kept in two parallel lists,
 * one in bitmap pixels and one in view pixels, and each draw maps the first onto the second
 * through `matrix`. While a point is dragged, the view position is mapped back to bitmap pixels
 * through the inverse matrix, and a crop around the finger is sent to an optional PreviewCallback.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

public class ImageZoomEditView extends ImageView {

    // This defines how big the touch area is around the desired point
    private final float TOUCH_THRESHOLD = 30;
    /**
     * Hit radius in view pixels used by checkTouchPoints: a touch counts only if the nearest
     * anchor is strictly closer than this.
     */
    private final float TOUCH_THRESHOLD_UPPER = 100;
    private float touchThreshold = TOUCH_THRESHOLD;
    /**
     * Bitmap provided by user
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Scale at which the whole bitmap would fit inside the view; pinch zoom keeps totalRatio
     * between this and four times this.
     */
    private float initRatioCenterInside;
    private float initRatioCenterCrop;

    /**
     * ImageView's layout params
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Centered bitmap in ImageView
     */
    private float totalRatio;
    /**
     * With totalRatio, these hold the scale and offset last written into `matrix`, so a scale of s
     * and offset (tx, ty) put bitmap pixel (x, y) at view pixel (x*s + tx, y*s + ty).
     */
    private float totalTranslateX;
    private float totalTranslateY;
    /**
     * Bitmap size as drawn on screen (bitmap size times totalRatio); pan limits and the centering
     * test in zoom compare it with the view size.
     */
    private float currentBitmapWidth;
    private float currentBitmapHeight;

    /**
     * The anchor points' coordinate
     */
    List<PointF> pointsInImage = new ArrayList<>();
    /**
     * Same indexes as pointsInImage; drawPoints rewrites these from pointsInImage on every draw,
     * and a drag writes the dragged entry directly before mapping it back.
     */
    List<PointF> pointsInView = new ArrayList<>();

    /**
     * Radius of points in View
     */
    private float dotRadius = 20;

    /**
     * For controlling pinch zooming
     */
    private float centerPointX;
    /**
     * Midpoint between the two fingers, the spot zoom keeps fixed on screen while scaling.
     */
    private float centerPointY;

    /**
     * Finger distance at the last applied zoom step; a new distance divided by this gives the step
     * factor.
     */
    private double lastFingerDis;
    /**
     * Factor of the last zoom step; zoom reads it to scale the offset around the finger midpoint.
     */
    private float scaledRatio;

    /**
     * Paint to draw points of image
     */
    private Paint paintRed = new Paint();
    private Paint paintBlue = new Paint();

    /**
     * Paint
     */
    private Matrix matrix = new Matrix();
    /**
     * Scratch matrix, overwritten with the inverse of `matrix` each time a dragged point is mapped
     * back.
     */
    private Matrix matrixInvert = new Matrix();

    /**
     * Index of the anchor being dragged, or -1 for none; drawPoints paints this one red.
     */
    private int currentAnchorIndex = -1;
    /**
     * -1 in both means no pan is under way; the first pan move stores the finger position here.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    /**
     * Pan offset gathered from touch events but not yet drawn; move adds it to totalTranslateX/Y
     * and sets it back to zero.
     */
    private float movedDistanceX;
    private float movedDistanceY;

    private Bitmap sourceBitmap;

    public final static int STATUS_INIT = 1;
    public final static int STATUS_ZOOM_OUT = 2;
    public final static int STATUS_ZOOM_IN = 3;
    public final static int STATUS_MOVE_ALL = 4;
    public final static int STATUS_MOVE_POINT = 5;

    /**
     * Chooses the onDraw branch: STATUS_INIT lays the bitmap out from scratch, the two zoom states
     * rescale, STATUS_MOVE_ALL pans, and STATUS_MOVE_POINT redraws with the matrix unchanged.
     */
    private int currentStatus = STATUS_INIT;


    public ImageZoomEditView(Context context) {
        super(context);
    }

    public ImageZoomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept here and not passed on to ImageView, because onDraw draws it itself
        // through `matrix`; with null the previous sizes stay.
        sourceBitmap = bm;
        if(bm != null) {
            bitmapWidth = bm.getWidth();
            bitmapHeight = bm.getHeight();
        }
        init();
    }

    private void init() {
        paintRed.setColor(getResources().getColor(R.color.R2));
        paintBlue.setColor(getResources().getColor(R.color.B1));
        dotRadius = getResources().getDimensionPixelSize(R.dimen.dimen_6);
        matrix.reset();
        matrixInvert.reset();
        invalidate();
    }

    /**
     * Each call appends to both lists and keeps points already there. Copies are stored, so the
     * caller's PointF objects are never moved; the view list holds bitmap coordinates until the
     * next draw maps them.
     */
    public void initImagePoints(List<PointF> pointFList) {
        for (PointF pf: pointFList) {
            pointsInImage.add(new PointF(pf.x, pf.y));
            pointsInView.add(new PointF(pf.x, pf.y));
        }
        invalidate();
    }

    /**
     * Returns the live list, whose PointF values change as the user drags anchors.
     */
    public List<PointF> getImagePoints() {
        return pointsInImage;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is read only when the layout actually changed; initBitmap, zoom and the pan
        // limits all depend on it.
        if(changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN does nothing, so anchor hit-testing happens on the first ACTION_MOVE. Every
        // event is consumed by returning true, which keeps the later MOVE and UP events coming to
        // this view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Finishing a gesture clears the pan start and the dragged anchor, so the next
                // gesture starts fresh.
                lastXMove = -1;
                lastYMove = -1;
                currentAnchorIndex = -1;
                // Runs while currentStatus is still STATUS_MOVE_POINT, so a finished drag tells
                // the callback to close its preview.
                endPreview();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float newX = event.getX();
                    float newY = event.getY();
                    // Once an anchor drag has started, keep that anchor even if the finger leaves
                    // its hit radius. Hit-test only when no point is being moved and no pan is
                    // under way.
                    if(currentStatus != STATUS_MOVE_POINT && lastXMove == -1 && lastYMove == -1) {
                        currentAnchorIndex = checkTouchPoints(newX, newY);
                    }

                    if(currentAnchorIndex > -1) {
                        currentStatus = STATUS_MOVE_POINT;
                        // Keeps the dragged anchor inside the view bounds, so it can be placed at
                        // an edge but not beyond it.
                        if (newX < 0) {
                            newX = 0;
                        }
                        if (newY < 0) {
                            newY = 0;
                        }
                        if (newX > getWidth()) {
                            newX = getWidth();
                        }
                        if (newY > getHeight()) {
                            newY = getHeight();
                        }
                        pointsInView.get(currentAnchorIndex).x = newX;
                        pointsInView.get(currentAnchorIndex).y = newY;
                        // Stores the new position in bitmap pixels, which is what getImagePoints
                        // returns and what drawPoints maps from.
                        calculateCoordsInImage(currentAnchorIndex);
                        startPreview((int) newX, (int) newY);
                    } else {
                        // Called before currentStatus becomes STATUS_MOVE_ALL, so switching from a
                        // point drag to a pan still closes the preview.
                        endPreview();
                        // The first move of a pan only records the finger position; with a zero
                        // delta it moves nothing.
                        if (lastXMove == -1 && lastYMove == -1) {
                            lastXMove = newX;
                            lastYMove = newY;
                            movedDistanceX = 0;
                            movedDistanceY = 0;
                        }
                        currentStatus = STATUS_MOVE_ALL;
                        movedDistanceX += newX - lastXMove;
                        movedDistanceY += newY - lastYMove;

                        // A pan axis is dropped when it would pull a bitmap edge inside the view.
                        // Example: view width 1080 and drawn width 3840 allow offsets from -2760
                        // up to 0, so a drag from offset -10 by +20 is cancelled.
                        if (totalTranslateX + movedDistanceX > 0) {
                            movedDistanceX = 0;
                        } else if (viewWidth - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
                            movedDistanceX = 0;
                        }
                        if (totalTranslateY + movedDistanceY > 0) {
                            movedDistanceY = 0;
                        } else if (viewHeight - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
                            movedDistanceY = 0;
                        }

                        lastXMove = newX;
                        lastYMove = newY;
                    }
                    invalidate();
                    // Logging only; the same hit-test is run again for the message.
                    Utils.debug("Touch point "+checkTouchPoints(newX, newY));
                } else if (event.getPointerCount() == 2) {
                    centerPointBetweenFingers(event);
                    double fingerDis = distanceBetweenFingers(event);
                    // Fingers spreading apart give STATUS_ZOOM_OUT, which enlarges the image;
                    // fingers closing give STATUS_ZOOM_IN, which shrinks it.
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    // Scale only while the ratio stays within [1, 4] times the center-inside ratio
                    if ((currentStatus == STATUS_ZOOM_OUT) && totalRatio < 4 * initRatioCenterInside
                            || (currentStatus == STATUS_ZOOM_IN) && totalRatio > initRatioCenterInside) {
                        // Example: fingers going from 200 to 220 pixels apart give a step of 1.1,
                        // so a ratio of 1.0 becomes 1.1, then it is clamped to the allowed range.
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio = totalRatio * scaledRatio;

                        if (totalRatio > 4 * initRatioCenterInside) {
                            totalRatio = 4 * initRatioCenterInside;
                        } else if (totalRatio < initRatioCenterInside) {
                            totalRatio = initRatioCenterInside;
                        }
                        invalidate();
                        lastFingerDis = fingerDis;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Stores the starting finger distance, so the first two-finger move compares
                    // against it.
                    lastFingerDis = distanceBetweenFingers(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count here still includes the lifted finger, so 2 means one finger
                // remains. Clearing the pan start makes that finger begin a new pan from where it
                // is, rather than jumping by the distance to the old position.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
                break;
        }
        return true;
    }

    private void startPreview(int newX, int newY) {
        if(previewCallback != null) {
            setDrawingCacheEnabled(true);
            // Get the current bitmap relevant to MATRIX
            Bitmap currentViewBitmap = getDrawingCache();
            // Size of the area to crop from the view bitmap, before amplification
            int previewWidthScaled = (int) (previewWidth / amplificatioinFactor);
            int previewHeightScaled = (int) (previewHeight / amplificatioinFactor);
            // Get the top-left position of the cropped bitmap
            int previewXStart = newX - previewWidthScaled / 2;
            int previewYStart = newY - previewHeightScaled / 2;
            // Get the largest allowed top-left position of the cropped bitmap
            int previewXMax = currentViewBitmap.getWidth() - previewWidthScaled;
            int previewYMax = currentViewBitmap.getHeight() - previewHeightScaled;
            // Keep the cropped area inside the whole view bitmap
            if (previewXStart < 0) {
                previewXStart = 0;
            }
            if (previewYStart < 0) {
                previewYStart = 0;
            }
            if (previewXStart > previewXMax) {
                previewXStart = previewXMax;
            }
            if (previewYStart > previewYMax) {
                previewYStart = previewYMax;
            }
            // Crop the rectangle around the touch point in the view bitmap. No amplification is made.
            Bitmap previewBitmap = Bitmap.createBitmap(currentViewBitmap, previewXStart, previewYStart,
                    previewWidthScaled, previewHeightScaled);
            // Pass the bitmap to the callback
            previewCallback.startPreview(previewBitmap, currentAnchorIndex);
            // End current drawing cache
            setDrawingCacheEnabled(false);
        }
    }

    private void endPreview() {
        // Only a point drag opens a preview, so only then is endPreview passed to the callback.
        if(currentStatus == STATUS_MOVE_POINT && previewCallback != null) {
            previewCallback.endPreview();
        }
    }

    /**
     * Example: with a scale of 2 and an offset of (-100, 50), view point (300, 250) maps back to
     * bitmap point ((300 + 100) / 2, (250 - 50) / 2) = (200, 100).
     */
    private void calculateCoordsInImage(int indexOfPoint) {
        float[] pointOfImage = new float[2];
        float[] pointOfView = new float[2];
        pointOfView[0] = pointsInView.get(indexOfPoint).x;
        pointOfView[1] = pointsInView.get(indexOfPoint).y;

        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);
        // The values of `matrix` are copied and then inverted in place, so `matrix` itself stays
        // as it was drawn.
        matrixInvert.setValues(matrixArray);
        matrixInvert.invert(matrixInvert);

        matrixInvert.mapPoints(pointOfImage, pointOfView);
        pointsInImage.get(indexOfPoint).x = pointOfImage[0];
        pointsInImage.get(indexOfPoint).y = pointOfImage[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch(currentStatus) {
            case STATUS_INIT:
                initBitmap(canvas);
                break;
            case STATUS_ZOOM_IN:
            case STATUS_ZOOM_OUT:
                zoom(canvas);
                break;
            case STATUS_MOVE_ALL:
                move(canvas);
                break;
            // During a point drag only the anchors move, so the bitmap is redrawn with the same
            // matrix.
            case STATUS_MOVE_POINT:
                canvas.drawBitmap(sourceBitmap, matrix, null);
                drawPoints(canvas);
                break;
            default:
                Utils.debug("Wrong status !!!");
                break;
        }
    }

    /**
     * Builds a new matrix from totalRatio, stores the resulting offset and size back into the
     * fields, then draws. Each axis is decided on its own: it is centered if it was narrower than
     * the view, otherwise it is scaled around the finger midpoint and kept against the edges.
     */
    private void zoom(Canvas canvas) {
        matrix.reset();
        // ZoomEdit
        matrix.postScale(totalRatio, totalRatio);
        float scaledWidth = bitmapWidth * totalRatio;
        float scaledHeight = bitmapHeight * totalRatio;

        float translateX = 0f;
        float translateY = 0f;
        // Reach the border of screen
        if (currentBitmapWidth < viewWidth) {
            translateX = (viewWidth - scaledWidth) / 2f;
        } else {
            // Keeps the bitmap pixel under the midpoint in place. Example: offset -100, step 1.1
            // and midpoint 500 give -110 + 500 * (-0.1) = -160; the bitmap point 600/s then sits
            // at 600*1.1 - 160 = 500.
            translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
            // Left
            if (translateX > 0) {
                translateX = 0;
            }
            // Right
            else if (viewWidth - translateX > scaledWidth) {
                translateX = (viewWidth - scaledWidth);
            }
        }
        if (currentBitmapHeight < viewHeight) {
            translateY = (viewHeight - scaledHeight) / 2f;
        } else {
            translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
            // Top
            if (translateY > 0) {
                translateY = 0;
            }
            // Bottom
            else if (viewHeight - translateY > scaledHeight) {
                translateY = viewHeight - scaledHeight;
            }
        }

        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        currentBitmapWidth = scaledWidth;
        currentBitmapHeight = scaledHeight;
        canvas.drawBitmap(sourceBitmap, matrix, null);
        drawPoints(canvas);
    }

    /**
     * Applies the pan gathered since the last draw on top of the current offset, keeping the
     * current scale.
     */
    private void move(Canvas canvas) {
        matrix.reset();
        float translateX = totalTranslateX + movedDistanceX;
        float translateY = totalTranslateY + movedDistanceY;
        matrix.postScale(totalRatio, totalRatio);
        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        // Zeroed after use, so each touch delta moves the bitmap once even if the view is redrawn
        // again.
        movedDistanceX = 0;
        movedDistanceY = 0;
        canvas.drawBitmap(sourceBitmap, matrix, null);
        drawPoints(canvas);
    }

    /**
     * A bitmap that fits entirely inside the view is scaled up to fill it. Otherwise the axis that
     * needs the smaller scale to fit decides. Example: bitmap 2000x1000 in a 1080x1920 view, so
     * initRatioCenterInside is 0.54. The bitmap is scaled by 1.92 to 3840x1920 with translateX
     * -1380.
     */
    private void initBitmap(Canvas canvas) {
        if(sourceBitmap != null) {
            matrix.reset();

            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                initBitmapCenterCrop();
            } else {
                if (viewWidth / (bitmapWidth * 1f) < viewHeight / (bitmapHeight * 1f)){
                    initRatioCenterInside = viewWidth / (bitmapWidth * 1f);
                    float ratioCenterCrop = viewHeight / (bitmapHeight * 1f);
                    initBitmapMatrixInX(ratioCenterCrop);
                } else {
                    initRatioCenterInside = viewHeight / (bitmapHeight * 1f);
                    float ratioCenterCrop = viewWidth / (bitmapWidth * 1f);
                    initBitmapMatrixInY(ratioCenterCrop);
                }
            }
            // The drawn size is set for the first time here; pan and zoom limits read it.
            currentBitmapWidth = bitmapWidth * totalRatio;
            currentBitmapHeight = bitmapHeight * totalRatio;
            canvas.drawBitmap(sourceBitmap, matrix, null);
            drawPoints(canvas);
        }
    }

    /**
     * Fits the whole bitmap by using the smaller of the two ratios, and centers it along the axis
     * that has room to spare.
     */
    private void initBitmapCenterInside() {
        float ratioWidth = viewWidth / (bitmapWidth * 1f);
        float ratioHeight = viewHeight / (bitmapHeight * 1f);
        initRatioCenterInside = Math.min(ratioWidth, ratioHeight);
        if (ratioWidth > ratioHeight) {
            initBitmapMatrixInX(ratioHeight);
        } else {
            initBitmapMatrixInY(ratioWidth);
        }
    }

    /**
     * Covers the view by scaling with the larger ratio and centering the axis that overflows.
     * Example: 500x400 in 1000x1000 gives ratios 2 and 2.5, a scale of 2.5, a width of 1250 and an
     * x offset of -125.
     */
    private void initBitmapCenterCrop() {
        float ratioWidth = viewWidth / (bitmapWidth * 1f);
        float ratioHeight = viewHeight / (bitmapHeight * 1f);
        initRatioCenterInside = Math.min(ratioWidth, ratioHeight);
        if (ratioWidth > ratioHeight) {
            initBitmapMatrixInY(ratioWidth);
        } else {
            initBitmapMatrixInX(ratioHeight);
        }
    }

    /**
     * Centers horizontally only; totalTranslateY is left unchanged, so this relies on `matrix`
     * having just been reset.
     */
    private void initBitmapMatrixInX(float ratio) {
        matrix.postScale(ratio, ratio);
        float translateX = (viewWidth - bitmapWidth * ratio) / 2f;
        matrix.postTranslate(translateX, 0);
        totalTranslateX = translateX;
        totalRatio = ratio;
    }

    private void initBitmapMatrixInY(float ratio) {
        matrix.postScale(ratio, ratio);
        float translateY = (viewHeight - bitmapHeight * ratio) / 2f;
        matrix.postTranslate(0, translateY);
        totalTranslateY = translateY;
        totalRatio = ratio;
    }

    /**
     * Maps each bitmap-space point through the current matrix, stores the result in pointsInView
     * for hit-testing, then draws it.
     */
    private void drawPoints(Canvas canvas) {
        float[] pointMappedStart = new float[2];
        float[] pointStart = new float[2];
        for(int i=0; i<pointsInImage.size(); i++) {
            pointStart[0] = pointsInImage.get(i).x;
            pointStart[1] = pointsInImage.get(i).y;
            matrix.mapPoints(pointMappedStart, pointStart);
            pointsInView.get(i).x = pointMappedStart[0];
            pointsInView.get(i).y = pointMappedStart[1];
            canvas.drawCircle(
                    pointsInView.get(i).x,
                    pointsInView.get(i).y,
                    dotRadius, currentAnchorIndex == i ? paintRed : paintBlue);
        }
    }

    /**
     * Check whether user is touching an anchor point.
     * Return the index of the nearest anchor point if it is close enough, else return -1.
     */
    private int checkTouchPoints(float newX, float newY) {
        // Ties go to the lower index because the comparison is strict; an empty list returns -1.
        double minDistance = Double.MAX_VALUE;
        int relevantPos = -1;
        for(int i=0; i<pointsInView.size(); i++) {
            float distX = Math.abs(pointsInView.get(i).x - newX);
            float distY = Math.abs(pointsInView.get(i).y - newY);
            double distTotal = Math.sqrt(distX * distX + distY * distY);
            if(minDistance > distTotal) {
                minDistance = distTotal;
                relevantPos = i;
            }
        }
        if(minDistance < TOUCH_THRESHOLD_UPPER) {
            return relevantPos;
        }
        return -1;
    }

    /**
     * Uses pointer indexes 0 and 1, so it is only called when exactly two fingers are down.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2f;
        centerPointY = (yPoint0 + yPoint1) / 2f;
    }

    /**
     * While this is null, dragging an anchor shows no preview.
     */
    private PreviewCallback previewCallback;

    /** Amplification factor */
    private float amplificatioinFactor;
    /** Preview size */
    private int previewWidth;
    private int previewHeight;
    /**
     * Pass parameter to ImageZoomEditView
     * @param previewWidth
     * @param previewHeight
     * @param amplificatioinFactor
     * @param previewCallback
     */
    public void setPreviewCallback(int previewWidth, int previewHeight,
                                   float amplificatioinFactor, PreviewCallback previewCallback) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.amplificatioinFactor = amplificatioinFactor;
        this.previewCallback = previewCallback;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(sourceBitmap != null && sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Interface, for passing the preview bitmap to host fragment
     */
    public interface PreviewCallback {
        /**
         * Called on every move event of an anchor drag with a crop
         * previewWidth/amplificatioinFactor by previewHeight/amplificatioinFactor pixels around
         * the finger, plus the index of the dragged anchor.
         */
        void startPreview(Bitmap previewBitmap, int previewAnchorIndex);
        /**
         * Called when a drag ends by lifting the finger or by turning into a pan.
         */
        void endPreview();
    }
}
