/*
 * Draws a bitmap scaled to the view's width with twelve dots over fixed points of it, and animates
 * a zoom that centers a selected dot. init turns the view and bitmap sizes into initMatrix, then
 * maps the points through it into dstX/dstY, which onDraw paints. select starts doZoomAnim. Its
 * animator writes each interpolated matrix into matrixZoom and remaps the dots, and currentStatus
 * picks which matrix onDraw uses. The view must be laid out with a bitmap before select does
 * anything useful, because the target matrix is built from initScale and viewWidth/viewHeight.
 */
package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.MatrixEvaluator;
import me.torrenor.mobilecg.util.Utils;

public class PortraitPreview extends ImageView {
    private Bitmap srcBitmap;

    //画图需要用到的参数
    private final float[] srcX = {135, 156, 176, 155, 220, 243, 263, 243, 167, 199, 231, 199};
    /**
     * srcX and srcY pair up by position into twelve points in bitmap pixels. Both need
     * ANCHOR_POIONTS_NUM entries, since every loop reads that many.
     */
    private final float[] srcY = {184, 174, 185, 193, 184, 174, 184, 193, 268, 263, 268, 288};

    private final int INVALID_INDEX = -1;

    /**
     * The zoomed scale is initScale times this, so an initScale of 1.5 zooms to 2.25.
     */
    private final float TARGET_AMPLIFIER = 1.5f;
    /**
     * Length of each zoom animation in milliseconds.
     */
    private final int ANIM_DURATION = 300;

    /**
     * Only the starting radius; init replaces it with the dimension resource.
     */
    private final float DOT_RADIUS = 8;
    private float dotRadius = DOT_RADIUS;

    /**
     * In STATUS_NOMAL onDraw uses initMatrix, and in STATUS_ZOOM it uses matrixZoom; the animation
     * listeners switch between them.
     */
    private final int STATUS_NOMAL = 0;
    private final int STATUS_ZOOM = 1;

    private final int ANCHOR_POIONTS_NUM = 12;
    /**
     * The selected point, painted red, or INVALID_INDEX when nothing is selected.
     * calculateTargetMatrix indexes srcX/srcY with it, so it must be 0 to 11 whenever an animation
     * starts.
     */
    private int index = INVALID_INDEX;
    private int currentStatus = STATUS_NOMAL;

    private int viewWidth, viewHeight;

    /**
     * View width over bitmap width; stays 1.0 until init runs on a laid-out view with a bitmap set.
     */
    float initScale = 1.0f;

    /**
     * initMatrix fits the bitmap to the view width, targetMatrix is the zoomed end state, and
     * matrixZoom holds the animator's latest frame.
     */
    private Matrix initMatrix = new Matrix();
    private Matrix targetMatrix = new Matrix();
    private Matrix matrixZoom = new Matrix();

    /**
     * View-space dot positions. They stay all zero until a bitmap is mapped, and onDraw still
     * paints them then.
     */
    private float[] dstX = new float[ANCHOR_POIONTS_NUM];
    private float[] dstY = new float[ANCHOR_POIONTS_NUM];

    private Paint paintRed = new Paint();
    private Paint paintBlue = new Paint();

    public PortraitPreview(Context context){
        super(context);
    }

    public PortraitPreview(Context context, AttributeSet attr){
        super(context,attr);
    }

    /**
     * Runs from onLayout, or from setImageBitmap once laid out, so getWidth/getHeight are real.
     * Without a bitmap, initMatrix and the dot positions keep their previous values.
     */
    private void init(){
        paintRed.setColor(getResources().getColor(R.color.R2));
        paintBlue.setColor(getResources().getColor(R.color.B1));
        dotRadius = getResources().getDimensionPixelSize(R.dimen.dimen_3);

        viewWidth = getWidth();
        viewHeight = getHeight();

        if (srcBitmap != null) {
            // Float division: a 1080-pixel-wide view and a 720-pixel bitmap give 1.5, so point
            // (135,184) lands at (202.5,276). Height is not fitted, so a tall bitmap can run past
            // the bottom.
            initScale = viewWidth / (srcBitmap.getWidth() * 1.f);
            // Resetting before postScale keeps repeated layouts from compounding the scale.
            initMatrix.reset();
            initMatrix.postScale(initScale, initScale);
            calculateAnchorPointInView(initMatrix);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Utils.debugFormat("OnLayout >> changed:%s, Width:%s, Height:%s", changed, getWidth(), getHeight());
        Utils.debugFormat("OnLayout >> before Width:%s, Height:%s", viewWidth, viewHeight);

        // Sizes and anchors are recomputed when the bounds change; setImageBitmap recomputes them
        // for a bitmap set afterwards.
        if (changed) init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn only when one is set, but the dots below are drawn either way.
        if(srcBitmap != null && currentStatus == STATUS_NOMAL){
            canvas.drawBitmap(srcBitmap, initMatrix, null);
        } else if (srcBitmap != null && currentStatus == STATUS_ZOOM) {
            canvas.drawBitmap(srcBitmap, matrixZoom, null);
        }

        Utils.debugFormat("drawPoints >> dstX:%s, dstY:%s", dstX[0], dstY[0]);
        for (int i = 0; i < ANCHOR_POIONTS_NUM; i++) {
            canvas.drawCircle(dstX[i], dstY[i], dotRadius, index == i ? paintRed : paintBlue);
        }
    }

    /**
     * Maps each of the twelve points through matrix into dstX/dstY. Its log line reads srcBitmap's
     * width, so srcBitmap must be set when this runs.
     */
    private void calculateAnchorPointInView(Matrix matrix) {
        float[] srcPoint = new float[2];
        float[] dstPoint = new float[2];
        for (int i = 0; i < ANCHOR_POIONTS_NUM; i++) {
            srcPoint[0] = srcX[i];
            srcPoint[1] = srcY[i];
            matrix.mapPoints(dstPoint,srcPoint);
            dstX[i] = dstPoint[0];
            dstY[i] = dstPoint[1];
        }

        Utils.debug("initMatrix >> " + matrix);
        Utils.debugFormat("viewWidth:%s, bitmapWidth:%s", viewWidth, srcBitmap.getWidth());

        printArray("srcX", srcX);
        printArray("srcY", srcY);
        printArray("dstX", dstX);
        printArray("dstY", dstY);
    }

    /**
     * Joins the tag and every value into one debug line, with ", " after each value.
     */
    private void printArray(String tag, float[] array){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tag);
        for(int i = 0; i < array.length; i ++) {
            stringBuilder.append(array[i] + ", ");
        }

        Utils.debug(stringBuilder.toString());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        srcBitmap = bm;
        // Before the first layout getWidth() is 0, so initialization waits for onLayout.
        if (getWidth() > 0) init();
        invalidate();
    }

    /**
     * Passing the current index does nothing, which also keeps calculateTargetMatrix from running
     * with index -1 when nothing is selected. A new index is stored before zooming in. On
     * INVALID_INDEX the old index is kept, so the zoom-back target is rebuilt around the same
     * point, and the index is cleared only when that animation ends.
     */
    public void select(int index) {
        if (this.index != index) {
            if(index == INVALID_INDEX){
                animZoomBack();
            } else {
                this.index = index;
                animZoomOut();
            }
        }
    }

    private void animZoomBack(){
        doZoomAnim(false);
    }

    private void animZoomOut() {
        doZoomAnim(true);
    }

    private void doZoomAnim(boolean zoomOut) {
        // Rebuilt on every call from the current index and sizes. Zooming in always starts from
        // initMatrix, even when another point is already zoomed.
        targetMatrix = calculateTargetMatrix(TARGET_AMPLIFIER);
        Matrix start = zoomOut ? initMatrix : targetMatrix;
        Matrix target = zoomOut ? targetMatrix : initMatrix;
        Utils.debugFormat("Matrix >> initScale:%s, initMatrix:%s, target:%s", initScale, start, target);

        ValueAnimator va = ValueAnimator.ofObject(new MatrixEvaluator(), start, target);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(ANIM_DURATION);
        va.addUpdateListener(animation -> {
            Matrix m = (Matrix) animation.getAnimatedValue();
            // The dots follow the frame matrix, so they stay on the same bitmap points throughout
            // the animation.
            calculateAnchorPointInView(m);

            float[] values = new float[9];
            m.getValues(values);
            // The nine values are copied rather than keeping m, so matrixZoom remains its own
            // object, apart from whatever the animator hands out.
            matrixZoom.setValues(values);
            invalidate();
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only zooming back resets state. After zooming in, the view stays in STATUS_ZOOM
                // with matrixZoom at the target.
                if(!zoomOut){
                    currentStatus = STATUS_NOMAL;
                    index = INVALID_INDEX;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set for both directions, so zooming back keeps drawing from matrixZoom until the
                // end listener restores STATUS_NOMAL.
                currentStatus = STATUS_ZOOM;
            }
        });
        va.start();
    }

    private Matrix calculateTargetMatrix(float targetAmplifier) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.reset();
        float targetScale = initScale * targetAmplifier;
        tempMatrix.postScale(targetScale, targetScale);

        //计算把选中锚点平移到控件中央所需的横、纵距离
        float[] srcPoint = new float[2];
        float[] dstPoint = new float[2];
        srcPoint[0] = srcX[index];
        srcPoint[1] = srcY[index];

        tempMatrix.mapPoints(dstPoint, srcPoint);
        // Example: initScale 1.5 gives targetScale 2.25, so point 0 (135,184) maps to
        // (303.75,414). In a 1080x1200 view the translation is (236.25,186), which puts the point
        // at (540,600). viewWidth / 2 is integer division, so an odd width rounds the center down.
        float transX = viewWidth / 2 - dstPoint[0];
        float transY = viewHeight / 2 - dstPoint[1];

        tempMatrix.postTranslate(transX, transY);
        return tempMatrix;
    }
}
