/*
 * Draws a camera preview into a GLSurfaceView as layers: an optional full-surface background
 * bitmap, a full-surface YUV video frame, and a costume project (DBProject) with its own video
 * frame, all fed with camera frames from CameraHandler. showPreview installs a renderer listener
 * whose surface-size and per-frame callbacks rebuild the scene through initPreview when
 * costumChanged is set. initPreview adds the background and big video, then queues the costume
 * load onto the GL thread; loadProject builds the project and doProjectCreateFinish applies the
 * current state to it. Requests to show or hide the costume and the video go through stateChange,
 * which fades alphas with a 300 ms animator and applies the target state when it ends. dbProject
 * is guarded by the instance monitor, costumeProjectLoadOver by costumeLoadLock, costumChanged by
 * costumLock, and the rebuild and setState by stateLock.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreviewData;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.FaceBeauty;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IFaceBeauty;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class CameraPreview implements ICameraPreview, ICameraVoipDataCallback {

    /**
     * Costume resting position as fractions of the surface width and height. On a 1080x1920
     * surface its base point is (464, 1036).
     */
    private static final float centerX = 0.43f;
    private static final float centerY = 0.54f;
    /**
     * Raised costume position. translate moves toward it from the resting point: on 1080x1920 the
     * full offset is (int)(1080*0.07)=75 and (int)(1920*-0.16)=-307 pixels.
     */
    private static final float centerUpX = 0.5f;
    private static final float centerUpY = 0.38f;
    /**
     * One-shot task that doProjectCreateFinish runs under costumeLoadLock and then clears. end
     * sets it when no project exists yet, and reset drops it.
     */
    private Runnable afterCostumeInit;
    @App
    MainApp app;
    ViewGroup container;
    private ICameraPreviewData previewListener;
    @Bean
    CameraHandler cameraHandler;
    private DBProject dbProject;
    @RootContext
    Context context;
    GLYUVVideoFrame bigVideo;
    /**
     * Action played the next time a loaded project is shown. It stays pending while the costume is
     * loading and returns to BREATH once played.
     */
    @CostumHandler.AnimationAction
    private int animationAction = CostumHandler.BREATH;
    /**
     * Passed to every GLYUVVideoFrame built here; nothing in this class changes it.
     */
    private int yuvType = 0;
    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;
    private Object costumLock = new Object();
    /**
     * Set by reset and viewChanged, read on each onDrawFrame. While true, the next frame rebuilds
     * the whole scene.
     */
    private boolean costumChanged = false;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(CostumHandler.class)
    ICostum costumeHandler;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    /**
     * Set by setCostumBackground, or loaded lazily from config by showCostumeBackground. reset
     * keeps it, so a rebuild reuses the same background.
     */
    private CostumeBackground costumBackground;
    GLBitmapFrame glBackground;
    private GLSurfaceView glsPreview;
    @Bean(FaceBeauty.class)
    IFaceBeauty faceBeauty;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;
    private GLBaseRenderer videoRenderer;
    /**
     * Surface size from onSurfaceChanged. translate, setTrans and doProjectCreateFinish base their
     * positions on it.
     */
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Current pixel offset of the costume from its resting point. setTrans stores it so a rebuilt
     * or newly loaded project starts at the same place.
     */
    int transY = 0;
    int transX = 0;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    private String projectName;
    /**
     * False from reset until initPreview has run. While false, stateChange records states without
     * animating.
     */
    boolean initialized = false;
    /**
     * state is what is currently shown. stateChange updates it at the end of a switch animation,
     * or at once when no fade is needed.
     */
    CameraPreviewState state = new CameraPreviewState(true, true);
    /**
     * Last state requested through stateChange, which may still be animating. The setShow*, turnOn
     * and turnOff methods take the flag they don't change from here.
     */
    CameraPreviewState lastState = new CameraPreviewState(true, true);
    /**
     * True only after doProjectCreateFinish has applied state to a project. isCostumeLoadOver also
     * requires a non-null project.
     */
    private boolean costumeProjectLoadOver = false;
    private Object costumeLoadLock = new Object();
    private final Object stateLock = new Object();

    /**
     * Frame alpha given to both video frames. It is kept so that showBigVideo and loadProject can
     * reapply it after a rebuild.
     */
    float videoAlpha = 1f;
    float alpha = 1f;
    /**
     * Running switch animator, or null when none is running. stateChange also treats a running one
     * as a reason to act.
     */
    private ValueAnimator switchAnimator;
    private View avatarView;

    /**
     * For a screen without a preview container view: the surface and its renderer are made here.
     * showPreview sets the renderer's listener before the surface is added.
     */
    @Override
    public ICameraPreview showPreview(Context context, ViewGroup container) {
        GLSurfaceView gl = new GLSurfaceView(context);
        showPreview(container, new GLBaseRenderer(gl, null, false), gl);
        return this;
    }

    /**
     * Order matters: reset drops any previous scene before the new renderer is stored, the
     * listener is installed before the surface is attached so the first onSurfaceChanged builds
     * the scene, and the camera listener is added last so frames arrive only after the fields are
     * set.
     */
    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer videoRenderer, GLSurfaceView gl) {
        reset();
        projectName = config.dbProject();
        voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.LARGE);

        // Callbacks come from the renderer. Scene building is done from these callbacks so that
        // the GL objects are made on the surface's render path.
        videoRenderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The new size feeds every later layout step. The whole scene is rebuilt at that
                // size and marked initialized.
                surfaceWidth = width;
                surfaceHeight = height;
                costumChanged = false;
                reset();
                Utils.debug("CameraPreview onSurfaceChanged");
                initPreview(surfaceWidth, surfaceHeight);
                initialized = true;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Rebuilds on the next frame after a costume, project name or download change.
                // initPreview calls reset, which sets costumChanged to true, so the flag is
                // cleared only after the rebuild; clearing it before would leave it set.
                if (costumChanged) synchronized (costumLock) {
                    Utils.debug("CameraPreview costumChanged");
                    initPreview(surfaceWidth, surfaceHeight);
                    initialized = true;
                    costumChanged = false;
                }
            }

            @Override
            public void onDestroyed() {
            }
        });
        Utils.debugFormat("CameraPreview ---------> %s", cameraHandler.getCameraStatus());
        // The costume flag comes from config and the video starts on. lastState gets a separate
        // object with the same flags.
        state = new CameraPreviewState(config.getCostumEnable(), true);
        lastState = new CameraPreviewState(state.isShowCostume(), state.isShowVideo());
        this.container = container;
        this.glsPreview = gl;
        this.videoRenderer = videoRenderer;
        // Index 0 puts the surface behind the container's other children.
        container.addView(glsPreview, 0);

        // From here camera frames arrive through onVoipPreviewDataCallback.
        cameraHandler.addListener(this);
    }

    /**
     * Cancels a project that is still loading and clears the renderer's views. It then drops the
     * project, background frame, big video and pending end task, marks the costume unloaded and
     * requests a rebuild. projectName, state, offsets and costumBackground survive.
     */
    public void reset() {
        initialized = false;
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            dbProject.cancelLoad();
        }
        if (videoRenderer != null)
            videoRenderer.clear(false);
        costumChanged = true;
        setDbProject(null);
        glBackground = null;
        bigVideo = null;
        afterCostumeInit = null;
        costumeProjectLoadOver = false;
    }

    /**
     * Stops the costume: a project being loaded is cancelled. If none exists yet, the removal of
     * its views is deferred to doProjectCreateFinish through afterCostumeInit.
     */
    @Override
    public void end() {
        Utils.debugFormat("CameraPreview end");

        DBProject project = getDbProject();
        if (project != null) {
            project.cancelLoad();
        } else {
            afterCostumeInit = new Runnable() {
                @Override
                public void run() {
                    DBProject pro = getDbProject();
                    if (pro != null) {
                        videoRenderer.removeViews(pro.getViews());
                    }
                }
            };
        }
    }


    /**
     * Uses the instance monitor, which loadProject and showLast(VoipImage) also hold. A read from
     * another thread therefore waits while a project is being built.
     */
    public synchronized DBProject getDbProject() {
        return dbProject;
    }

    private synchronized void setDbProject(DBProject dbProject) {
        this.dbProject = dbProject;
    }

    /**
     * Only flags the scene; the rebuild happens on the next onDrawFrame.
     */
    @Override
    public void invalidate() {
        viewChanged();
        alpha = 1;
    }

    /**
     * Counts 0 to 100 over 300 ms; updateListener turns each value into alphas. Android calls
     * onAnimationEnd after cancel too, so a cancelled switch still applies its target state
     * through listener.
     */
    private void playSwitchAnimator(final Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener, final CameraPreviewState newState) {
        alpha = 1f;
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300);
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switchAnimator = null;
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
        animator.start();
        switchAnimator = animator;
    }

    @Override
    public void cancelSwitchAnim() {
        if (switchAnimator != null)
            switchAnimator.cancel();
    }

    /**
     * Converts the animator value to fades: at 40, showAlpha is 0.4 and hideAlpha 0.6. The big
     * video is visible only with video on and costume off. If that visibility flips between state
     * and newState it fades, otherwise it snaps to 0 or 1. The costume fades in or out by
     * newState's costume flag once loaded.
     */
    private void showSwitch(ValueAnimator animation, CameraPreviewState newState) {
        float showAlpha = Integer.parseInt(animation.getAnimatedValue().toString()) * 1.0f / 100;
        float hideAlpha = 1 - showAlpha;
        boolean showBigVideo = (newState.isShowVideo() && !newState.isShowCostume());
        boolean lastShowBigVideo = (state.isShowVideo() && !state.isShowCostume());
        if (bigVideo != null) {
            if (lastShowBigVideo != showBigVideo)
                bigVideo.setAlpha(showBigVideo ? showAlpha : hideAlpha);
            else
                bigVideo.setAlpha(showBigVideo ? 1.0f : 0f);
        }
        DBProject dbProject = getDbProject();

        if (isCostumeLoadOver() && dbProject != null) {
            dbProject.setAlpha(newState.isShowCostume() ? showAlpha : hideAlpha);
        }
    }

    @Override
    public void setCostumBackground(CostumeBackground back) {
        synchronized (costumLock) {
            costumBackground = back;
        }
    }

    @Override
    public void playAnimation(@CostumHandler.AnimationAction int action) {
        animationAction = action;

        DBProject dbProject = getDbProject();
        if (isCostumeLoadOver() && dbProject != null) {
            switch (animationAction) {
                case CostumHandler.BREATH:
                    dbProject.setShowVideo(true);
                    break;
                case CostumHandler.TOUCH:
                    dbProject.setShowVideo(state.isShowVideo());
                    break;
                case CostumHandler.VIDEO_OPEN:
                    dbProject.setShowVideo(true);
                    break;
                default:
                    break;
            }
            dbProject.playAnimation(action);
            animationAction = CostumHandler.BREATH;
        } else {
            Utils.debug("CameraPreview costume load not over,dont play animation");
        }
    }

    /**
     * Holding stateLock makes setState wait until the rebuild is done. The background is added
     * first and the big video above it; the costume is queued last so its views are added after
     * both.
     */
    private void initPreview(int width, int height) {
        Utils.debug("CameraPreview initPreview" + Thread.currentThread().getId());
        synchronized (stateLock) {
            reset();
            videoRenderer.clear(false);
            Utils.debug("CameraPreview initPreview :" + state.toString());
            showCostumeBackground(width, height);
            showBigVideo(width, height);
            delayLoadCostume(width, height);
        }
    }

    /**
     * Covers the whole surface. It is opaque only with video on and costume off, because with the
     * costume shown, render also feeds the project's own video frame. For example, state (costume
     * on, video on) gives alpha 0.
     */
    private void showBigVideo(int width, int height) {
        bigVideo = new GLYUVVideoFrame(videoRenderer, width, height, new Rect(0, 0, width, height), yuvType);
        bigVideo.addToRenderer(videoRenderer);
        if (state.isShowVideo())
            bigVideo.setAlpha(state.isShowCostume() ? 0f : 1f);
        else
            bigVideo.setAlpha(0f);
        videoRenderer.bringViewToTop(bigVideo.getView()[0]);
        setVideoAlpha(videoAlpha);
    }

    /**
     * Runs on a worker thread and then posts to the GL thread, so the costume is built after the
     * current renderer callback returns.
     */
    @Background
    void delayLoadCostume(final int width, final int height) {
        glsPreview.queueEvent(new Runnable() {
            @Override
            public void run() {
                initCostumView(width, height);
            }
        });
    }

    @Override
    public void translate(int value) {
        // offset from the resting costume position to the raised one
        int upTransEndX = (int) (surfaceWidth * (centerUpX - centerX));
        int upTransEndY = (int) (surfaceHeight * (centerUpY - centerY));
        glsPreview.queueEvent(new Runnable() {
            @Override
            public void run() {
                setTrans(upTransEndX * value / 100, upTransEndY * value / 100);
            }
        });

    }

    /**
     * Posts the return to the resting position to the GL thread.
     */
    @Override
    public void moveToZero() {
        glsPreview.queueEvent(new Runnable() {
            @Override
            public void run() {
                setTrans(0, 0);
            }
        });
    }

    /**
     * The base point is the resting point plus the offset. For example, width 1080 with transX 37
     * gives x=(int)(464.4+37)=501. The offset is stored even without a project so later loads use
     * it.
     */
    private void setTrans(int transX, int transY) {
        this.transY = transY;
        this.transX = transX;
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            dbProject.setBasePoint((int) (surfaceWidth * centerX + transX), (int) (surfaceHeight * centerY + transY));
        }
    }

    /**
     * A missing background in config leaves glBackground null, and no background view is added.
     */
    private void showCostumeBackground(int width, int height) {
        if (costumBackground == null) {
            costumBackground = costumeHandler.getCostumBackground(config.getCostumeBackground());
        }
        if (costumBackground != null) {
            glBackground = new GLBitmapFrame(videoRenderer, BitmapData.decodeFromFile(costumBackground.getImage()), width, height,
                    new Rect(0, 0, width, height));
            videoRenderer.addViews(glBackground.getView());
        }
    }

    /**
     * The project's border rect is the surface-sized rect from getMainRect, shifted by the stored
     * offset. A project with the same name only gets its rect and views back; otherwise a new one
     * is loaded. Exceptions while loading are swallowed. If the costume is ready afterward, it
     * gets the video flag and pending action and is moved to the raised position with
     * translate(100).
     */
    private void initCostumView(int width, int height) {
        Rect rect = getMainRect(width, height, centerX, centerY);
        rect.offset(transX, transY);
        try {
            DBProject dbProject = getDbProject();
            if (dbProject != null && dbProject.getName().equals(projectName)) {
                dbProject.setBorderRect(rect);
                videoRenderer.addViews(dbProject.getViews());
            } else {
                // Marks the costume unloaded before loading, so isCostumeLoadOver stays false
                // until doProjectCreateFinish.
                synchronized (costumeLoadLock) {
                    costumeProjectLoadOver = false;
                }
                loadProject(rect, projectName, false);
            }
        } catch (Exception e) {
            // load errors are ignored
        }
        if (isCostumeLoadOver()) {
            DBProject dbProject = getDbProject();
            if (dbProject != null) {
                dbProject.setShowVideo(state.isShowVideo());
                dbProject.playAnimation(animationAction);
            }
            translate(100);
        }
    }

    /**
     * Holds the instance monitor for the whole load. The old project's views are removed first. An
     * unknown costume leaves the current project in place. A factory failure stores null and, on a
     * first attempt, tries the fixed fallback name once; retry=true stops further attempts.
     */
    private synchronized void loadProject(Rect rect, String projectName, boolean retry) {
        Utils.debugFormat("CameraPreview load project %s", projectName);
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            videoRenderer.removeViews(dbProject.getViews());
        }
        Costume costume = costumeHandler.getCostum(projectName);
        if (costume != null) {
            DBProject newProject = dbProjectFactory.createProject(costume, rect, false, videoRenderer);
            setDbProject(newProject);
            if (newProject != null) {
                Utils.debugFormat("CameraPreview load project over %s", projectName);
                doProjectCreateFinish();
                setVideoAlpha(videoAlpha);
            } else {
                Utils.debugFormat("CameraPreview load project fail %s", projectName);
                if (!retry) {
                    doProjectCreateFail(rect);
                }
            }
        }
    }

    /**
     * Retries with the fixed fallback project name and retry set, so a failing fallback ends
     * there.
     */
    public void doProjectCreateFail(Rect rect) {
        Utils.debug("CameraPreview load failed");
        loadProject(rect, "zhi", true);
    }

    /**
     * Saves the project name to config, then under costumeLoadLock runs any deferred end task. It
     * places the project from the current surface size and offset and applies the costume's alpha,
     * active and video flags from state. It plays the pending action and resets it to BREATH. The
     * loaded flag is set last, so playAnimation and setProjectActive act only after all of this.
     */
    public void doProjectCreateFinish() {
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            config.putDbProject(dbProject.getName());
            synchronized (costumeLoadLock) {
                if (afterCostumeInit != null) {
                    afterCostumeInit.run();
                    afterCostumeInit = null;
                }
                Rect rect = getMainRect(surfaceWidth, surfaceHeight, centerX, centerY);
                rect.offset(transX, transY);
                dbProject.setBorderRect(rect);
                dbProject.setAlpha(state.isShowCostume() ? 1f : 0f);
                dbProject.setActive(state.isShowCostume());
                Utils.debugFormat("CameraPreview state.isShowVideo:%s", state.isShowVideo());
                dbProject.setShowVideo(state.isShowVideo());
                Utils.debug("CameraPreview use animator:" + animationAction);
                dbProject.playAnimation(animationAction);
                animationAction = CostumHandler.BREATH;
                costumeProjectLoadOver = true;
            }
        }


    }

    /**
     * Runs on the main thread. After a network download the project is dropped and the scene
     * flagged, so the next frame loads the updated costume.
     */
    @UiThread
    public void costumeUpdateSuccess(String name, boolean loadFromNet) {
        dialogHandle.closeProgressDialog();
        if (loadFromNet) {
            setDbProject(null);
            invalidate();
        }
    }

    @UiThread
    public void costumeDownloading() {
        dialogHandle.showProgressDialog(context, R.string.update_downloading);
    }

    @UiThread
    public void costumeUpdateFail(String name) {
        app.toast(R.string.update_download_failed);
        dialogHandle.closeProgressDialog();
    }

    /**
     * The project is read before taking costumeLoadLock; both a project and the loaded flag are
     * needed.
     */
    public boolean isCostumeLoadOver() {
        DBProject project = getDbProject();
        synchronized (costumeLoadLock) {
            return project != null && costumeProjectLoadOver;
        }
    }

    /**
     * Rect of surface size centred at (x*width, y*height). For 1080x1920 at 0.43, 0.54 it gives
     * left (int)-75.6=-75, top 76, right 1004 and bottom 1996.
     */
    private Rect getMainRect(int width, int height, float x, float y) {
        return new Rect((int) (width * (x - 0.5f)),
                (int) (height * (y - 0.5f)),
                (int) (width * (0.5f + x)),
                (int) (height * (0.5f + y)));
    }

    @UiThread
    public void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Stops the renderer, then requests one more render. Any exception is only logged.
     */
    @Override
    public void destroy() {
        try {
            if (videoRenderer != null) {
                videoRenderer.stop();
            }
            if (glsPreview != null) {
                glsPreview.requestRender();
            }
        } catch (Exception e) {
            Utils.debugFormat("CameraPreview destroy %s", e.getMessage());
        }

    }

    /**
     * Registers for camera frames again; removeView unregisters.
     */
    @Override
    public void addView() {
        Utils.debug("CameraPreview addView");
        cameraHandler.addListener(this);
    }

    @Override
    public void removeView() {
        Utils.debug("CameraPreview removeView");
        cameraHandler.removeListener(this);

    }

    @Override
    public void closeGaussBlur() {
        openGaussBlur(0);
    }

    /**
     * The named serial executor runs blur calls one at a time in call order. The same radius
     * covers the whole of both video frames, and closeGaussBlur passes 0.
     */
    @Override
    @Background(serial = "camera_preview_blur")
    public void openGaussBlur(final int value) {
        openGuassBlur(bigVideo, value);

        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            openGuassBlur(dbProject.getVideoFrame(), value);
        }
    }

    /**
     * Applied to the big video and the costume's video frame, with their default radius.
     */
    @Override
    public void setBlurRect(float x1, float y1, float x2, float y2) {
        if (bigVideo != null) {
            bigVideo.setBlurRect(x1, y1, x2, y2);
        }
        DBProject dbProject = getDbProject();
        if (dbProject != null && dbProject.getVideoFrame() != null) {
            dbProject.getVideoFrame().setBlurRect(x1, y1, x2, y2);
        }
        showLast();
    }

    /**
     * (0,0)-(1,1) is the whole frame. showLast redraws the last frame so the change shows without
     * waiting for a new camera frame.
     */
    private void openGuassBlur(GLYUVVideoFrame video, final int value) {
        if (video != null) {
            video.setBlurRect(0f, 0f, 1f, 1f, value);
            showLast();
        }
    }

    /**
     * Takes the instance monitor, so frames wait while loadProject holds it.
     */
    private synchronized void showLast(VoipImage last) {
        if (last != null && last.data != null) {
            render(last);
        }
    }

    private void render(VoipImage last) {
        render(bigVideo, last);
        DBProject project = getDbProject();
        if (project != null) {
            render(project.getVideoFrame(), last);
        }
    }

    /**
     * Inactive frames, such as the big video after turnOff, are skipped. The last argument is 0
     * for the front camera and 1 otherwise.
     */
    private void render(GLYUVVideoFrame video, VoipImage last) {
        if (video != null && video.isActive()) {
            video.render(last, true, last.rotation, last.isFrontCamera?0:1);
        }
    }

    /**
     * Asks systemStatus for the most recent frame and ignores one with empty data.
     */
    private void showLast() {
        systemStatus.getLastFrame(new ObjectGetter<VoipImage>() {
            @Override
            public void getter(VoipImage last) {
                if (last != null && last.data != null && last.data.length > 0) showLast(last);
            }
        });
    }

    /**
     * The frame is drawn into both video frames before it is passed to the preview listener.
     */
    @Override
    public void onVoipPreviewDataCallback(VoipImage last) {
        showLast(last);
        if (previewListener != null) {
            previewListener.onPreviewFrame(last);
        }
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage image) {

    }

    @Override
    public void remoteVideoChanged(boolean isPlaying) {
    }

    @Override
    public ICameraPreview setOrientation(int value) {

        return this;
    }

    @Override
    public ICameraPreview setThin(int value) {

        return this;
    }

    @Override
    public ICameraPreview stopPreview() {
        cameraHandler.removeListener(this);
        return this;
    }

    @Override
    public void repaint() {
    }

    /**
     * Remembered so rebuilt frames get it again, and applied now to whatever exists.
     */
    @Override
    public void setVideoAlpha(final float alpha) {
        this.videoAlpha = alpha;
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            dbProject.setFrameAlpha(alpha);
        }
        if (bigVideo != null) {
            bigVideo.setFrameAlpha(alpha);
        }
    }

    @Override
    public ICameraPreview turnOff() {
        Utils.debug("CameraPreview trunoff");
        CameraPreviewState newState = new CameraPreviewState(getLastState().isShowCostume(), false);
        stateChange(newState);

        if (bigVideo != null) {
            bigVideo.setActive(false);
        }
        if (avatarView != null) {
            avatarView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Only records the action; it plays when a loaded project is next set up by
     * doProjectCreateFinish or initCostumView. repeat is not used here.
     */
    void setCostumeAnimator(int action, int repeat) {
        Utils.debug("CameraPreview set animator " + action);
        animationAction = action;
    }

    @Override
    public ICameraPreview turnOn() {
        Utils.debug("CameraPreview trunon");
        CameraPreviewState newState = new CameraPreviewState(getLastState().isShowCostume(), true);
        stateChange(newState);
        if (bigVideo != null) {
            bigVideo.setActive(true);
        }
        if (avatarView != null) {
            avatarView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * turnOff shows the view and turnOn hides it again.
     */
    @Override
    public ICameraPreview setAvatarView(View avatarView) {
        this.avatarView = avatarView;
        return this;
    }

    /**
     * Takes effect on the next onDrawFrame.
     */
    private void viewChanged() {
        Utils.debug("CameraPreview viewChanged");
        synchronized (costumLock) {
            costumChanged = true;
        }
    }

    @Override
    public ICameraPreview setPreviewListener(ICameraPreviewData listener) {
        previewListener = listener;
        return this;
    }

    @Override
    public ICameraPreview startPreview() {
        cameraHandler.addListener(this);
        return this;
    }

    /**
     * A frame with width 0 gives null. rotation counts quarter turns, and the vertical stretch is
     * 1 plus the frame's facelift value.
     */
    public Bitmap getLastFrame(VoipImage last) {
        // the YV12 frame is converted to a Bitmap, then rotated, mirrored and thinned
        return (last.width > 0) ? rotateBitmapAndMirrorAndThin(voipAndroidManager.createBitmapWithVoipImage(last),
                getRotationAngle(last.rotation), 1 + last.facelift) : null;
    }

    /**
     * Quarter turns to degrees: 3 gives 270.
     */
    private int getRotationAngle(int rotation) {
        return rotation * 90;
    }

    /**
     * Rotates, then mirrors horizontally and scales y by thinRatio, with filtering. On
     * OutOfMemoryError the copy is tried once more with the same matrix, and it returns null if
     * that fails too. The x scale of -1 keeps the matrix from being identity, so the source bitmap
     * is recycled after the attempt.
     */
    private Bitmap rotateBitmapAndMirrorAndThin(Bitmap bitmap, int angle, float thinRatio) {
        Bitmap bitmap_rotate = null;
        Matrix m = new Matrix();
        m.setRotate(angle);
        m.postScale(-1, thinRatio);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            bitmap_rotate = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        } catch (java.lang.OutOfMemoryError ex) {
            try {
                m.setRotate(angle);
                m.postScale(-1, thinRatio);
                bitmap_rotate = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            } catch (Throwable exception) {
                Utils.debug(exception.toString());
            }
        }
        if (!m.isIdentity()) {
            bitmap.recycle();
        }
        return bitmap_rotate;
    }

    /**
     * Runs on a worker thread. It saves the last camera frame as a JPEG at quality 80 in the album
     * folder, named by the current time in milliseconds, then asks for a media scan. A missing
     * frame or failed conversion only shows the failure toast.
     */
    @Background
    @Override
    public void takePicture() {

        systemStatus.getLastFrame(new ObjectGetter<VoipImage>() {
            @Override
            public void getter(VoipImage last) {
                if (last == null) {
                    app.toast(R.string.take_picture_fail);
                    return;
                }
                Bitmap bitmap = getLastFrame(last);
                if (bitmap == null) {
                    app.toast(R.string.take_picture_fail);
                    return;
                }
                File path = new File(fileHandler.getCameraAlbumFolder(), "TorreNor_" + System.currentTimeMillis() + ".jpg");
                int bmpW = bitmap.getWidth();
                int bmpH = bitmap.getHeight();
                int previewW = glsPreview.getWidth();
                int previewH = glsPreview.getHeight();
                // Rows to cut from top and bottom so the picture matches the preview's aspect. For
                // a 720x1280 bitmap and a 1080x1800 preview, the scale is 1.5, 1800/1.5=1200 and
                // head=(1280-1200)/2=40. The crop then starts at row 40 and is 720x1200. A preview
                // as tall or taller than the bitmap (head 0 or less) keeps it whole.
                int head = (int) ((bmpH - previewH * 1f / (previewW * 1f / bmpW)) / 2);
                if (head > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, head, bmpW, bmpH - head * 2);
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    fileHandler.scanImageFile(path.getAbsolutePath());
                    app.toast(R.string.take_picture_ok);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    app.toast(R.string.take_picture_fail);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void setVisibility(boolean visibility) {
        // INVISIBLE keeps the surface's space in the layout.
        glsPreview.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void setMaskBitmap(BitmapData bitmap) {
    }

    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String name) {
        setProjectName(name, true);
    }

    /**
     * A changed name is stored and the scene flagged for rebuild. With isNeedRefresh the update
     * check always runs; otherwise it runs only when no local costume by that name exists.
     */
    @Override
    public void setProjectName(String projectName, boolean isNeedRefresh) {
        if (!TextUtils.equals(this.projectName, projectName)) {
            this.projectName = projectName;
            invalidate();
        }
        if (isNeedRefresh) {
            costumeAction.checkCostumeUpdate(projectName);
        } else {
            Costume costume = costumeHandler.getCostum(projectName);
            if (costume == null) {
                costumeAction.checkCostumeUpdate(projectName);
            }
        }
    }

    @Override
    public boolean isShowCostume() {
        // Reports the shown state, not the requested lastState, so it changes only when a switch
        // completes.
        return state != null && state.isShowCostume();
    }

    @Override
    public void setShowCostume(boolean showCostume) {
        // Keeps the last requested video flag and changes only the costume flag.
        CameraPreviewState lastState1 = getLastState();
        if (lastState1 != null) {
            CameraPreviewState newState = new CameraPreviewState(showCostume, getLastState().isShowVideo());
            stateChange(newState);
        }
    }

    private CameraPreviewState getLastState() {
        // Falls back to state when no request has been recorded.
        return lastState == null ? state : lastState;
    }

    @Override
    public void setShowVideo(boolean showVideo) {
        CameraPreviewState newState = new CameraPreviewState(getLastState().isShowCostume(), showVideo);
        stateChange(newState);
    }

    @Override
    public void setShowCostumeAndVideo(boolean showCostume, boolean showVideo) {
        CameraPreviewState newState = new CameraPreviewState(showCostume, showVideo);
        stateChange(newState);
    }


    @Override
    public void resetProjectRect(Rect rect) {
        DBProject dbProject = getDbProject();
        if (dbProject != null) {
            dbProject.setBorderRect(rect);
        }
    }

    /**
     * Both helpers act only on a loaded project; before that doProjectCreateFinish sets active and
     * alpha itself.
     */
    private void setProjectActive(boolean active) {
        DBProject dbProject = getDbProject();
        if (isCostumeLoadOver() && dbProject != null) {
            dbProject.setActive(active);
        }
    }

    private void setProjectAlpha(float alpha) {
        DBProject dbProject = getDbProject();
        if (isCostumeLoadOver() && dbProject != null) {
            dbProject.setAlpha(alpha);
        }
    }

    private void setState(CameraPreviewState newState) {
        // Shares stateLock with initPreview, so a state switch can't land in the middle of a
        // rebuild.
        synchronized (stateLock) {
            state = newState;
        }
    }

    /**
     * Before the first build it just records the target. Later it acts only when the target
     * differs from the last request and either differs from the shown state or a switch is still
     * running. Otherwise it only records the request.
     */
    public void stateChange(final CameraPreviewState newState) {
        Utils.debugFormat("CameraPreview stateChange costume:%s->%s video:%s->%s",
                String.valueOf(state.isShowCostume()), String.valueOf(newState.isShowCostume()),
                String.valueOf(state.isShowVideo()), String.valueOf(newState.isShowVideo()));


        if (!initialized) {
            Utils.debug("CameraPreview not initialized,return");
            state = newState;
            lastState = newState;
        } else if ((lastState == null || !lastState.equals(newState)) && (!newState.equals(state) || switchAnimator != null)) {
            // Cancelling runs the previous switch's end listener, which sets state to that
            // switch's target before the checks below compare against it.
            cancelSwitchAnim();
            // When the video flag changes, the costume plays VIDEO_OPEN or VIDEO_CLOSE at the end
            // of the switch.
            final boolean shouldPlayEndAnimation = newState.isShowVideo() != state.isShowVideo();
            final int endAnimationAction = newState.isShowVideo() ? CostumHandler.VIDEO_OPEN : CostumHandler.VIDEO_CLOSE;
            AnimatorListenerAdapter onAnimatorEnd = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (shouldPlayEndAnimation)
                        playAnimation(endAnimationAction);
                    setProjectActive(newState.isShowCostume());
                    setState(newState);
                }
            };

            // Records the target now, so a repeat of the same request during the animation is
            // ignored.
            lastState = newState;
            // Example: from (costume on, video on) to (costume off, video on), the big video fades
            // in while the costume fades out. The project stays active until the end listener
            // turns it off and sets state.
            if (state.isShowCostume() != newState.isShowCostume()) {
                // costume visibility changes: cross-fade between costume and video
                setProjectActive(true);
                if (newState.isShowVideo())
                    playSwitchAnimator(onAnimatorEnd, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            showSwitch(animation, newState);
                        }
                    }, newState);
                else if (newState.isShowCostume())
                    playSwitchAnimator(onAnimatorEnd, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            showSwitch(animation, newState);
                        }
                    }, newState);
                else
                    playSwitchAnimator(onAnimatorEnd, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            showSwitch(animation, newState);
                        }
                    }, newState);
            } else {
                // With the costume flag unchanged and the costume shown, no fade is needed. The
                // state is set at once and the costume plays VIDEO_OPEN or VIDEO_CLOSE. Without
                // the costume, the state is set at once and the project deactivated; the animator
                // then drives only the big video.
                if (newState.isShowCostume()) {
                    setState(newState);
                    setProjectActive(true);
                    playAnimation(newState.isShowVideo() ? CostumHandler.VIDEO_OPEN : CostumHandler.VIDEO_CLOSE);
                } else {
                    setState(newState);
                    setProjectActive(false);
                    if (newState.isShowVideo())
                        playSwitchAnimator(onAnimatorEnd, new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                showSwitch1(animation, newState);
                            }
                        }, newState);
                    else
                        playSwitchAnimator(onAnimatorEnd, new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                showSwitch2(animation, newState);
                            }
                        }, newState);
                }
            }
        } else {
            lastState = newState;
            Utils.debug("CameraPreview not changed");
        }
    }


    /**
     * Video turned on without the costume: the big video is held fully opaque at every step and
     * the costume kept transparent.
     */
    private void showSwitch1(ValueAnimator animation, CameraPreviewState newState) {
        float showAlpha = Integer.parseInt(animation.getAnimatedValue().toString()) * 1.0f / 100;
        float hideAlpha = 1 - showAlpha;
        if (bigVideo != null) {
            bigVideo.setAlpha(1f);
        }
        if (glBackground != null) {
        }
        setProjectAlpha(0f);
    }

    /**
     * Video turned off without the costume: the big video fades out; at value 25 its alpha is
     * 0.75. The costume stays transparent.
     */
    private void showSwitch2(ValueAnimator animation, CameraPreviewState newState) {
        float showAlpha = Integer.parseInt(animation.getAnimatedValue().toString()) * 1.0f / 100;
        float hideAlpha = 1 - showAlpha;
        if (bigVideo != null) {
            bigVideo.setAlpha(hideAlpha);
        }
        if (glBackground != null) {
        }
        setProjectAlpha(0f);
    }

    public CameraPreviewState getState() {
        return state;
    }

    /**
     * Pair of flags for what the preview shows. stateChange compares instances by value through
     * equals.
     */
    public class CameraPreviewState {
        private boolean showVideo;
        private boolean showCostume;

        public CameraPreviewState(boolean isShowCostume, boolean isShowVideo) {
            this.showCostume = isShowCostume;
            this.showVideo = isShowVideo;
        }

        public boolean isShowVideo() {
            return showVideo;
        }

        public void setShowVideo(boolean isShowVideo) {
            this.showVideo = isShowVideo;
        }

        public boolean isShowCostume() {
            return showCostume;
        }

        public void setShowCostume(boolean isShowCostume) {
            this.showCostume = isShowCostume;
        }

        @Override
        public String toString() {
            return "CameraPreviewState{" +
                    "showVideo=" + showVideo +
                    ", showCostume=" + showCostume +
                    '}';
        }


        @Override
        public boolean equals(Object o) {
            // Two states are equal when both flags match. getClass keeps other types out.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CameraPreviewState that = (CameraPreviewState) o;

            if (showVideo != that.showVideo) return false;
            return showCostume == that.showCostume;

        }

        @Override
        public int hashCode() {
            // Gives 0, 1, 31 or 32 from the two flags, consistent with equals.
            int result = (showVideo ? 1 : 0);
            result = 31 * result + (showCostume ? 1 : 0);
            return result;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
