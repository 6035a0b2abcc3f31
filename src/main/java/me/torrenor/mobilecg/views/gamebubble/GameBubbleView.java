/*
 * Runs a bubble-popping game on a translucent SurfaceView, using two loops that share the
 * drawObjects list. surfaceCreated starts both loops. The render loop in run() clears the surface
 * and paints every object about every 10 ms. BubblePositionUpdateThread runs logicObject, which
 * drops dead or escaped bubbles, moves the rest and asks stateStageFactory whether to spawn a new
 * one. Touch handling and external calls change the same list, and every access holds the list's
 * own monitor. The volatile flags running and isPause end or suspend both loops.
 */
package me.torrenor.mobilecg.views.gamebubble;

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
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.bubble.BubbleLifeStatus;
import me.torrenor.mobilecg.views.bubble.BubbleRes;
import me.torrenor.mobilecg.views.bubble.DrawObject;

public class GameBubbleView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Canvas canvas;
    private Thread drawableThread;//画图一个线程，一个线程只提供给DrawObject进行逻辑操作数据
    private SurfaceHolder surfaceHolder;
    /**
     * Both loops check this on each pass; once it is false they return and are not restarted.
     */
    private volatile boolean running = true;
    /**
     * One width per bubble size, taken from stateStageFactory. Each width gets its own entry in
     * bubblesRes.
     */
    private int[] bubbleWidths;
    /**
     * Indexed by GameBubbleInfo.getGameBubbleResPosition(), so that position must be below
     * bubbleWidths.length.
     */
    private List<BubbleRes> bubblesRes;
    private Paint paint;
    /**
     * Four horizontal speed magnitudes in pixels per update, derived from the screen width in
     * initSpeedTypes.
     */
    private int[] bubbleSpeedsX;
    private int[] bitmapRes;
    private long sleepTime = 10;//refresh rate
    private long lastDrawTime = 0;

    private int screenWidth;
    private int screenHeight;

    /**
     * The render thread that executes run().
     */
    private Thread thread;

    /**
     * Shared by the render thread, the logic thread and the UI thread. Every read or change
     * synchronizes on this list object.
     */
    private List<DrawObject> drawObjects;

    /**
     * Volatile because the UI thread sets it while both loops read it. A paused loop keeps
     * spinning with 10 ms sleeps instead of exiting.
     */
    private volatile boolean isPause = false;

    /**
     * Set only after both threads start. addMagicBubble checks it so it never reads bubblesRes
     * before it is filled.
     */
    private boolean isLoadFinished = false;

    private GameBubbleListener gameBubbleListener;

    /**
     * Passed to each bubble's updatePosition, then reset at the end of every logic pass, so
     * setting it affects a single pass.
     */
    public boolean isBlowingBubble = false;

    /**
     * While true, addOneBubble spawns nothing. This keeps a boss alone on screen.
     */
    private boolean isBossBubbleBlow = false;

    private GameStateStageFactory stateStageFactory = null;

    public GameBubbleView(Context context) {
        super(context);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        stateStageFactory = GameStateStageFactory_.getInstance_(getContext());

        drawObjects = new LinkedList<>();
    }

    public void setGameBubbleListener(GameBubbleListener gameBubbleListener) {
        this.gameBubbleListener = gameBubbleListener;
    }

    public boolean isLoadFinished() {
        return isLoadFinished;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // After surfaceDestroyed the threads are still alive. A recreated surface therefore only
        // needs the pause lifted, not a second pair of threads.
        if (isPause) {
            isPause = false;
        } else {
            screenHeight = getHeight();
            screenWidth = getWidth();
            bubbleWidths = stateStageFactory.getGameBubbleWidth();
            initSpeedTypes();

            try {
                loadBitmapRes();
            } catch (OutOfMemoryError ex) {
                Utils.debug("debug:loadRes in GameBubbleView OutOfMemoryError...");
                return;
            }

            running = true;
            thread = new Thread(this);
            thread.setName("Thread-" + GameBubbleView.class.getSimpleName());
            thread.start();
            thread.setPriority(Thread.MAX_PRIORITY);

            drawableThread = new Thread(new BubblePositionUpdateThread());
            drawableThread.start();

            isLoadFinished = true;

            stateStageFactory.resetStartTime();
        }
    }

    /**
     * Divisors run 120, 140, 160, 180. For a 1080 px screen this gives speeds 9, 7, 6, 6.
     */
    private void initSpeedTypes() {
        bubbleSpeedsX = new int[4];
        for (int i=0;i<bubbleSpeedsX.length;i++) {
            bubbleSpeedsX[i] = screenWidth/(120+i*20);
        }
    }

    private void loadBitmapRes() {
        // Decodes only on the first call. Later surface creations reuse the existing list.
        if (bitmapRes == null) {
            bitmapRes = new int[]{R.drawable.game_bubble};
            bubblesRes = new ArrayList<>();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;//disable
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            for (int i = 0;i < bitmapRes.length;i++) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapRes[i], options);
                Bitmap breakBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_game_break);
                Bitmap magicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_game_magic);
                Bitmap scaledBitmap;
                // Every size shares the same decoded bitmap, break bitmap and magic bitmap, and
                // the bitmap itself is not resized here. Each entry gets its own AnimationDrawable
                // for the blow-up animation.
                for (int width : bubbleWidths) {
                    scaledBitmap = bitmap;
                    BubbleRes bubbleRes = new BubbleRes(scaledBitmap, width);
                    bubbleRes.setBlowupAnimation((AnimationDrawable) getContext().getResources().getDrawable(R.drawable.anim_game_bubble));
                    bubbleRes.setBreakBitmap(breakBitmap);
                    bubbleRes.setMagicBitmap(magicBitmap);
                    bubblesRes.add(bubbleRes);
                }
            }
        }
    }

    /**
     * A magic bubble has one life and the MEDIUM size. It enters from a side edge, and its
     * vertical speed has the opposite sign to the one regular bubbles are given.
     */
    public void addMagicBubble() {
        if (isLoadFinished()) {
            synchronized (drawObjects) {
                GameBubbleInfo gameBubbleInfo = new GameBubbleInfo();
                gameBubbleInfo.setBubbleLife(1);
                gameBubbleInfo.setType(GameBubbleType.MEDIUM);
                gameBubbleInfo.setSpeedYRatio(stateStageFactory.getCurrentSpeedRatio());
                gameBubbleInfo.setStandardSpeedY(stateStageFactory.getStandardSpeedY(GameBubbleType.MEDIUM));
                BubbleRes res = null;
                res = bubblesRes.get(gameBubbleInfo.getGameBubbleResPosition());
                GameBubble bubble = new GameBubble(getMagicStartX(), getMagicStartY(), res, getSpeedX(),
                        0 - gameBubbleInfo.getSpeedY(), gameBubbleInfo.getBubbleLife(), gameBubbleInfo.getType().ordinal(), screenWidth, screenHeight);
                bubble.setMagic(true);
                drawObjects.add(bubble);
            }
        }
    }

    /**
     * Counts every object that is not magic, so magic bubbles do not use up the factory's
     * on-screen quota. Callers hold the drawObjects lock.
     */
    private int getScreenBubbleCount() {
        int bubbleNumber = 0;
        for (int i=0;i<drawObjects.size();i++) {
            DrawObject object =  drawObjects.get(i);
            if (object == null || !object.isMagic()) {
                bubbleNumber++;
            }
        }
        return bubbleNumber;
    }
    //添加一个bubble
    public void addOneBubble() {
        // The lock is reentrant, because logicObject already holds it when it calls this on the
        // logic thread.
        synchronized (drawObjects) {
            if (isBossBubbleBlow) {
                return;
            }
            // This is called on every logic pass. The factory decides whether a bubble is due and
            // returns null when none is.
            GameBubbleInfo gameInfo = stateStageFactory.createOneNewBubble(getScreenBubbleCount());
            if(gameInfo == null) {
                return;
            }
            // The boss flag blocks further spawns until the boss escapes at the top or
            // setBossBubbleBlow's timer clears it.
            if (gameInfo.getType() == GameBubbleType.BOSS) {
                isBossBubbleBlow = true;
            }
            if (gameInfo.isNeedPlayAppearMusic()) {
                GameBubbleResUtils_.getInstance_(getContext()).playGameMusic(R.raw.bubble_game_boss_appear);
            }
            Utils.debug("gameInfo " + gameInfo.toString());
            BubbleRes res = null;
            if (bubblesRes != null && bubblesRes.size() != 0) {
                res = bubblesRes.get(gameInfo.getGameBubbleResPosition());
                // Regular bubbles start at the bottom edge at a random x, with the factory's
                // vertical speed.
                GameBubble bubble = new GameBubble(getStartX(), getStartY(), res, getSpeedX(),
                        gameInfo.getSpeedY(), gameInfo.getBubbleLife(), gameInfo.getType().ordinal(), screenWidth, screenHeight);
                drawObjects.add(bubble);
            }
        }
    }

    private int getStartX() {
        Random random = new Random();
        return random.nextInt(screenWidth);
    }

    private int getMagicStartX() {
        Random random = new Random();
        int side = random.nextInt(2);
        // Either 0 or screenWidth, each with equal chance, so the bubble appears on the left or
        // right edge.
        return side == 0 ? 0 : screenWidth;
    }

    private int getMagicStartY() {
        Random random = new Random();
        // For a 1920 px height this is 633.6 plus 0 to 1266, which truncates to 633 to 1899: the
        // lower two-thirds of the screen.
        return (int) (0.33*screenHeight + random.nextInt((int) (0.66*screenHeight)));
    }

    private int getStartY() {
        return screenHeight;
    }

    private int getSpeedX() {
        Random random = new Random();
        // Five of the ten values are even, so left and right are equally likely. The magnitude is
        // one of the four entries in bubbleSpeedsX, picked at random.
        int directionRandom = random.nextInt(10);
        float factor = 1.0f;
        if (directionRandom % 2 == 0) {
            factor = -1;
        }
        return (int) (factor * bubbleSpeedsX[random.nextInt(bubbleSpeedsX.length)]);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isPause = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Zero is View.VISIBLE, so any other visibility pauses both loops.
        isPause = visibility != 0;
        Utils.debug("onWindowVisibilityChanged visibility: " + visibility + " isPause: " + isPause);
    }

    @Override
    public void run() {
        while(running) {
            if (!isPause && !BubbleGameManager.getInstance().isPauseGame()) {
                // Frame pacing: if drawing took 4 ms, the thread sleeps 6 ms, giving about one
                // frame per sleepTime. Frames longer than 10 ms are followed by no sleep at all.
                lastDrawTime = System.currentTimeMillis();
                drawFrame();
                long timeSpent = System.currentTimeMillis() - lastDrawTime;
                if (timeSpent < sleepTime) {
                    sleep(sleepTime - timeSpent);
                }
            } else {
                Utils.debug("pauseGame");
                sleep(sleepTime);
            }
        }
        Utils.debug("GameBubbleView exit");
    }

    /**
     * Interruption is logged and swallowed, so only clearing running ends either loop.
     */
    private void sleep(long milliSecond) {
        try {
            Thread.sleep(milliSecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void drawFrame() {
        // Returns null while the surface is not ready, in which case this frame is skipped.
        canvas = surfaceHolder.lockCanvas();
        if(canvas != null){
            try {
                //清除上一帧
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
                paint.setXfermode(null);
                paint.setAlpha(255);

                drawObject();
            } finally {
                if(canvas != null){
                    try {
                        // Runs in finally so the canvas is released even if a bubble's onDraw
                        // throws.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Utils.debug("canvas status is illegal " + e.getMessage());
                    }
                }
            }
        }
    }

    private void logicObject() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                if (!drawObject.isInScreen() || drawObject.isBlowedup()) {
                    // The post-decrement keeps i on the element that slid into the removed slot.
                    drawObjects.remove(i--);
                    if (drawObject.isEscapeInTop() && gameBubbleListener != null) {
                        // A boss that escapes at the top lifts the spawn block. This only happens
                        // when a listener is set.
                        if (drawObject.getType() == GameBubbleType.BOSS.ordinal()) {
                            isBossBubbleBlow = false;
                        }
                        gameBubbleListener.onGameBubbleEscape();
                    }
                } else {
                    drawObject.updatePosition(isBlowingBubble);
                }
            }
            addOneBubble();
            isBlowingBubble = false;
        }
    }

    /**
     * Holding the lock keeps the logic and touch code from changing the list during iteration. The
     * suppression is for calling onDraw directly.
     */
    @SuppressLint("WrongCall")
    private void drawObject() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                drawObject.onDraw(canvas, paint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both loops stop on their next check. The bitmaps are recycled under the list lock, so a
        // frame already inside drawObject finishes first.
        isPause = true;
        running = false;
        synchronized (drawObjects) {
            drawObjects.clear();
            if (bubblesRes != null) {
                for (BubbleRes bubble : bubblesRes) {
                    bubble.getBitmap().recycle();
                    if (bubble.getBreakBitmap() != null) {
                        bubble.getBreakBitmap().recycle();
                    }
                    if (bubble.getMagicBitmap() != null) {
                        bubble.getMagicBitmap().recycle();
                    }
                }
                bubblesRes.clear();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        boolean needHandleTouch = false;
        int x, y;
        switch (action) {
            // Only ACTION_DOWN is handled here, under the list lock that processBubbleClick needs.
            // Every pointer in the event is tested, and true is returned if any of them hit a
            // bubble.
            case MotionEvent.ACTION_DOWN:
            synchronized (drawObjects) {
                int count = motionEvent.getPointerCount();
                for (int i=0; i<count; i++) {
                    x = (int) motionEvent.getX(i);
                    y = (int) motionEvent.getY(i);
                    needHandleTouch |= processBubbleClick(x, y);
                }
                break;
            }
            default:
                needHandleTouch = super.onTouchEvent(motionEvent);
        }


        return needHandleTouch;
    }

    /**
     * Every bubble under the point loses a life, so overlapping bubbles are all hit by one touch.
     */
    private boolean processBubbleClick(int x, int y) {
        BubbleLifeStatus lifeStatus;
        boolean needHandleTouch = false;
        for (int i = 0; i < drawObjects.size(); i++) {
            DrawObject drawObject = drawObjects.get(i);
            if (drawObject.isContainPoint(x, y)) {
                lifeStatus = drawObject.decreaseLife();
                needHandleTouch = true;
                if (lifeStatus == BubbleLifeStatus.DEAD) {
                    drawObject.blowup();
                    // A bubble is removed here only if blowup() marked it at once. Otherwise
                    // logicObject removes it once isBlowedup() turns true.
                    if (drawObject.isBlowedup()) {
                        drawObjects.remove(i--);
                    }

                    if (gameBubbleListener != null) {
                        gameBubbleListener.callBack(false, drawObject.getType(),
                                drawObject.getX(), drawObject.getY(), drawObject.getWidth(), drawObject.getWidth());
                    }
                } else if (lifeStatus == BubbleLifeStatus.ALIVE) {
                    // A bubble that survives the hit grows by 20 percent as feedback.
                    drawObject.scaleDrawObject(1.2f);
                } else {
                    Utils.debug("invalid click on Bubble");
                }
            }
        }

        return needHandleTouch;
    }

    public void pauseBubbleAndHide() {
        isPause = true;
        // Clears the surface once from the calling thread. With isPause set, the render loop stops
        // redrawing, so the surface stays empty.
        canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
            paint.setAlpha(255);
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void continueBubbleAndShow() {
        Utils.debug("debug:continueBubbleAndShow ...");
        // Both loops notice within one sleepTime and resume from the existing bubble list.
        isPause = false;
    }

    /**
     * Boss bubbles are left out, so a boss is never blown away by the wind.
     */
    public synchronized void setBubbleBlowAway() {
        synchronized (drawObjects) {
            for (int i = 0; i < drawObjects.size(); i++) {
                DrawObject drawObject = drawObjects.get(i);
                if (drawObject.getType() != GameBubbleType.BOSS.ordinal()) {
                    Utils.debug("BubbleGame blowByWind");
                    drawObject.setBlowedByWind(true);
                }
            }
        }
    }

    public void clearBubbleAndPause() {
        pauseBubbleAndHide();

        synchronized (drawObjects) {
            drawObjects.clear();
        }

        // Ends both loops for good. Only a surfaceCreated that arrives while isPause is false
        // starts new threads.
        running = false;
    }

    public void resetGame() {
        // Bubbles already on screen are kept; only the factory's stage timing restarts.
        stateStageFactory.resetStartTime();
    }

    public void setBossBubbleBlow(boolean isBossBubbleBlow) {
        this.isBossBubbleBlow = isBossBubbleBlow;
        // Whatever value was passed, the flag returns to false after 1500 ms on the UI thread.
        // Passing true therefore blocks spawning for 1.5 seconds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                GameBubbleView.this.isBossBubbleBlow = false;
            }
        }, 1500);
    }

    /**
     * Keeps game logic off the render thread. Positions and spawns are updated here while run()
     * only paints.
     */
    public class BubblePositionUpdateThread implements Runnable {
        @Override
        public void run() {
            while (running) {
                if (!isPause && !BubbleGameManager.getInstance().isPauseGame()) {
                    logicObject();
                    // Sleeps 1 ms between passes, so logic runs several times per rendered frame.
                    // Bubble speeds are per pass, not per frame.
                    sleep(1);
                } else {
                    sleep(sleepTime);
                }
            }
        }
    }
}
