/*
 * Draws a vertical bar of max stacked rounded segments, filled from the bottom up. onDraw takes
 * each segment's span from getTop and getPerBottom, and its paint from getPaintByProgress.
 * Segments below progress take their entry from colors, and the rest take one fixed color.
 * setProgress clamps the value and schedules a redraw from any thread.
 */
package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.util.Utils;

public class VProgressBarView extends View {

    private int progress = 3; //默认的进度
    private int max = 15;  //最大可以显示的进度总数

    private int[] colors;  //颜色渐变
    /**
     * Recomputed from the current height on every call to getTop and getPerBottom rather than
     * cached.
     */
    private float perHeight; //每个填充进度模块的高度

    private float rx = 8f;
    private float ry = 8f;

    public VProgressBarView(Context context) {
        super(context);
        init();

    }

    public VProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        Utils.debug("debug:getHeight = " + this.getHeight());

        colors = new int[]{
                0xff929292, 0xff979797, 0xff9c9c9c, 0xffa5a5a5,
                0xffacacac, 0xffb5b5b5, 0xffbdbdbd, 0xffc6c6c6,
                0xffcfcfcf, 0xffd8d8d8, 0xffe2e2e2, 0xffe9e9e9,
                0xfff1f1f1, 0xfff8f8f8, 0xfffafafa, 0xffffffff
        };
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Utils.debug("debug:onDraw ... progress = " + progress);
        super.onDraw(canvas);

        for (int i = 0; i < max; i++) {
            canvas.drawRoundRect(new RectF(0, getTop(i), getWidth(), getPerBottom(i)), rx, ry, getPaintByProgress(i));
        }
    }

    private float getTop(int i) {
        perHeight = 1.0f * this.getHeight() / max;

        float showHeight = perHeight * 0.8f;

        // Each slot is perHeight tall, but only its lower 80% is filled, which leaves a gap above
        // it. With height 300 and max 15, segment 0 spans 284 to 300 and segment 1 spans 264 to
        // 280.
        float top = this.getHeight() - ((i) * perHeight + showHeight);

        return top;
    }

    private float getPerBottom(int i) {
        perHeight = 1.0f * this.getHeight() / max;

        float bottom = this.getHeight() - (i) * perHeight;

        return bottom;
    }

    private Paint getPaintByProgress(int i) {
        Paint paint = new Paint();
        // colors[i] is read only when i is below progress, and setProgress keeps progress at most
        // max.
        if (i < progress) {
            paint.setColor(colors[i]);
        } else {
            paint.setColor(0x40ffffff);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setProgress(int progress) {
        // Values outside 0..max are clamped, so 20 with max 15 fills all 15 segments.
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= max){
            progress = max;
        }

        this.progress = progress;
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
