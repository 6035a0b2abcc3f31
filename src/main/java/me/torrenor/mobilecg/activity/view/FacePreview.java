/*
 * Shows a live camera preview inside an OpenGL surface as a full-surface solid background with a
 * video frame laid over it. showPreview hands over the renderer and surface and adds the surface
 * to a container, and each later surface-size change clears the renderer and rebuilds both frames
 * at the new size. Once startPreview registers with the camera handler, preview images arrive
 * through onVoipPreviewDataCallback and are drawn into the video frame. The zoom animations resize
 * that frame around its bottom-centre point and ask the surface to redraw.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.activity.view.interfaces.IOpenGLView;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class FacePreview extends BasePreviewContainerView implements IOpenGLView, ICameraVoipDataCallback {

    @Bean
    CameraHandler cameraHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;


    // VALUES START

    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Unscaled video frame size: a third of the surface width, with height at 4:3 of that, so a
     * 1080-wide surface gives 360 by 480. The zoom animations scale from these values and not from
     * the current rect.
     */
    int faceWidth;
    int faceHeight;
    /**
     * Space kept free below the video when it is placed. It is read only when the frame is laid
     * out, so set it before the surface reports its size.
     */
    int videoMarginBottom;
    boolean initialized = false;

    // VALUES END

    private GLSurfaceView glsPreview;
    private GLBaseRenderer videoRenderer;

    /**
     * Id of the thread that last ran initPreview, used to spot a move to another GL thread.
     */
    private long lastThreadId = 0;


    public FacePreview(Context context) {
        super(context);
    }

    public FacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected IOpenGLView createOpenGlViewManager() {
        return this;
    }

    @Override
    public void showPreview(final ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {

        // Clears whatever renderer was set before. It runs before the new renderer is stored, so
        // the old one is the one that gets cleared.
        reset();

        glsPreview = glSurfaceView;
        videoRenderer = glBaseRenderer;

        glBaseRenderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onDestroyed() {

            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                Utils.debug("FacePreview - onSurfaceChanged");
                // Runs on the GL thread each time the surface size changes, including the first
                // time, and rebuilds the whole layout from scratch.
                surfaceWidth = width;
                surfaceHeight = height;
                faceWidth = width / 3;
                faceHeight = faceWidth * 4 / 3;
                reset();
                FacePreview.this.initPreview(width, height);
                initialized = true;
            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }

        });

        // Index 0 makes the GL surface the first child, so it is drawn beneath the container's
        // other children.
        container.addView(glsPreview, 0);

    }

    private void initPreview(int width, int height) {
        Utils.debug("CameraPreview initPreview" + Thread.currentThread().getId());
        // Locking on the view keeps two surface changes from building frames at the same time. If
        // the callback arrives on another thread than last time, the frames are dropped again so
        // that none is shared across threads.
        synchronized (this) {
            if (lastThreadId != Thread.currentThread().getId()) {
                Utils.debug("CameraPreview thread changed ");
                reset();
            }
            lastThreadId = Thread.currentThread().getId();
            showBackground(width, height);
            showFaceVideo(width, height);
        }

    }

    GLYUVVideoFrame faceVideo;

    private void showFaceVideo(int surfaceW, int surfaceH) {
        // Centres the frame across the width and puts its top three quarters of the way down the
        // free height. For example, a 1080x1920 surface with no margin gives left 360 and top
        // (1920-480)*3/4 = 1080, so the rect is 360,1080 to 720,1560.
        int left = (surfaceW - faceWidth) / 2;
        int top = (surfaceH - faceHeight - videoMarginBottom) * 3 / 4;
        int right = left + faceWidth;
        int bottom = top + faceHeight;
        // The frame is created and added to the renderer only once per reset; after that, only its
        // rect moves.
        if (faceVideo == null) {
            faceVideo = new GLYUVVideoFrame(videoRenderer, surfaceW, surfaceH, new Rect(left, top, right, bottom), 0);
            faceVideo.addToRenderer(videoRenderer);
        }
        faceVideo.setBorderRect(left, top, right, bottom);
    }


    GLSolidRectFrame backgroundFrame;
    int backgroundColor = 0;

    private void showBackground(int width, int height) {
        // Same create-once pattern as the video frame. The stored color is used, so a color set
        // before the surface exists still takes effect.
        if (backgroundFrame == null) {
            backgroundFrame = new GLSolidRectFrame(videoRenderer, width, height, new Rect(0, 0, width, height), backgroundColor);
            backgroundFrame.addToRenderer(videoRenderer);
        }
        backgroundFrame.setBorderRect(0, 0, width, height);
    }

    /**
     * Clearing the renderer and nulling both frames makes the next initPreview create fresh frames
     * and add them again, instead of reusing frames the renderer no longer holds.
     */
    public void reset() {
        showSurfaceView();
        if (videoRenderer != null) {
            videoRenderer.clear(false);
        }
        faceVideo = null;
        backgroundFrame = null;
    }

    @Override
    public void end() {

    }

    @Override
    public void repaint() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVoipPreviewDataCallback(final VoipImage out) {
        // Images without pixel data are dropped before logging, which reads data.length.
        if (out == null || out.data == null) {
            return;
        }
        Utils.debugFormat("[FacePreview] image id: %d rotation: %d isFront: %s facelift: %f width: %d height: %d , dataLength:%s", out.userId, out.rotation, out.isFrontCamera, out.facelift, out.width, out.height, out.data.length);
        // Only images whose userId is 1 are drawn here; all others are ignored.
        if (out.userId != 1) {
            return;
        }

        // Changes the caller's image in place before drawing, so the frame is always drawn with
        // facelift zero and the front-camera value of 0.
        out.facelift = 0;
        out.isFrontCamera = true;

        render(out);
    }

    private void render(final VoipImage out) {
        render(faceVideo, out);
    }

    private void render(GLYUVVideoFrame video, final VoipImage out) {
        // Skips drawing while the frame does not exist yet (before the first surface change or
        // just after a reset) or is not active.
        if (video != null && video.isActive()) {
            video.render(out, true, out.rotation, out.isFrontCamera ? 0 : 1);
        }
    }

    @Override
    public void onVoipDecodedDataCallback(final VoipImage out) {

    }

    @Override
    public void remoteVideoChanged(boolean recvEnable) {

    }

    /**
     * Keeps the color for frames built later and pushes it right away to a frame that already
     * exists.
     */
    public void setPreviewBackgroundColor(int color) {
        this.backgroundColor = color;
        if (backgroundFrame != null) {
            backgroundFrame.setColor(backgroundColor);
        }
    }

    public void startPreview() {
        cameraHandler.addListener(this);
    }

    public void stopPreview() {
        cameraHandler.removeListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the camera handler so it stops sending images to a view that has left
        // the window.
        stopPreview();
    }

    public void playRecordPreviewAnimation(boolean isStart) {
        // Grows the frame to 115% when recording starts and shrinks it back to 100% when it stops,
        // over 300 ms.
        if (faceVideo != null) {
            final float zoomedScale = 1.15f;
            playZoomAnimation(300,
                    new DecelerateInterpolator(),
                    null,
                    isStart ? 1 : zoomedScale,
                    isStart ? zoomedScale : 1);
        }
    }

    public void playPreviewShowAnimation(Animator.AnimatorListener animatorListener) {
        // Pops the frame in: it grows from 70% past full size to 110%, then settles at 100%.
        playZoomAnimation(300,
                new AccelerateDecelerateInterpolator(),
                animatorListener,
                0.7f, 1.1f, 1.0f);
    }

    public void playPreviewHideAnimation(Animator.AnimatorListener animatorListener) {
        playZoomAnimation(200,
                new AccelerateDecelerateInterpolator(),
                animatorListener,
                1.0f, 0.7f);
    }

    private void playZoomAnimation(int duration, TimeInterpolator interpolator, Animator.AnimatorListener animatorListener, float... values) {
        // With no frame to animate, the listener's end callback is called at once, with a null
        // animator, so callers waiting for the end still go on.
        if (faceVideo == null) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
            return;
        }

        final ValueAnimator zoomPreviewAnim = ValueAnimator.ofFloat(values);
        AnimatorSet previewAnimSet = new AnimatorSet();
        previewAnimSet.setInterpolator(interpolator);
        previewAnimSet.setDuration(duration);

        // The pivot is read once, at the start: the bottom centre of the current rect. Each step
        // then rebuilds the rect around that point from the unscaled size.
        Rect origRect = faceVideo.getBorderRect();
        final int pivotX = origRect.centerX();
        final int pivotY = origRect.bottom;

        zoomPreviewAnim.addUpdateListener(animation -> {
            try {
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                Utils.debugFormat("[FacePreview] zoom anim: %f", value);
                if (faceVideo != null) {
                    // At scale 1.15 with a 360x480 frame and pivot (540,1560), the new size is
                    // 414x552, which gives the rect 333,1008 to 747,1560. The bottom edge stays
                    // fixed and the frame grows upwards.
                    float newWidth = faceWidth * value;
                    float newHeight = faceHeight * value;

                    float left = pivotX - newWidth / 2;
                    float top = pivotY - newHeight;
                    float right = left + newWidth;
                    float bottom = top + newHeight;

                    faceVideo.setBorderRect((int) left, (int) top, (int) right, (int) bottom);

                    // Asks for a redraw so each step shows even when the surface draws only on
                    // request.
                    glsPreview.requestRender();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (animatorListener != null) {
            previewAnimSet.addListener(animatorListener);
        }

        previewAnimSet.play(zoomPreviewAnim);
        previewAnimSet.start();
    }

    public void setVideoMarginBottom(int videoMarginBottom) {
        this.videoMarginBottom = videoMarginBottom;
    }

}
