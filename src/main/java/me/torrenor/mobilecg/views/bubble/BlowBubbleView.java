/*
 * Renders rising bubbles on a translucent SurfaceView, using a render thread of its own. The first
 * surfaceCreated reads the view size, fills the speed tables and decodes the bitmaps, and then
 * every surfaceCreated starts a thread running run(). Callers add bubbles through addOneBubble,
 * addOneBubbleByVolume and addOneGameBubble, which do nothing until the resources are loaded. The
 * drawObjects list is shared between the UI and render threads and is guarded by synchronizing on
 * the list itself. Each frame clears the surface, moves objects and drops finished ones, then
 * draws the rest, while touches decrease the life of the bubble that was hit and report pops to
 * the listener.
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
import me.torrenor.mobilecg.views.gamebubble.GameBubble;

/**
 * The class is the surface callback and also the Runnable that its own render thread executes.
 */
@SuppressLint("WrongCall")
public class BlowBubbleView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    /**
     * Only addOneBubbleByVolume checks this cap, and it refuses new bubbles once five are live,
     * while addOneGameBubble does not check it.
     */
    private final static int MAX_BUBBLE_COUNT = 5;
    private int screenWidth;
    private int screenHeight;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Thread thread;
    private Paint paint;
    private List<DrawObject> drawObjects;
    /**
     * Volatile because the UI thread writes it and the render loop reads it.
     */
    private volatile boolean running = true;
    /**
     * Sets the minimum frame period and the idle polling interval, both in milliseconds.
     */
    private long sleep_time = 1L;
    private volatile boolean isPause = false;
    private BubbleClickListener bubbleClickListener;
    private boolean isLoadFinished = false;

    private List<BubbleRes> bubblesRes;
    private int[] bitmapRes;
    private int[] bubbleWidths;

    /**
     * Passed to updatePosition for one frame only, because logicObject resets it after each pass,
     * so callers must set it again before every frame.
     */
    public boolean isBlowingBubble = false;
    private BubbleRes gameBubbleRes;
    private int[] bubbleSpeedsX;
    private int[] bubbleSpeedsY;

    /**
     * The volume band limits used by addOneBubbleByVolume are at most 4, 5 to 9, 10 to 12, and
     * above 12.
     */
    private final static int VOLUME_LEVEL_1 = 4;
    private final static int VOLUME_LEVEL_2 = 9;
    private final static int VOLUME_LEVEL_3 = 12;

    /**
     * Forces one more frame when the list is empty, so that frame only clears the surface.
     */
    private boolean isNeedClearScreen = false;

    public BlowBubbleView(Context context) {
        super(context);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public boolean isLoadFinished() {
        return isLoadFinished;
    }

    public void setBubbleClickListener(BubbleClickListener bubbleClickListener) {
        this.bubbleClickListener = bubbleClickListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Utils.debug("BlowBubbleView create");
        if (isPause) {
            isPause = false;
        }

        // Resources load only on the first surface; later surfaces reuse them along with the
        // screen size captured here.
        if (drawObjects == null) {
            screenHeight = this.getHeight();
            screenWidth = this.getWidth();
            drawObjects = new LinkedList<DrawObject>();
            // Index 0 holds the game bubble start width, which both the ordinary bubbles and
            // gameBubbleRes use.
            bubbleWidths = new int[4];
            bubbleWidths[0] = (int) getResources().getDimension(R.dimen.game_bubble_start_width);
            bubbleWidths[1] = (int) getResources().getDimension(R.dimen.big_bubble_width);
            bubbleWidths[2] = (int) getResources().getDimension(R.dimen.medium_bubble_width);
            bubbleWidths[3] = (int) getResources().getDimension(R.dimen.small_bubble_width);

            // Order matters here: the speed tables need the screen size, and loadBitmapRes needs
            // bubbleWidths.
            initSpeedTypes();
            loadBitmapRes();
            isLoadFinished = true;
        }
        // Each new surface starts a fresh render thread. surfaceDestroyed stops the previous one.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Speeds come from screen size by integer division; a 1080 px width gives X speeds from
     * 1080/50=21 down to 1080/140=7, and a 1920 px height gives Y speeds 1920/140=13 and
     * 1920/150=12.
     */
    private void initSpeedTypes() {
        bubbleSpeedsX = new int[10];
        for (int i = 0; i < bubbleSpeedsX.length; i++) {
            bubbleSpeedsX[i] = screenWidth / ((i * 10) + 50);
        }

        bubbleSpeedsY = new int[2];
        for (int i = 0; i < bubbleSpeedsY.length; i++) {
            bubbleSpeedsY[i] = screenHeight / ((i * 10) + 140);
        }
    }

    /**
     * bitmapRes and blowRes are parallel arrays indexed by i, and each bitmap produces one
     * BubbleRes per entry in bubbleWidths, all sharing one decoded Bitmap.
     */
    private void loadBitmapRes() {
        bitmapRes = new int[] {
                R.drawable.game_bubble
        };

        int[] blowRes = new int[] {
                R.drawable.anim_game_bubble
        };

        bubblesRes = new ArrayList<BubbleRes>();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;

        for (int i = 0; i < bitmapRes.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapRes[i], opts);
            for (int width : bubbleWidths) {
                BubbleRes bubbleRes = new BubbleRes(bitmap, width);
                bubbleRes.setBlowupAnimation((AnimationDrawable)getContext().getResources().getDrawable(blowRes[i]));
                bubblesRes.add(bubbleRes);
            }
        }

        // The game bubble gets its own logo bitmap, sized at the game bubble start width.
        Bitmap gameBubbleBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_game_logo, opts);
        this.gameBubbleRes = new BubbleRes(gameBubbleBmp, bubbleWidths[0]);
        gameBubbleRes.setBlowupAnimation((AnimationDrawable)getContext().getResources().getDrawable(R.drawable.anim_game_bubble));
        Utils.debug("BlowBubbleView create over");
    }

    /**
     * nextInt(12) yields 0 to 11, so a random volume always falls into one of the first three
     * bands.
     */
    public void addOneBubble() {
        if (!isReady()) {
            return;
        }

        int volumValue = new Random().nextInt(VOLUME_LEVEL_3);
        addOneBubbleByVolume(volumValue);
    }

    /**
     * Every branch currently builds the same BlowBubble, with bubblesRes.get(0) and one life, so
     * volume does not yet change the bubble.
     */
    public void addOneBubbleByVolume(int volume) {
        if (!isReady()) {
            return;
        }
        synchronized (drawObjects) {
            // The cap is checked inside the lock, so two threads adding at once cannot push the
            // count past MAX_BUBBLE_COUNT.
            if (drawObjects.size() >= MAX_BUBBLE_COUNT) {
                return;
            }

            if (volume <= VOLUME_LEVEL_1) {
                drawObjects.add(
                        new BlowBubble(getStartX(),
                                getStartY(), this.bubblesRes.get(0), getSpeedX(), getSpeedY(), 1,
                                screenWidth, screenHeight));
            } else if (volume > VOLUME_LEVEL_1 && volume <= VOLUME_LEVEL_2) {
                drawObjects.add(
                        new BlowBubble(getStartX(),
                                getStartY(), this.bubblesRes.get(0), getSpeedX(), getSpeedY(), 1,
                                screenWidth, screenHeight));

            } else if (volume > VOLUME_LEVEL_2 && volume <= VOLUME_LEVEL_3) {
                drawObjects.add(
                        new BlowBubble(getStartX(),
                                getStartY(), this.bubblesRes.get(0), getSpeedX(), getSpeedY(), 1,
                                screenWidth, screenHeight));
            } else {
                drawObjects.add(
                        new BlowBubble(getStartX(),
                                getStartY(), this.bubblesRes.get(0), getSpeedX(), getSpeedY(), 1,
                                screenWidth, screenHeight));
            }
        }
    }

    /**
     * Returns a value from 0 to screenWidth-1, and the Bubble constructor pulls x left so the
     * whole bubble fits.
     */
    private int getStartX() {
        return new Random().nextInt(screenWidth);
    }

    /**
     * Bubbles start with their top edge at the bottom of the view and then rise.
     */
    private int getStartY() {
        return screenHeight;
    }

    /**
     * Each sign has odds of 5 in 10, with an even r1 giving a leftward speed; the result is a
     * quarter of the table value, truncated, so 21 becomes -5 (from -5.25) and 7 becomes 1.
     */
    private int getSpeedX() {
        int index = 0;
        int r1 = new Random().nextInt(10);
        int factor = 1;
        if (r1 % 2 == 0) {
            factor = -1;
        }
        index = new Random().nextInt(bubbleSpeedsX.length);
        return (int) (bubbleSpeedsX[index] * factor * 0.25);
    }

    private int getSpeedY() {
        int index = 0;
        index = new Random().nextInt(bubbleSpeedsY.length);
        return bubbleSpeedsY[index];
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pauses and stops the render thread. surfaceCreated starts a new one.
        isPause = true;
        running = false;
        try {
            // Waits for run() to exit so the old thread never locks the canvas of a destroyed
            // surface.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        long starttime;
        long time;
        // Idles until the view is unpaused and there is something to draw or clear.
        while (running && !(!isPause && (drawObjects.size() != 0 || isNeedClearScreen))) {
            sleep(sleep_time);
        }
        while (running) {
            if (isPause) {
                sleep(sleep_time);
            } else if (drawObjects.size() != 0 || isNeedClearScreen) {
                // The flag is reset before drawing, so a clear-only request yields exactly one
                // frame.
                isNeedClearScreen = false;
                starttime = System.currentTimeMillis();
                drawFrame();
                time = System.currentTimeMillis() - starttime;
                // Frames faster than sleep_time are padded out to it.
                if (time < sleep_time) {
                    sleep(sleep_time - time);
                }
            } else {
                //非暂停,当泡泡为0时,进入等待状态
                while (running && !(drawObjects.size() != 0 || isNeedClearScreen)) {
                    sleep(sleep_time);
                }
            }
        }

        Utils.debug("BlowBubbleView exit");
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void drawFrame() {
        // lockCanvas can return null, for example when the surface is not ready, and then the
        // frame is skipped.
        canvas = surfaceHolder.lockCanvas();
        if (null != canvas) {
            // CLEAR wipes the translucent surface to fully transparent, and the xfermode is then
            // reset so the bubbles composite normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
            paint.setAlpha(255);
            // Logic runs before drawing in the same locked frame, so objects removed in this pass
            // are not drawn.
            logicObject();
            drawObject();

            if (canvas != null)
                surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void logicObject() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                if (drawObject.isInScreen() && !drawObject.isBlowedup()) {
                    // update position
                    drawObject.updatePosition(isBlowingBubble);
                } else {
                    // Removing by index and stepping i back keeps the element that shifts into
                    // slot i from being skipped.
                    drawObjects.remove(i);
                    i--;
                }
            }
            isBlowingBubble = false;
        }
    }

    private void drawObject() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                drawObject.onDraw(canvas, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Utils.debug("BlowBubbleView onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Utils.debug("BlowBubbleView onDetachedFromWindow");
        super.onDetachedFromWindow();
        running = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int pointerCount = e.getPointerCount();
        boolean ret = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < pointerCount; ++i) {
                    int x = (int) e.getX(i);
                    int y = (int) e.getY(i);
                    // Stops at the first pointer that hits a bubble and consumes the event;
                    // otherwise the touch falls through to the superclass.
                    ret |= processBubbleClick(x, y);
                    if (ret) {
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    /**
     * 处理点击事件,由于该view可能有多个drawable object, 因此针对该用户的点击位置,判断点击
     * 到哪个图像,该图像如果是DEAD的话需要给出动效
     * 
     * @param x touch event x
     * @param y touch event y
     * @return 是否点中了某个drawObject
     */
    private boolean processBubbleClick(int x, int y) {
        synchronized (drawObjects) {
            // Only the first object containing the point is hit, and the touch counts as handled
            // even when the bubble survives with life left.
            for (int i = 0; i < drawObjects.size(); ++i) {
                DrawObject drawObject = drawObjects.get(i);

                if (drawObject.isContainPoint(x, y)) {
                    BubbleLifeStatus status = drawObject.decreaseLife();
                    if (status == BubbleLifeStatus.DEAD) {
                        // The blown object stays in the list until logicObject sees isBlowedup
                        // after its animation ends.
                        drawObject.blowup();
                        if (drawObjects.size() == 0) {
                            isNeedClearScreen = true;
                        }
                        if (bubbleClickListener != null) {
                            // Reports the bubble's width as both its width and its height.
                            bubbleClickListener.callBack(drawObject.getX(),
                                    drawObject.getY(), drawObject.getWidth(),
                                    drawObject.getWidth());
                        }

                        if (drawObject instanceof GameBubble && bubbleClickListener != null) {
                            bubbleClickListener.onGameBubbleClick();
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void pauseBubbleAndHide() {
        // Sets the pause flag first so the render thread stops drawing, then clears the surface
        // once from the calling thread.
        isPause = true;
        canvas = surfaceHolder.lockCanvas();
        if (null != canvas) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
            paint.setAlpha(255);
            if (canvas != null)
                surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void continueBubbleAndShow() {
        Utils.debug("BlowBubbleView debug:continueBubbleAndShow ...");
        // The render thread sees this on its next loop and starts drawing again.
        isPause = false;
    }

    public void addGameBubble() {
        synchronized (drawObjects) {
            // The lock is released between the clear and the add, so another thread can insert a
            // bubble in between.
            drawObjects.clear();
        }
        addOneGameBubble();

    }

    /**
     * Keeps at most one GameBubble on screen, but ignores MAX_BUBBLE_COUNT.
     */
    public void addOneGameBubble() {
        if (this.isReady()) {
            synchronized (drawObjects) {
                if (isExistGameBubble()) {
                    Utils.debug("BlowBubbleView Game bubble exist");
                } else {
                    drawObjects.add(
                            new GameBubble(getStartX(),
                                    getStartY(), this.gameBubbleRes, getSpeedX(), getSpeedY(), 1, 0,
                                    screenWidth, screenHeight));
                }
            }
        } else {
            Utils.debug("BlowBubbleView is not ready");
        }
    }

    /**
     * Takes one life from every object, not only game bubbles; objects with one life die and start
     * their blowup, and objects already at zero go to INVALID without blowing up again.
     */
    public void gameBubbleAutoBlow() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                BubbleLifeStatus status = drawObject.decreaseLife();
                if (status == BubbleLifeStatus.DEAD) {
                    drawObject.blowup();
                    if (drawObjects.size() == 0) {
                        isNeedClearScreen = true;
                    }
                }
            }
        }
    }

    /**
     * The caller must hold the drawObjects lock, as addOneGameBubble does.
     */
    private boolean isExistGameBubble() {
        boolean flag = false;
        for (DrawObject drawObject : drawObjects) {
            if (drawObject instanceof GameBubble) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    private boolean isReady() {
        // gameBubbleRes is assigned near the end of loadBitmapRes, after bubblesRes has been
        // filled, so a non-null value means the bubble resources exist.
        return gameBubbleRes != null;
    }
}
