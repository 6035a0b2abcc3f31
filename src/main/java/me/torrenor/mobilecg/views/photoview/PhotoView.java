package me.torrenor.mobilecg.views.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.views.CGImageView;

/**
 * A CGImageView that can be zoomed: pinch to scale between 1x and 3x, drag to pan while zoomed,
 * double tap to switch between 1x and 2x. Each new image starts unzoomed.
 */
public class PhotoView extends CGImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;
    private float transX = 0f;
    private float transY = 0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > MIN_SCALE) {
                    transX -= distanceX;
                    transY -= distanceY;
                    clampTranslation();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Loads the original image (no thumbnail step), resized to options when given.
     */
    public void load(String url, ResizeOptions options) {
        resetZoom();
        load(url, ImageLoadType.ORIGINAL, 0, options);
    }

    private void resetZoom() {
        scale = MIN_SCALE;
        transX = 0;
        transY = 0;
        invalidate();
    }

    /**
     * Scales about the focus point, so the spot under the fingers stays in place.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = newScale;
        clampTranslation();
        invalidate();
    }

    /**
     * Keeps the zoomed content covering the view, so no empty border can be dragged in.
     */
    private void clampTranslation() {
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        transX = Math.max(minX, Math.min(0, transX));
        transY = Math.max(minY, Math.min(0, transY));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (scale > MIN_SCALE && getParent() != null) {
            // While zoomed the drag pans the picture instead of paging the parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(transX, transY);
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
