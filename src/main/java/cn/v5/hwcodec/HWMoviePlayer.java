/*
 * Plays a video file with MediaPlayer on a caller-supplied SurfaceView, scaled to fill the width
 * of its layout. A Timer thread reports progress through the callback. initWithFile must build the
 * player before play does anything. pause, resume and stop act only while a player exists, and
 * stop releases it, returns status to idle, reports the finish and cancels the timer. The public
 * methods are synchronized, so stop calls from the timer and completion callbacks wait for any
 * public call already running on this object.
 */
package cn.v5.hwcodec;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class HWMoviePlayer {

    private MediaPlayer player;
    /**
     * Volatile because the timer thread reads it.
     */
    private volatile int status = STATUS_IDEL;
    public static final int STATUS_IDEL = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;

    private SurfaceView playview = null;
    private RelativeLayout playviewLayout = null;
    private HWMoviePlayerCallback playCallback;
    private Timer timer;
    /**
     * Progress period in milliseconds; the first report comes 100 ms after play.
     */
    private static final int TimerSleepMS = 400;

    public interface HWMoviePlayerCallback {
        void onMoviePlayProcessCallback(float process);
        void onMoviePlayFinishedCallback();
    }

    public synchronized void initWithFile(String fn, RelativeLayout playviewLayout, SurfaceView moviePlayView,
                                          HWMoviePlayerCallback playCallback) {
        // A null or blank name returns before a player is created, so play and the other controls
        // do nothing.
        if (fn == null || fn.trim().length() == 0) {
            return;
        }
        this.playCallback = playCallback;
        this.playview = moviePlayView;
        this.playviewLayout = playviewLayout;
        if (this.playview == null || this.playviewLayout == null) {
            return;
        }

        this.playview = moviePlayView;
        playview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        player = new MediaPlayer();
        int w, h;
        w = h = 0;
        try {
            player.reset();
            player.setDataSource(fn);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion ends through stop, which releases the player and reports the
                    // finish.
                    stop();
                }
            });
            player.prepare();
            w = player.getVideoWidth();
            h = player.getVideoHeight();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and set to null, and no layout or display is
            // set up.
            player.release();
            player = null;
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view height is the layout width scaled by the video's aspect ratio, and the margins
        // centre that height in the layout. For a 720x1280 layout and a 640x480 video, viewHeight
        // is 540, and each margin is -(540 - 1280) / 2 = 370.
        int viewHeight = (int) ((double) this.playviewLayout.getWidth() / w * h);
        params.topMargin = -(viewHeight - this.playviewLayout.getHeight()) / 2;
        params.bottomMargin = -(viewHeight - this.playviewLayout.getHeight()) / 2;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        playview.setLayoutParams(params);
        this.playview.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("HWMoviePlayer", "surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("HWMoviePlayer", "onSurfaceChanged");
            }
        });
        playview.setLayoutParams(params);
        playview.setZOrderOnTop(true);
        playview.setZOrderMediaOverlay(true);
        try {
            if (player != null) {
                player.setDisplay(playview.getHolder());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void play() {
        if (player != null) {
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = new Timer();
            // The duration is read once per play call and reused for every progress tick.
            final int totalLen = player.getDuration();
            this.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (playCallback != null && player != null && STATUS_IDEL != status) {
                        try {
                            int pos = player.getCurrentPosition();
                            // A zero duration, or a position past the duration, stops playback
                            // without a report. A position equal to the duration also stops it.
                            // Otherwise the fraction is reported: 1500 of 6000 ms gives 0.25.
                            if (pos > totalLen || 0 == totalLen) {
                                stop();
                                return;
                            } else if (totalLen == pos) {
                                stop();
                            } else {
                                playCallback.onMoviePlayProcessCallback(1.0f * (float) pos / (float) totalLen);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stop();
                        }
                    }
                }
            }, 100, TimerSleepMS);

            // play always restarts from 0; resume continues from the paused position.
            player.seekTo(0);
            player.start();
            status = STATUS_PLAYING;
        }
    }

    public synchronized void pause() {
        if (player != null) {
            player.pause();
            status = STATUS_PAUSE;
        }
    }

    public synchronized boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public synchronized void resume() {
        if (player != null) {
            player.start();
            status = STATUS_PLAYING;
        }
    }

    /**
     * A second call finds the player and the timer both null and does nothing.
     */
    public synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            status = STATUS_IDEL;
            if (playCallback != null) {
                playCallback.onMoviePlayFinishedCallback();
            }
        }
        // The timer is cancelled even when no player exists. Timer.cancel may be called from
        // inside the timer's own task.
        if (timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
