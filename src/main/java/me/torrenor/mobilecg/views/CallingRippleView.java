/*
 * Animates expanding rings around a center point, with ring count, speed, color and center size
 * taken from XML attributes or resource defaults. Geometry is set up lazily on the animation
 * thread once the view has a size. After that, onDraw reads the same radii array on the UI thread,
 * and each ring fades as it nears maxRadius.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

/**
 * Draws concentric rings that grow from minRadius toward maxRadius. A thread started in
 * onAttachedToWindow advances them every drawPeriod ms and repaints through postInvalidate.
 */
public class CallingRippleView extends View implements Runnable {
    private int centerWidth;
    private int speed;
    private int lineCount;
    private int rippleColor;
    private int currSpeed;

    private boolean maxCircle = false;
    private volatile boolean isStop = false;
    private volatile boolean inited;
    private volatile Thread animThread;
    private int minRadius;
    private int maxRadius;
    private int[] currRadius;
    private int x;
    private int y;
    private long drawPeriod = 50;

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    private boolean isPause = false;
    private boolean isCircleLine = false;
    private int lineWidth = 1;

    /**
     * Peak alpha out of 255, given to a ring at minRadius.
     */
    private static final int ALPHA_BASE = 95;
    /**
     * Keeps the RGB bits of rippleColor so getPaint can put its own alpha above them.
     */
    private static final int ALPHA_EARSE = 0xffffff;


    public CallingRippleView(Context context) {
        super(context);
        init();
    }

    public CallingRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallingRippleView);
        initParams(context, typedArray);

        init();
    }

    public CallingRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallingRippleView, defStyle, 0);
        initParams(context, typedArray);

        init();
    }

    /**
     * Reads styleable indexes 0, 1, 2 and 4, each falling back to a resource value, then recycles
     * the array.
     */
    private void initParams(Context context, TypedArray typedArray) {
        Resources res = context.getResources();
        speed = typedArray.getInt(0, res.getInteger(R.integer.ripple_speed));
        lineCount = typedArray.getInt(1, res.getInteger(R.integer.line_count));
        rippleColor = typedArray.getColor(2, res.getColor(R.color.ripple_color));
        centerWidth = typedArray.getDimensionPixelSize(4, res.getDimensionPixelSize(R.dimen.ripple_center_w));

        typedArray.recycle();
    }

    private void init() {
        lineWidth = getResources().getDimensionPixelSize(R.dimen.ripple_view_line_w);

        inited = false;
    }

    /**
     * run() replaces y with getHeight() / 2 while x or y is still 0, so a value set before the
     * view is first seen with a width is lost.
     */
    public void setH(int h) {
        y = h;
    }

    /**
     * Speed scales with width: speed 4 on a 1080 px view gives 4 * 1080 / 400 = 10 px per tick,
     * and anything under 1 becomes 1.
     */
    private void initValues() {
        x = getWidth() / 2;
        currSpeed = speed * getWidth() / 400;
        Utils.debug("debug:currSpeed = " + currSpeed);
        if (currSpeed < 1)
            currSpeed = 1;
        minRadius = centerWidth / 2;
        maxRadius = getHeight() / 2;

        initializeRadius();
    }
    /**
     * Spreads radii evenly from minRadius to maxRadius inclusive; for example, 3 lines from 50 to
     * 250 give 50, 150, 250. It divides by lineCount - 1, so lineCount must be at least 2.
     */
    private void initializeRadius() {
        currRadius = new int[lineCount];
        for (int i = 0; i < currRadius.length; i++) {
            currRadius[i] = minRadius + (maxRadius - minRadius) * i / (currRadius.length - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inited) {
            if (maxCircle)
                canvas.drawCircle(x, y, maxRadius, getPaint(maxRadius));

            for (int i = 0; i < currRadius.length; i++)
                canvas.drawCircle(x, y, currRadius[i], getPaint(currRadius[i]));
        }
    }

    private Paint getPaint(int radius) {
        Paint painter = new Paint();
        // Alpha falls linearly from ALPHA_BASE at minRadius to 0 at maxRadius; between 50 and 250,
        // a ring at 150 gets 100 * 95 / 200 = 47.
        int alpha = (maxRadius - radius) * ALPHA_BASE / (maxRadius - minRadius);

        int color = (alpha << 24) | (ALPHA_EARSE & rippleColor);
        painter.setColor(color);
        painter.setStyle(isCircleLine ? Paint.Style.STROKE : Paint.Style.FILL);
        painter.setAntiAlias(true);
        if (isCircleLine) {
            painter.setStrokeWidth(lineWidth);
        }
        return painter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isStop = false;
        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop in run(); onAttachedToWindow starts a new thread.
        isStop = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // Comparing with animThread lets only the thread started by the latest attach keep
        // looping.
        while (!isStop && animThread == Thread.currentThread()) {
            if (isPause) {
                threadSleep(drawPeriod);
                continue;
            }
            long startT = System.currentTimeMillis();
            if (x == 0 || y == 0) {
                x = getWidth() / 2;
                y = getHeight() / 2;
                threadSleep(drawPeriod);
                continue;
            }
            if (!inited) {
                initValues();
                inited = true;
            }
            for (int i = 0; i < currRadius.length; i++){
                if (currSpeed < 1)
                    currSpeed = 1;
                currRadius[i] += currSpeed;
            }
            // When the outer ring reaches maxRadius, the array shifts right by one and drops it.
            // Index 0 is reset to minRadius on every tick, so the innermost ring always sits at
            // the center size.
            if (currRadius[currRadius.length - 1] >= maxRadius) {
                maxCircle = true;
                System.arraycopy(currRadius, 0, currRadius, 1, currRadius.length - 1);
            }
            currRadius[0] = minRadius;
            postInvalidate();

            long spendT = System.currentTimeMillis() - startT;
            // Sleeps the rest of the period, for example 42 ms after an 8 ms tick.
            if (spendT < drawPeriod) {
                threadSleep(drawPeriod - spendT);
            }
        }
    }

    /**
     * Interruption is printed and swallowed, so only isStop or a newer animThread ends run().
     */
    private void threadSleep(long timeMs) {
        try {
            Thread.sleep(timeMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCircleLine(boolean isCircleLine) {
        this.isCircleLine = isCircleLine;
    }
}
