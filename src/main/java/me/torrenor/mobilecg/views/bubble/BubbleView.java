/*
 * Runs a background drawing loop on a translucent SurfaceView that floats bubbles up from the
 * bottom edge. Each frame it clears the surface, advances and draws every live bubble, and adds a
 * new bubble about once per second. surfaceCreated sizes the view, builds the bubble widths, speed
 * tables and bitmap resources the first time, and starts the loop thread. The loop thread and the
 * UI thread's onTouchEvent share the drawObjects list, so each pass over it holds that list's
 * lock. A touch on a bubble lowers its life, and when the bubble dies it is blown up and reported
 * to the listener.
 */
package me.torrenor.mobilecg.views.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.listener.BubbleClickListener;
import me.torrenor.mobilecg.util.Utils;

public class BubbleView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {
    private SurfaceHolder surfaceHolder;
    private Paint paint;
    /**
     * Target frame length in milliseconds; 16 ms gives about 60 frames per second.
     */
    private long sleep_time = 16;
    /**
     * While true the loop thread stays alive but only sleeps, so a later surfaceCreated can resume
     * it by clearing this flag instead of starting a second thread.
     */
    private volatile boolean isPause = false;
    private Canvas canvas;
    private int screenHeight, screenWidth;
    /**
     * Keeps run looping; of the methods shown, only onDetachedFromWindow sets it false, which ends
     * the thread after its current pass.
     */
    private volatile boolean flag = true;

    /**
     * Time in milliseconds of the last spawned bubble; starting at 0 makes the first frame spawn
     * one at once.
     */
    private long lastBubble = 0;
    /**
     * Also serves as the lock object shared by the loop thread and the UI thread.
     */
    private List<DrawObject> drawObjects;
    /**
     * Speed tables filled by initSpeedTypes; a bubble takes one random entry from each.
     */
    private int[] bubbleSpeedsX;
    private int[] bubbleSpeedsY;
    private int[] bubbleWidths;
    private List<BubbleRes> bubblesRes;
    private Thread thread;
    private BubbleClickListener bubbleClickListener;

    /**
     * TRANSLUCENT lets whatever lies behind the view show through the pixels that each frame
     * clears.
     */
    public BubbleView(Context context) {
        super(context);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Utils.debug("CallService bubble view create");
        setZOrderOnTop(true);
        // After surfaceDestroyed the old thread is still looping in pause, so here it is only
        // unpaused and no new thread is started.
        if (isPause) {
            isPause = false;
        } else {
            screenHeight = this.getHeight();
            screenWidth = this.getWidth();
            // bubbleWidths is null only on the first creation, so resources and speed tables are
            // built once, using the view size measured at that time.
            if (bubbleWidths == null) {
                drawObjects = new LinkedList<DrawObject>();
                bubbleWidths = new int[]{(int) (getResources().getDimension(R.dimen.big_bubble_width)),
                        (int) (getResources().getDimension(R.dimen.medium_bubble_width)),
                        (int) (getResources().getDimension(R.dimen.small_bubble_width))};
                // Must run after screenWidth and screenHeight are set, because the speeds are
                // divided out of them.
                initSpeedTypes();
                loadBitmapRes();
            }
            flag = true;
            thread = new Thread(this);
            thread.setName("BubbleView-Thread");
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    /**
     * Integer division, e.g. screenWidth 1080 gives X speeds from 1080/120 = 9 down to 1080/177 =
     * 6, and screenHeight 1920 gives Y speeds from 1920/200 = 9 down to 1920/240 = 8; widths under
     * 177 px produce some zero X speeds.
     */
    private void initSpeedTypes() {
        bubbleSpeedsX = new int[20];
        for (int i = 0; i < bubbleSpeedsX.length; i++) {
            bubbleSpeedsX[i] = (screenWidth / (120 + (3 * i)));
        }
        bubbleSpeedsY = new int[5];
        for (int i = 0; i < bubbleSpeedsY.length; i++) {
            bubbleSpeedsY[i] = (screenHeight / (200 + (10 * i)));
        }
    }

    /**
     * Builds one BubbleRes for each base bitmap at each of the three widths, so one base image
     * yields three entries that share the same bitmap and break bitmap objects.
     */
    private void loadBitmapRes() {
        int[] bitmapRes = new int[]{R.drawable.game_bubble};
        int[] blowRes = new int[]{R.drawable.anim_game_bubble};
        bubblesRes = new ArrayList<BubbleRes>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        // ARGB_8888 keeps the alpha channel; the debug line below logs bytes per pixel, 4 for this
        // format.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;

        for (int i = 0; i < bitmapRes.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapRes[i], options);
            // The break bitmap is decoded with default options, once per base bitmap.
            Bitmap breakBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_game_break);
            Utils.debug("BubbleView " + (bitmap.getByteCount() / bitmap.getWidth() / bitmap.getHeight()));
            for (int bubbleWidth : bubbleWidths) {
                BubbleRes bubbleRes = new BubbleRes(bitmap, bubbleWidth);
                bubbleRes.setBreakBitmap(breakBitmap);
                bubbleRes
                        .setBlowupAnimation((AnimationDrawable) getContext()
                                .getResources().getDrawable(blowRes[i]));
                bubblesRes.add(bubbleRes);
            }
        }
    }

    public void setBubbleClickListener(BubbleClickListener bubbleClickListener) {
        this.bubbleClickListener = bubbleClickListener;
    }

    /**
     * Each new bubble starts at a random x on the bottom edge with a life of 1.
     */
    private void addOneBubble() {
        drawObjects.add(new Bubble(this.getStartX(), this.getStartY(),
                this.getBubbleRes(), this.getSpeedX(), getSpeedY(), 1,
                screenWidth, screenHeight));

    }

    private int getStartX() {
        return new Random().nextInt(screenWidth);
    }

    private int getStartY() {
        return screenHeight;
    }

    /**
     * nextInt(10) is even for five of its ten values, so the bubble drifts left or right with
     * equal chance.
     */
    private int getSpeedX() {
        int f = 1;
        if ((new Random().nextInt(10) % 2) == 0)
            f = -1;
        return f
                * bubbleSpeedsX[new Random().nextInt(bubbleSpeedsX.length)];
    }

    private int getSpeedY() {
        return bubbleSpeedsY[new Random().nextInt(bubbleSpeedsY.length)];
    }

    private BubbleRes getBubbleRes() {
        return this.bubblesRes.get(new Random().nextInt(bubblesRes.size()));
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Only pauses: flag stays true, so the thread keeps sleeping until surfaceCreated unpauses it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        isPause = true;
        flag = true;
    }

    public void stopBubbleRunning() {
        isPause = true;
        flag = true;
    }

    /**
     * Aims at one frame per sleep_time (16 ms). While paused it only sleeps one frame each pass.
     */
    public void run() {
        while (flag) {
            if (isPause) {
                Utils.sleep(sleep_time);
                continue;
            }
            long start = System.currentTimeMillis();
            drawFrame();
            long end = System.currentTimeMillis();
            // subtract the frame's drawing time to keep a steady frame rate
            if (end - start > sleep_time) {
                // A frame that takes longer than sleep_time still sleeps 1 ms, so the thread
                // yields the CPU.
                Utils.sleep(1);
            } else {
                // For example, a 10 ms frame is followed by a 6 ms sleep.
                Utils.sleep(sleep_time - (end - start));
            }

        }

    }

    private void drawFrame() {
        // lockCanvas returns null when the surface is not ready; then the whole frame is skipped,
        // including the movement and spawn step.
        canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            // CLEAR erases the previous frame to transparent; the xfermode is then removed so the
            // bubbles draw normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
            paint.setAlpha(255);//重置透明度

            this.logicObject();
            this.drawObject();
            if (canvas != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Drops bubbles that have left the screen or finished blowing up, moves the rest, and spawns
     * one when more than 1000 ms have passed since the last spawn.
     */
    private void logicObject() {
        synchronized (drawObjects) {
            DrawObject drawObject = null;
            for (int i = 0; i < drawObjects.size(); i++) {
                drawObject = drawObjects.get(i);
                if (drawObject.isInScreen() && !drawObject.isBlowedup()) {
                    drawObject.updatePosition(false);
                } else {
                    drawObjects.remove(i);
                    // Steps back so the element that shifted into slot i is not skipped.
                    i--;
                }
            }
            if (System.currentTimeMillis() - lastBubble > 1000) {
                addOneBubble();
                lastBubble = System.currentTimeMillis();
            }
        }
    }

    @SuppressLint("WrongCall")
    private void drawObject() {
        // Holding the lock keeps onTouchEvent from removing items while this loop iterates.
        synchronized (drawObjects) {
            for (DrawObject drawObject : drawObjects) {
                drawObject.onDraw(canvas, paint);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isPause = true;
        flag = false;
        if (bubblesRes != null) {
            // Held so a frame being drawn finishes before its bitmaps are recycled.
            synchronized (drawObjects) {
                drawObjects.clear();
                for (BubbleRes bubbleRes : bubblesRes) {
                    bubbleRes.getBitmap().recycle();
                    if (bubbleRes.getBreakBitmap() != null) {
                        bubbleRes.getBreakBitmap().recycle();
                    }
                    if (bubbleRes.getMagicBitmap() != null) {
                        bubbleRes.getMagicBitmap().recycle();
                    }
                }
                bubblesRes.clear();
                bubblesRes = null;
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (drawObjects) {
                    for (int i = 0; i < drawObjects.size(); i++) {
                        DrawObject tempBubble = drawObjects.get(i);
                        if (tempBubble.isContainPoint(x, y)) {
                            BubbleLifeStatus status = tempBubble.decreaseLife();
                            if (status == BubbleLifeStatus.DEAD) {
                                tempBubble.blowup();
                                // The bubble is removed here only if blowup finishes at once;
                                // otherwise logicObject removes it once isBlowedup reports true.
                                if (tempBubble.isBlowedup()) {
                                    drawObjects.remove(i);
                                    i--;
                                }
                                if (this.bubbleClickListener != null) {
                                    // The bubble is treated as square: its width is passed for
                                    // both size arguments.
                                    this.bubbleClickListener
                                            .callBack(tempBubble.getX(),tempBubble.getY(),tempBubble.getWidth(),tempBubble.getWidth());

                                }
                            }
                            return true;
                        }
                    }
                    break;
                }
        }
        return super.onTouchEvent(event);
    }

}
