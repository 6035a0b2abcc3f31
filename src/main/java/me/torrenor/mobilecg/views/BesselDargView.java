/*
 * Fills a shape in one color: a left half-disk whose diameter is the view height, joined to a band
 * from x = height/2 to drawWidth. The band's top and bottom edges are quadratic curves pulled
 * inward by curveHeight.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BesselDargView extends View {

    private float drawWidth;
    /**
     * Sets how far the top edge bends down and the bottom edge bends up; 0 gives straight edges.
     */
    private float curveHeight = 0f;
    private Path path;
    private Paint paint;

    public BesselDargView(Context context) {
        super(context);
        init();
    }

    public BesselDargView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BesselDargView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);

    }

    public void setWidth(float width) {
        drawWidth = width;
        invalidate();
    }

    /**
     * This does not call invalidate, so the new height appears only on the next redraw, for
     * example after setWidth.
     */
    public void setCurveHeight(float height){
        this.curveHeight = height;
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ori_width = getHeight();
        //left
        canvas.drawArc(new RectF(0, 0, getHeight(), getHeight()), 90, 180, false, paint);
        // Example: drawWidth 100, height 60, curveHeight 20 gives control points (80,20) and
        // (80,40). The top edge runs from (30,0) to (100,0).
        float controlX = drawWidth / 5 * 4;
        float controlY = curveHeight;
        float controlY_s = getHeight() - controlY ;
//top curve
        path.reset();
        path.moveTo(ori_width/2, 0);
        path.quadTo(controlX, controlY, drawWidth, 0);
        //right bottom
        path.lineTo(drawWidth, getHeight());
        path.quadTo(controlX, controlY_s, ori_width/2, getHeight());
        // Closes the band back at x = height/2, where it meets the flat side of the half-disk.
        path.lineTo(ori_width / 2, 0);
        canvas.drawPath(path, paint);
    }

}
