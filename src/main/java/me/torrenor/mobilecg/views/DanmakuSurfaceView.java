/*
 * Draws scrolling text items on a transparent surface kept above the window, using one background
 * loop that repaints roughly every 16 ms. Callers push items through addDanmaku into a locked
 * buffer. Each frame clears the canvas, draws and advances the items on screen, drops those that
 * have fully left the width, and takes at most one buffered item while fewer items are shown than
 * lines fit. Surface creation schedules the start one second later; surface destruction or onStop
 * ends the loop, shuts down the executor and clears all queued and shown items.
 * setValidPlaceHeight must give a height of at least one line before anything can be placed.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycle;
import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycleManager;
import me.torrenor.mobilecg.bean.Danmaku;
import me.torrenor.mobilecg.util.Utils;

public class DanmakuSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable, ILifeCycle {

    /**
     * Integer division gives 16 ms, so the loop runs at most about 62 frames per second.
     */
    private static final int PERIOD = 1000/60;

    /**
     * The loop in run reads the field directly without the lock, so volatile is what makes a stop
     * from the UI thread visible to the worker.
     */
    private volatile boolean isDrawing = false;// 子线程绘制标记

    public synchronized boolean isDrawing() {
        return isDrawing;
    }

    public synchronized void setIsDrawing(boolean isDrawing) {
        this.isDrawing = isDrawing;
    }

    private Paint paint;
    private Paint clearPaint;
    private SurfaceHolder holder;
    private Xfermode mXfermodeClear = new PorterDuffXfermode(
            PorterDuff.Mode.CLEAR);

    ExecutorService danmakuThread;

    /**
     * Mutated by drawDanmaku under the holder lock and cleared by closeDanmaku under the same
     * lock.
     */
    List<Danmaku> danmakus = new ArrayList<Danmaku>();
    /**
     * Guarded by its own monitor because addDanmaku runs on the caller's thread while the worker
     * polls it.
     */
    Queue<Danmaku> danmakuBuffer = new LinkedList<Danmaku>();
    private long previousTime;// 上一次子线程绘制的时间
    private int initSpeed; // chat danmaku speed
    private int speed; // real time speed
    private int screenWidth;

    private Paint.FontMetrics fontMetrics;
    private int lineSpace;

    private int validPlaceHeight;// 弹幕可放置的高度
    private int validLines;
    private int maxHeight;
    private boolean floatFromLeftToRight;// 开启从左到右的弹幕滚屏

    /**
     * Maps a line's y to x plus length for leftward items, or x minus length for rightward ones;
     * each frame the last item drawn on a line overwrites the entry.
     */
    SparseIntArray locationSet = new SparseIntArray();

    private Random random = new Random();

    private boolean surfaceViewCreated = false;
    private ILifeCycleManager lifeCycleManager;
    /**
     * A single instance is kept so cancelDanmakuStartDelay can remove exactly the pending start.
     */
    private Runnable danmakuStartRunnable = () -> startDanmaku();

    public DanmakuSurfaceView(Context context) {
        super(context);
        init(null);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Paints, holder, surface callback and sizes are always set up; a null attrs uses the defaults.
     */
    private void init(AttributeSet attrs) {
        // 有时attrs 会传null...
        {
            TypedArray array = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.DanmakuSurfaceView, 0, 0);

            // Styleable indexes are read by position: 0 speed, 1 text size, 2 padding, 3 shadow
            // colour. With the defaults, lineSpace is 16 + 4 = 20.
            initSpeed = array.getInteger(0, 8);
            speed = initSpeed;
            int shadowColor = array.getColor(3, Color.BLACK);
            int textSize = (int)array.getDimension(1, 16);
            int textPaddingHeight = (int) array.getDimension(2, 4);

            array.recycle();

            // Lifecycle callbacks are only wired when the hosting context implements the manager.
            if (getContext() instanceof ILifeCycleManager) {
                lifeCycleManager = (ILifeCycleManager) getContext();
            }

            lineSpace = textSize + textPaddingHeight;

            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setShadowLayer(5, 3, 3, shadowColor);
            paint.setAntiAlias(true);
            fontMetrics = paint.getFontMetrics();//必须用paint

            clearPaint = new Paint();
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(mXfermodeClear);

            Rect visibleDisplayFrame = new Rect();
            // Width is captured once here; surfaceChanged only logs and does not update it.
            getWindowVisibleDisplayFrame(visibleDisplayFrame);
            screenWidth = visibleDisplayFrame.width();

            holder = getHolder();
            holder.addCallback(this);
            setZOrderOnTop(true);// 使surfaceview放到最顶层
            holder.setFormat(PixelFormat.TRANSPARENT);// 使窗口支持透明度
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceViewCreated = true;
        if (lifeCycleManager != null) {
            lifeCycleManager.registerLifeCycle(this);
        }

        // In RTL layouts items enter from the left and the speed sign flips, e.g. initSpeed 8
        // becomes -8.
        boolean isRTL = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        if (isRTL) {
            floatFromLeftToRight = true;
            speed = -initSpeed;
        } else {
            floatFromLeftToRight = false;
            speed = initSpeed;
        }

        // The start is posted with a one-second delay; closeDanmaku removes it if the surface goes
        // away first.
        delayStartDanmaku();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Utils.debugFormat("[Danmaku] surfaceChanged width: %d height: %d", width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceViewCreated = false;
        if (lifeCycleManager != null) {
            lifeCycleManager.unregisterLifeCycle(this);
        }

        closeDanmaku();
    }

    /**
     * Order matters: the pending start is cancelled, the flag drops so the loop exits after its
     * current frame, the executor is shut down and nulled so the next start builds a new one, and
     * the data is cleared under the holder lock so it cannot race a frame in progress.
     */
    private void closeDanmaku() {
        Utils.debug("danmaku close");
        cancelDanmakuStartDelay();
        setIsDrawing(false);
        if (danmakuThread != null) {
            danmakuThread.shutdown();
        }
        danmakuThread = null;
        synchronized (holder) {
            clearData();
        }
    }

    private void clearData() {
        if (locationSet != null)
            locationSet.clear();

        if (danmakuBuffer != null) {
            synchronized (danmakuBuffer) {
                danmakuBuffer.clear();
            }
        }
        if (danmakus != null) {
            danmakus.clear();
        }
    }

    private void delayStartDanmaku() {
        postDelayed (danmakuStartRunnable, 1000);
    }

    private void cancelDanmakuStartDelay() {
        removeCallbacks(danmakuStartRunnable);
    }

    /**
     * Runs on the UI thread from the posted runnable or onStart; it does nothing while already
     * drawing.
     */
    final void startDanmaku() {
        Utils.debug("danmaku start");
        setVisibility(VISIBLE);
        if (!isDrawing()) {
            danmakus = new ArrayList<Danmaku>();
            setIsDrawing(true);
            if (danmakuThread == null) {
                // The worker thread is non-daemon and gets priority one above normal.
                danmakuThread = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r);
                    if (t.isDaemon()) {
                        t.setDaemon(false);
                    }
                    t.setPriority(Thread.NORM_PRIORITY + 1);
                    return t;
                });
                // The only task on the executor is this view's run loop.
                danmakuThread.execute(this);
            }
        }
    }

    public void addDanmaku(Danmaku danmaku) {
        // Null or empty text is ignored. The width is measured now with the shared paint so
        // placement and removal can use it.
        if (!TextUtils.isEmpty(danmaku.getText())) {
            danmaku.setLength((int) paint.measureText(danmaku.getText()));// just measure text length
            synchronized (danmakuBuffer) {
                danmakuBuffer.add(danmaku);
            }
        }
    }

    private void drawDanmaku(Canvas canvas, int intervalTime) {
        // 清空画布，否则之前画过的东西仍然存在,这里用CLEAR模式（通过Xfermode实现）
        canvas.drawPaint(clearPaint);

        // Iterating a copy lets items be removed from danmakus inside the loop.
        List<Danmaku> danmakuList = new ArrayList<Danmaku>(danmakus);

        for (Danmaku item : danmakuList) {

            // Only items inside the drawing area are painted, but every item is advanced and
            // tracked.
            if (isDanmakuInDrawingRect(item)) {
                // 画出弹幕
                item.draw(canvas, paint);
            }

            item.computeX(intervalTime);
            putDanmakuPosToLocationMap(item);
            // 如果是在控件外就移除
            if (((!floatFromLeftToRight) && (item.getX() < -item.getLength()))
                    || ((floatFromLeftToRight) && (item.getX() > screenWidth))) {
                // An item is removed once fully off screen: leftward with length 120 at x -121, or
                // rightward once x exceeds screenWidth.
                danmakus.remove(item);
            }
        }
        // At most one item enters per frame, and none when validLines is 0; this also keeps
        // nextInt from getting a zero bound.
        if (danmakus.size() < validLines) {
            addOnshowDanmaku();
        }
    }

    private void putDanmakuPosToLocationMap(Danmaku danmaku) {
        locationSet.put(danmaku.getY(), (floatFromLeftToRight ?
                danmaku.getX() - danmaku.getLength() :
                danmaku.getX() + danmaku.getLength()));
    }

    private boolean isDanmakuInDrawingRect(Danmaku item) {
        // An item is drawable when y lies in [0, validPlaceHeight) and its span overlaps the
        // screen width.
        if (item.getY() < validPlaceHeight && item.getY() >=0) {
            int danmakuLeft = item.getX();
            int danmakuRight = item.getX() + item.getLength();
            return (danmakuRight > 0 && danmakuLeft < screenWidth);
        }
        return false;
    }

    private void addOnshowDanmaku() {
        Danmaku danmakuOnshow;
        synchronized (danmakuBuffer) {
            danmakuOnshow = danmakuBuffer.poll();
        }
        if (danmakuOnshow != null) {
            int danmakuWidth = danmakuOnshow.getLength();
            // Each item starts just outside the entry edge: at screenWidth when moving left, at
            // minus its width when moving right.
            danmakuOnshow.setX(floatFromLeftToRight ? -danmakuWidth : screenWidth);
            danmakuOnshow.setY(getRandomDanmakuY());
            danmakuOnshow.setSpeed(speed);
            // Only a nominal interval is set here; drawDanmaku passes the measured interval to
            // computeX.
            danmakuOnshow.setIntervalTime(PERIOD);

            //检查put进去过,如果done把x位置变了
            Integer x = locationSet.get(danmakuOnshow.getY());
            if (x != null) {
                if (floatFromLeftToRight) {
                    if (danmakuOnshow.getX() > x) {
                        danmakuOnshow.setX(x - danmakuWidth);
                    }
                } else {
                    // A leftward item that would start left of the stored edge is pushed right,
                    // e.g. edge 700 and width 100 move x from 600 to 800.
                    if (danmakuOnshow.getX() < x) {
                        danmakuOnshow.setX(x + danmakuWidth);
                    }
                }
            }

            danmakus.add(danmakuOnshow);
        }
    }

    /**
     * 随机获取弹幕的Y坐标
     * @return 弹幕的Y坐标
     */
    private int getRandomDanmakuY() {
        int randomY = (random.nextInt(validLines) + 1) * lineSpace;
        if (randomY > maxHeight) {
            randomY = maxHeight;
        }
        return randomY - (int)fontMetrics.bottom;
    }

    /**
     * 设置弹幕可放置的高度
     * @param validPlaceHeight 弹幕可放置的高度
     */
    public synchronized void setValidPlaceHeight(int validPlaceHeight) {
        this.validPlaceHeight = validPlaceHeight;
        // For example, a height of 250 with lineSpace 20 gives 12 lines and maxHeight 240.
        validLines = (validPlaceHeight / lineSpace);
        maxHeight = (validPlaceHeight / lineSpace) * lineSpace;
        Utils.debugFormat("[Danmaku] setValidPlaceHeight: %d valid lines: %d",
                validPlaceHeight, validLines);
    }

    /**
     * 返回弹幕可放置的高度
     * @return 弹幕可放置的高度
     */
    public synchronized int getValidPlaceHeight() {
        return validPlaceHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching only stops the loop; the executor is shut down by closeDanmaku.
        setIsDrawing(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        previousTime = System.currentTimeMillis();
        while (isDrawing) {
            long currentTime = System.currentTimeMillis();
            // The elapsed time since the previous frame drives the movement; the first frame gets
            // about 0 ms.
            int intervalTime = (int) (currentTime - previousTime);// 时间间隔
            previousTime = currentTime;

            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();// 锁定画布并获取对画布缓冲区的控制权
                if (canvas != null) { // 锁定画布可能失败
                    // Drawing holds the holder lock that closeDanmaku also takes, so clearing
                    // never interleaves with a frame.
                    synchronized (holder) {
                        drawDanmaku(canvas, intervalTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (holder != null && canvas != null) {
                        holder.unlockCanvasAndPost(canvas);// 清除锁定并显示界面
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed unlock ends the loop only when a stop was already requested;
                    // otherwise the next frame is tried.
                    if (!isDrawing) {
                        break;
                    }
                }
            }

            long endTime = System.currentTimeMillis();
            long costTime = endTime - currentTime;
            // The loop sleeps for the rest of the period, e.g. a 5 ms frame sleeps 11 ms; frames
            // at or over 16 ms do not sleep.
            if (costTime < PERIOD) {
                try {
                    long sleepTime = PERIOD - costTime;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Restarts only when the surface exists; otherwise surfaceCreated schedules the start.
        if (surfaceViewCreated) {
            startDanmaku();
        }
    }

    @Override
    public void onStop() {
        // Stopping fully clears the items, so buffered items are lost across a stop and start.
        closeDanmaku();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
