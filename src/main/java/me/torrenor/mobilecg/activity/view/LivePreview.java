/*
 * Runs the on-screen video-call preview on a GL surface. When the surface changes size, it sizes a
 * small picture-in-picture rectangle and then shows one of two scenes. Before the call is live, it
 * shows a costume scene: a background bitmap plus an animated costume project fed by local camera
 * frames. Once live, it shows two YUV video items, one big and one small. Touches drag the small
 * rectangle and dock it at the nearest corner, and a tap on it swaps big and small, which
 * StateCallBack animates through StateAnimation. showPreview must run first, because surfaceView,
 * renderer and the surface size it sets up are used everywhere, and most GL work is queued onto
 * the GL thread through surfaceView.queueEvent.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IDisplayItem;
import me.torrenor.mobilecg.activity.view.interfaces.ILivePreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.activity.view.interfaces.IShowTips;
import me.torrenor.mobilecg.activity.view.interfaces.StateChangeCallBack;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.IVideoRender;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBAnimationImp;
import me.torrenor.mobilecg.gameengine.bone.DBAnimationListenerAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.bone.IDBAnimation;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ImagePackage;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class LivePreview extends AbstractLivePreview implements ILivePreview, View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, IShowAvatarInPreView {
    /**
     * Id given to the delayed background task in delayForceClose, so AndroidAnnotations can refer
     * to that pending task by this id.
     */
    private static final String DELAY_FORCE_CLOSE = "LIVE.PREVIEW.DELAY.FORCE_CLOSE";

    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;
    @Bean(ImagePackage.class)
    ImagePackage peerImagePackage;
    /**
     * Optional hooks run after a costume project exists; reset clears both, and
     * initMyCostumeProject runs afterMyCostumeInit once and then clears it.
     */
    private Runnable afterPeerCostumeInit;
    private Runnable afterMyCostumeInit;
    /**
     * Full-screen background bitmap behind the costume in the pre-call scene; rebuilt on each
     * initCostumeBackground call and nulled by end.
     */
    private BitmapDisplayItemImp glBackground;
    /**
     * Plain video items for the live layout, created together by showVideo; isInited reports true
     * only when both exist.
     */
    private YUVVideoDisplayItemImp peerPlainVideo;
    private YUVVideoDisplayItemImp myPlainVideo;
    /**
     * Local costume project, created on the GL thread; the local frame callback draws into it only
     * once myCostumeLoadStatus is Finished.
     */
    private DBProjectDisplayItemImp myCostumeProject;

    @App
    MainApp app;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(PreviewHelper.class)
    IPreviewHelper previewHelper;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(CallServiceHandler.class)
    ICallService callService;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    /**
     * Injected by AndroidAnnotations from the hosting context, used to refresh tips after a
     * big/small swap.
     */
    @ContextEvent
    IShowTips view;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    GLSurfaceView surfaceView;
    GLBaseRenderer renderer;

    /**
     * Local record of which camera is active, flipped by changeCameraFrontBack and read by
     * autoOpenCostumeWhenCameraClose.
     */
    boolean myFrontCamera = true;
    boolean videoShowChanged = false;
    /**
     * When true, surfaceViewChanged skips requestRender.
     */
    boolean isSurfaceDestroying = false;
    /**
     * Serializes showVideo so that removing the old items and creating the new ones happens as one
     * unit.
     */
    private final Object videoShowLock = new Object();
    /**
     * Moves NotStart, then Loading, then Finished or Fail inside initMyCostumeProject.
     */
    private DBProject.LoadStatus myCostumeLoadStatus = DBProject.LoadStatus.NotStart;

    /**
     * True when the local video fills the surface and the peer sits in the small rectangle; false
     * is the reverse.
     */
    boolean showMeInBig = false;
    int surfaceWidth, surfaceHeight;
    long start = 0;

    /**
     * Start at 1 until onSurfaceChanged sets the real size: a quarter of the surface width, and
     * height = width × 13.3 / 9. For a 1080-wide surface that gives 270 × 399.
     */
    int smallRectWidth = 1, smallRectHeight = 1;

    /**
     * Corner the small rectangle docks to; showPreview resets it to the top-right.
     */
    private LivePreview.SmallRectPosition smallRectPosition = LivePreview.SmallRectPosition.NE;



    private final Object myCostumeProjectLock = new Object();

    /**
     * Touch tracking: where the finger went down, where it lifted, and the latest move point, all
     * in surface pixels.
     */
    private Point touchDownPosition = null, touchUpPosition = null, currentMovePosition = null;
    /**
     * smallRectMoved stays set until the next ACTION_DOWN, so onClick, which fires after
     * ACTION_UP, can tell a drag from a tap; smallRectMoving is cleared at ACTION_UP.
     */
    private boolean smallRectMoved = false, smallRectMoving = false;

    /**
     * Corners of the surface: N and S are top and bottom, W and E are left and right, matching the
     * cases in getSmallRectCenter.
     */
    enum SmallRectPosition {
        NW, NE, SW, SE
    }

    /**
     * Attaches the GL surface to the container and clears old items, then installs a listener
     * whose onSurfaceChanged sizes the layout and builds the scene. It also starts the VoIP layer
     * with local video small and remote video large.
     */
    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {
        Utils.debugFormat("showPreview Object:%s", this.toString());
        smallRectPosition = SmallRectPosition.NE;
        surfaceView = glSurfaceView;
        this.renderer = glBaseRenderer;
        // Clears the renderer and drops all item references before the new surface can report its
        // size, so the scene is always built from scratch.
        reset();
        this.renderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                Utils.debugFormat("CallService LivePreview onSurfaceChanged %d %d", width, height);
                surfaceWidth = width;
                surfaceHeight = height;
                smallRectWidth = width / 4;
                // Keeps the small rectangle at a fixed aspect ratio derived from the width: 270 ×
                // 13.3 / 9 = 399.0, cast to 399.
                smallRectHeight = (int) (smallRectWidth * 13.3f / 9f);
                // Picks the scene from the call state: the costume scene while not living, the
                // two-video layout otherwise.
                if (CallState.getInstance().isNotLiving()) {
                    showIncoming();
                    // Asks for medium local video while the costume scene is shown.
                    voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.MEDIUM);
                } else {
                    showVideo();
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }

            @Override
            public void onDestroyed() {
            }
        });
        container.addView(this.surfaceView);
        setShowMeInBig(false);
    }

    /**
     * Only tells the VoIP layer which stream needs the larger resolution and stores the flag.
     * On-screen sizes change through playPositionSwitchAnimation and StateCallBack, not here.
     */
    private void setShowMeInBig(boolean showMeInBig) {
        if (showMeInBig) {
            this.voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.LARGE);
            this.callService.setRemoteVideoLevel(VoipAndroid.WindowSizeLevel.SMALL);
        } else {
            this.voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.SMALL);
            this.callService.setRemoteVideoLevel(VoipAndroid.WindowSizeLevel.LARGE);
        }
        this.showMeInBig = showMeInBig;
    }

    /**
     * Builds the pre-call scene and routes local camera frames into the costume project's video
     * frame.
     */
    private void showIncoming() {
        initCostumeBackground(surfaceWidth, surfaceHeight);
        loadMyCostumeProject();
        CallService.getInstance().setMyRender(new VideoRenderAdapter() {
            @Override
            public void render(VoipImage image, float fps, boolean mine) {
                // Frames that arrive while the project is missing or still loading are dropped,
                // not queued.
                if (myCostumeProject != null && myCostumeLoadStatus == DBProject.LoadStatus.Finished) {
                    GLYUVVideoFrame videoFrame = myCostumeProject.getVideoFrame();
                    if (videoFrame != null)
                        videoFrame.render(image, true, image.rotation, 0);
                }
            }
        });
    }

    /**
     * Looks up the configured background and, if found, replaces any previous background item with
     * a full-surface bitmap item.
     */
    private void initCostumeBackground(int viewWidth, int viewHeight) {
        CostumeBackground background = costumHandler.getCostumBackground(configHandler.getCostumeBackground());
        if (background != null) {
            // Removes the old background's views first, so repeated surface changes do not stack
            // backgrounds.
            if (glBackground != null) {
                renderer.removeViews(glBackground.getView());
            }
            glBackground = new BitmapDisplayItemImp(renderer, BitmapData.decodeFromFile(background.getImage()), viewWidth,
                    viewHeight, new Rect(0, 0, viewWidth, viewHeight));

            // Starts in state 1, and the callback mirrors any later state change onto the item
            // itself.
            glBackground.setState(1);
            glBackground.setNewActive(true);
            glBackground.addStateChangeCallBack((oldState, newState, item) -> {
                if (glBackground != null) {
                    glBackground.setState(newState);
                }
            });
            renderer.addView(glBackground.getView()[0]);
            // Sent to the bottom of the draw order so the costume renders on top of it.
            renderer.bringViewTobottom(glBackground.getView()[0]);

            // Records an analytics event carrying the background's name each time a background is
            // shown.
            analyticsUtils.addSingleEvent("call_jump_background", background.getName());
        } else {
            Utils.debugFormat("LivePreview background is not exist.");
        }
    }

    /**
     * Runs on a serial background executor, so overlapping requests are handled one at a time; the
     * load itself is then queued to the GL thread.
     */
    @Background(serial = "loadMyCostumeProject")
    void loadMyCostumeProject() {
        surfaceView.queueEvent(() -> doLoadMyCostumeProject());
    }

    void doLoadMyCostumeProject() {
        // Skips loading until onSurfaceChanged has given a width, because the costume rectangle is
        // derived from the surface size.
        if (surfaceWidth != 0) {
            synchronized (myCostumeProjectLock) {
                Costume costume = costumHandler.getCostum(CallState.getInstance().getMyCostume());
                if (costume == null) {
                    // Falls back to a fixed costume id when the call's chosen costume cannot be
                    // found.
                    costume = costumHandler.getCostum("zhi");
                }
                initMyCostumeProject(costume);
            }
        }
    }

    /**
     * Insets the costume by a twentieth of the width on each side at full height. For 1080 × 1920
     * that gives left 54, right 1026, top 0, bottom 1920.
     */
    private Rect getMyCostumeRect() {
        return new Rect(surfaceWidth / 20, 0, surfaceWidth * 19 / 20, this.surfaceHeight);
    }

    /**
     * Creates the costume display item and runs any pending hook. It then sets it up to show
     * video, marks it Finished, and starts the breathing animation; a null result marks Fail.
     */
    public void initMyCostumeProject(Costume costume) {
        Utils.debugFormat("LivePreview initMyCostumeProject myCostume : %s", costume == null ? "null" : costume.getName());
        // Set before creation so the frame callback in showIncoming ignores the project until
        // setup ends.
        myCostumeLoadStatus = DBProject.LoadStatus.Loading;
        myCostumeProject = dbProjectFactory.createProjectDisplayItem(costume, getMyCostumeRect(), false, renderer);
        if (myCostumeProject != null) {
            if (afterMyCostumeInit != null) {
                afterMyCostumeInit.run();
                afterMyCostumeInit = null;
            }
            // A costume callback, so state changes animate the project's border rectangle.
            myCostumeProject.addStateChangeCallBack(new LivePreview.StateCallBack(true));
            myCostumeProject.setProjectType(1);
            myCostumeProject.setAlpha(1f);
            myCostumeProject.setBorderRect(getMyCostumeRect());
            myCostumeProject.setShowVideo(true);
            if (CallState.getInstance().getStatus() == CallState.Status.Living)
                myCostumeProject.reparseAnimation();
            // Java monitors are reentrant, so this nested lock does not block when reached from
            // doLoadMyCostumeProject, which already holds it.
            synchronized (myCostumeProjectLock) {
                myCostumeLoadStatus = DBProject.LoadStatus.Finished;
            }
            // Starts only after Finished is set, so frames and animation begin together.
            myCostumeProject.playAnimation(CostumHandler.BREATH);
        } else {
            myCostumeLoadStatus = DBProject.LoadStatus.Fail;
        }
    }

    /**
     * Resumes the call service preview and empties the renderer, then forgets every item so stale
     * references from a previous surface are not reused.
     */
    private void reset() {
        CallService.getInstance().resumePreview();
        renderer.clear(false);
        afterPeerCostumeInit = null;
        afterMyCostumeInit = null;
        peerPlainVideo = null;
        myPlainVideo = null;
        myCostumeProject = null;
    }


    @Override
    public void repaint() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Cancels an in-progress costume load. If no project exists yet, it sets afterMyCostumeInit so
     * the project's views are removed as soon as initMyCostumeProject creates it.
     */
    @Override
    public void end() {
        if (myCostumeProject != null) {
            myCostumeProject.cancelLoad();
        } else {
            afterMyCostumeInit = new Runnable() {
                @Override
                public void run() {
                    renderer.removeViews(myCostumeProject.getViews());
                }
            };
        }
        glBackground = null;
    }


    /**
     * Returns the rectangle of whichever video is currently small. Outside the Living state it
     * returns an empty Rect, which contains no point, so touch and click checks fail.
     */
    public Rect getSmallRect() {
        CallState state = CallState.getInstance();
        if (state.getStatus() != CallState.Status.Living) {
            return new Rect();
        }

        return showMeInBig ? peerPlainVideo.getBorderRect() : myPlainVideo.getBorderRect();
    }

    /**
     * Rebuilds both video items at rectangles for the current state and orders them so the big one
     * is at the bottom. It then installs local and peer frame renderers with scale, alpha, blur
     * and flip hooks, and redraws the last frames.
     */
    private void showVideo() {
        Utils.debugFormat("LivePreview showVideo width:%d,height:%d", surfaceWidth, surfaceHeight);
        synchronized (videoShowLock) {
            // Old items are removed before new ones are created, so each surface change leaves
            // exactly one pair in the renderer.
            if (myPlainVideo != null)
                renderer.removeViews(myPlainVideo.getView());
            if (peerPlainVideo != null)
                renderer.removeViews(peerPlainVideo.getView());
            myPlainVideo = new YUVVideoDisplayItemImp(renderer, surfaceWidth, surfaceHeight, getMyPlainVideoRect(), 0);
            peerPlainVideo = new YUVVideoDisplayItemImp(renderer, surfaceWidth, surfaceHeight, getPeerPlainVideoRect(), 0);
            myPlainVideo.addStateChangeCallBack(new StateCallBack(false));
            peerPlainVideo.addStateChangeCallBack(new StateCallBack(false));

            peerPlainVideo.setNewActive(true);
            myPlainVideo.setNewActive(true);

            peerPlainVideo.addToRenderer(renderer);
            myPlainVideo.addToRenderer(renderer);

            // The big item goes to the bottom so the small one draws over it.
            if (showMeInBig) {
                renderer.bringViewTobottom(myPlainVideo.getView()[0]);
            } else {
                renderer.bringViewTobottom(peerPlainVideo.getView()[0]);
            }
            videoShowChanged = false;
            // While living with the peer camera off, the last stored peer frame is drawn fully
            // blurred, and the blur is cleared again after that draw.
            if ((CallState.getInstance().isStatus(CallState.Status.Living) ||
                    CallState.getInstance().isStatus(CallState.Status.ChatLiving)) &&
                    !CallState.getInstance().isPeerCameraOpen()) {
                systemStatus.getLastPeerFrame(t -> {
                    VoipImage image = t;
                    peerPlainVideo.setBlurRect(0, 0, 1.0f, 1.0f);
                    peerPlainVideo.render(image, false, image.rotation, image.isFrontCamera ? 0 : 1);
                    peerPlainVideo.setBlurRect(0, 0, 0.0f, 0.0f);
                });
            }
            CallService.getInstance().setMyRender(new IVideoRender() {
                @Override
                public void render(VoipImage image, float fps, boolean mine) {
                    if (myPlainVideo != null) {
                        myPlainVideo.render(image, mine, image.rotation, image.isFrontCamera ? 0 : 1);
                    }
                }

                @Override
                public void setScale(float scale) {
                    myPlainVideo.setScale(scale);
                    surfaceViewChanged();
                }

                @Override
                public void setAlpha(float alpha) {
                    myPlainVideo.setAlpha(alpha);
                    surfaceViewChanged();
                }

                @Override
                public void setBlurRect(int x, int y, int w, int h) {
                    // The trailing 8 is passed to the local item's blur as an extra argument; the
                    // peer hook passes none.
                    myPlainVideo.setBlurRect(x, y, w, h, 8);
                }

                @Override
                public void videoChanged(boolean open) {
                    Utils.debug("CallService videoChanged isMine:true,open:" + open);
                    // Camera open clears the blur and closed blurs the whole frame; the last
                    // frames are then redrawn so the change shows at once.
                    if (open) {
                        myPlainVideo.setBlurRect(0.0f, 0.0f, 0.0f, 0.0f);
                    } else {
                        myPlainVideo.setBlurRect(0.0f, 0.0f, 1.0f, 1.0f);
                    }
                    showLastFrame();
                }

                @Override
                public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                    // Outside the Living state, the callback is handed an angle of 0 with 600 and
                    // 600 before the flip starts.
                    if (CallState.getInstance().isNotStatus(CallState.Status.Living)) {
                        callBack.angleChanged(0.0f, 600, 600);
                    }
                    for (GLBaseView glBaseView : myPlainVideo.getView()) {
                        // Each view gets a 600 ms flip that restores its original orientation at
                        // the end.
                        GLFlipAnimation animation = new GLFlipAnimation(1, 600, callBack);
                        animation.setIsRecoveryAtEnd(true);
                        glBaseView.startGLAnimation(animation);
                    }
                }

                @Override
                public void update() {
                }
            });

            CallService.getInstance().setPeerRender(new IVideoRender() {
                @Override
                public void render(VoipImage image, float fps, boolean mine) {
                    peerPlainVideo.render(image, mine, image.rotation, image.isFrontCamera ? 0 : 1);
                }

                @Override
                public void setScale(float scale) {
                    peerPlainVideo.setScale(scale);
                    surfaceViewChanged();
                }

                @Override
                public void setAlpha(float alpha) {
                    peerPlainVideo.setAlpha(alpha);
                    surfaceViewChanged();
                }

                @Override
                public void setBlurRect(int x, int y, int w, int h) {
                    peerPlainVideo.setBlurRect(x, y, w, h);
                }

                @Override
                public void videoChanged(boolean open) {
                    Utils.debug("CallService videoChanged isMine:false,open:" + open);
                }

                @Override
                public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                    for (GLBaseView glBaseView : peerPlainVideo.getView()) {
                        GLFlipAnimation animation = new GLFlipAnimation(1, 600, callBack);
                        animation.setIsRecoveryAtEnd(true);
                        glBaseView.startGLAnimation(animation);
                    }
                }

                @Override
                public void update() {
                }
            });
            // Applies the current connection quality as peer blur before the first redraw.
            handleConnectionChanged(CallState.getInstance().isConnBad());
            showLastFrame();
        }
    }

    /**
     * Redraws the last stored frames of both videos on the GL thread.
     */
    private void showLastFrame() {
        surfaceView.queueEvent(() -> previewHelper.showLastFrame(myPlainVideo, peerPlainVideo));
    }

    @Override
    public void showLastFrame(GLYUVVideoFrame videoFrame, String yuvPath) {
        // Ignores its arguments and redraws the same pair as the private overload.
        surfaceView.queueEvent(() -> previewHelper.showLastFrame(myPlainVideo, peerPlainVideo));
    }

    /**
     * Called after scale or alpha changes, so a frame is drawn even when continuous rendering is
     * off.
     */
    private void surfaceViewChanged() {
        if (!isSurfaceDestroying) {
            surfaceView.requestRender();
        }
    }

    public void changeCameraFrontBack() {
        myFrontCamera = !myFrontCamera;
    }

    @Override
    public void onStateChange() {
    }

    /**
     * Re-docks the small rectangle at its current corner by animating it back to that corner's
     * center.
     */
    @Override
    public void onResume() {
        Point point = getSmallRectCenter(smallRectPosition);
        dockSmallRect(point.x, point.y);
    }

    /**
     * While living, the peer fills the surface unless the local video is big, in which case it
     * sits in the small rectangle. In any other state it gets a zero-size rectangle.
     */
    private Rect getPeerPlainVideoRect() {
        Rect rect;
        if (CallState.getInstance().isStatus(CallState.Status.Living)) {
            if (!showMeInBig) {
                rect = getBigVideoRect(surfaceWidth, surfaceHeight);
            } else {
                Point point = getSmallRectCenter(smallRectPosition);
                rect = getSmallVideoRect(surfaceWidth, surfaceHeight, point.x, point.y);
            }
        } else {
            rect = new Rect(0, 0, 0, 0);
        }
        return rect;
    }

    /**
     * Mirror of the peer rule, except that outside Living the local video fills the whole surface
     * instead of collapsing.
     */
    private Rect getMyPlainVideoRect() {
        Rect rect;
        if (CallState.getInstance().getStatus() == CallState.Status.Living) {
            if (showMeInBig) {
                rect = getBigVideoRect(surfaceWidth, surfaceHeight);
            } else {
                Point point = getSmallRectCenter(smallRectPosition);
                rect = getSmallVideoRect(surfaceWidth, surfaceHeight, point.x, point.y);
            }
        } else {
            rect = new Rect(0, 0, surfaceWidth, surfaceHeight);
        }
        return rect;
    }

    /**
     * Used by StateCallBack for the end rectangle: full surface when big, the small rectangle at
     * the current corner otherwise, and always full surface outside Living.
     */
    private Rect getRect(int width, int height, boolean costume, boolean big) {
        Rect rect;
        if (!CallState.getInstance().getStatus().equals(CallState.Status.Living)) {
            rect = new Rect(0, 0, width, height);
        } else {
            if (big) {
                rect = getBigVideoRect(width, height);
            } else {
                Point point = getSmallRectCenter(smallRectPosition);
                rect = getSmallVideoRect(surfaceWidth, surfaceHeight, point.x, point.y);
            }
        }
        return rect;
    }

    /**
     * Centers a small-sized rectangle on the point. Center (800, 500) with 270 × 399 gives left
     * 665, top 301, right 935, bottom 700.
     */
    private Rect getSmallVideoRect(int width, int height, int centerX, int centerY) {
        int left = centerX - smallRectWidth / 2;
        int top = centerY - smallRectHeight / 2;
        return new Rect(left, top, left + smallRectWidth, top + smallRectHeight);
    }

    /**
     * Computes the small rectangle's center for a corner. Side and bottom margins are the hang-up
     * button margin; the top margin adds the head height, and also the status bar height on API 19
     * and up. With width 1080 and a 30 px margin, NE gives x = 1080 − 30 − 135 = 915.
     */
    private Point getSmallRectCenter(SmallRectPosition position) {
        Point point = new Point();
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 19)
            statusBarHeight = configHandler.getStatusBarHeight();
        int paddingRight = app.getResources().getDimensionPixelOffset(R.dimen.chat_calling_hangup_btn_m);
        int paddingS = paddingRight;
        int paddingN = app.getResources().getDimensionPixelOffset(R.dimen.chat_video_head_height) + app.getResources().getDimensionPixelOffset(R.dimen.chat_calling_hangup_btn_m) + statusBarHeight;
        switch (position) {
            case NW:
                point.set(paddingRight + smallRectWidth / 2, paddingN + smallRectHeight / 2);
                break;
            case NE:
                point.set(surfaceWidth - paddingRight - smallRectWidth / 2, paddingN + smallRectHeight / 2);
                break;
            case SW:
                point.set(paddingRight + smallRectWidth / 2, surfaceHeight - paddingS - smallRectHeight / 2);
                break;
            case SE:
                point.set(surfaceWidth - paddingRight - smallRectWidth / 2, surfaceHeight - paddingS - smallRectHeight / 2);
                break;
        }
        return point;
    }

    private Rect getBigVideoRect(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    /**
     * True only after showVideo has created both items.
     */
    @Override
    public boolean isInited() {
        return myPlainVideo != null && peerPlainVideo != null;
    }

    @Override
    public void switchToLive() {
        handleStartLiving();
    }

    @Override
    public void switch2Voice() {
        surfaceView.queueEvent(() -> {
            Utils.debugFormat("---------> switch2Voice");
        });
    }

    /**
     * Enables the costume, and if the local camera is the back one, broadcasts a camera switch and
     * flips the local front/back flag.
     */
    @Override
    public void autoOpenCostumeWhenCameraClose() {
        Utils.debugFormat("autoOpenCostumeWhenCameraClose");

        CallState.getInstance().setMyCostumeEnable(true);

        if (CallState.getInstance().isMyCostumeEnable() && !myFrontCamera) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("switch_camera"));
            changeCameraFrontBack();
        }
    }

    @Override
    public void costumeOnOff() {
    }


    @Override
    public void showMyCostumeViewAnimator() {
    }

    /**
     * Runs the callback right away with no animation.
     */
    @Override
    public void playByeAnimator(Runnable callback) {
        callback.run();
    }

    /**
     * Runs the callback on a background thread 3000 ms after being called.
     */
    @Background(delay = 3000, id = DELAY_FORCE_CLOSE)
    void delayForceClose(Runnable callback) {
        callback.run();
    }

    @Override
    public void playTouchAnimation(int id) {
    }

    @Override
    public void handleMyCameraChanged() {
    }

    /**
     * Blurs the whole peer video while the peer camera is off, clears the blur when it is on, then
     * redraws.
     */
    @Override
    public void handlePeerCameraStateChanged() {
        CallState state = CallState.getInstance();
        if (state.isPeerCameraOpen()) {
            peerPlainVideo.setBlurRect(0, 0, 0.0f, 0.0f);
        } else {
            peerPlainVideo.setBlurRect(0, 0, 1.0f, 1.0f);
        }
        showLastFrame();
    }

    /**
     * Draws the given image as the peer's frame, with blur matching the peer camera state; nothing
     * happens before showVideo has created the peer item.
     */
    @Override
    public void showPeerLastVideo(VoipImage image) {
        CallState state = CallState.getInstance();
        if (peerPlainVideo != null) {
            if (state.isPeerCameraOpen()) {
                peerPlainVideo.setBlurRect(0, 0, 0.0f, 0.0f);
            } else {
                peerPlainVideo.setBlurRect(0, 0, 1.0f, 1.0f);
            }
            peerPlainVideo.render(image, false, image.rotation, image.isFrontCamera ? 0 : 1);
        }
    }

    @Override
    public void handlePeerCostumeChange() {
        Utils.debugFormat("---------> handlePeerCostumeChange , is video call : %s", CallState.getInstance().isVideoCall());
    }

    /**
     * Returns false so click and long-click listeners still receive the events. A drag starts only
     * once the finger is more than a tenth of the surface width from where it went down, and only
     * if it went down inside the small rectangle (108 px on a 1080-wide surface).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.touchUpPosition = new Point((int) event.getX(), ((int) event.getY()));
            if (smallRectMoving) {
                dockSmallRect(((int) event.getX()), (int) event.getY());
            } else {
                // A touch that was not a drag turns continuous rendering off.
                this.renderer.setAutoRenderer(false);
            }
            smallRectMoving = false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            smallRectMoved = false;
            currentMovePosition = new Point(((int) event.getX()), (int) event.getY());
            touchDownPosition = new Point(((int) event.getX()), (int) event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentMovePosition.set((int) event.getX(), (int) event.getY());
            int distance = getDistance(currentMovePosition, touchDownPosition);
            if (distance > surfaceWidth / 10 && getSmallRect().contains(touchDownPosition.x, touchDownPosition.y)) {
                smallRectMoving = true;
                smallRectMoved = true;
            }
            if (smallRectMoving) {
                // Continuous rendering stays on during the drag so each move is drawn.
                this.renderer.setAutoRenderer(true);
                moveSmallRectTo(((int) event.getX()), (int) event.getY());
            }
        }
        return false;
    }

    /**
     * Euclidean distance truncated to an int; points 3 apart in x and 4 apart in y give 5.
     */
    private int getDistance(Point p1, Point p2) {
        int a = Math.abs(p1.x - p2.x);
        int b = Math.abs(p1.y - p2.y);
        return ((int) Math.pow(Math.pow(a, 2) + Math.pow(b, 2), 0.5));
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Snaps to the quadrant containing the point, then animates there. A point on the vertical
     * midline counts as west and one on the horizontal midline as south, so (540, 960) on 1080 ×
     * 1920 docks SW.
     */
    private void dockSmallRect(int x, int y) {
        if (x <= surfaceWidth / 2) {
            if (y < surfaceHeight / 2) {
                smallRectPosition = SmallRectPosition.NW;
            } else {
                smallRectPosition = SmallRectPosition.SW;
            }
        } else {
            if (y < surfaceHeight / 2) {
                smallRectPosition = SmallRectPosition.NE;
            } else {
                smallRectPosition = SmallRectPosition.SE;
            }
        }
        Point point = getSmallRectCenter(smallRectPosition);
        playDockAnimator(point);
    }

    /**
     * Runs on the UI thread because ValueAnimator needs a looper. Over 200 ms with deceleration,
     * it moves the small rectangle's center by percent steps from its current spot; halfway from x
     * 200 to 915 gives 200 + 715 × 50 / 100 = 557.
     */
    @UiThread
    void playDockAnimator(Point point) {
        Rect rect = getSmallRect();
        int fromX = rect.left + rect.width() / 2;
        int fromY = rect.top + rect.height() / 2;
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int percent = Integer.parseInt(animation.getAnimatedValue().toString());
            int destX = fromX + (point.x - fromX) * percent / 100;
            int destY = fromY + (point.y - fromY) * percent / 100;
            moveSmallRectTo(destX, destY);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Continuous rendering, turned on by the drag, is switched off once the dock
                // finishes.
                renderer.setAutoRenderer(false);
                super.onAnimationEnd(animation);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Computes the rectangle on the calling thread and applies it on the GL thread to whichever
     * video is currently small.
     */
    private void moveSmallRectTo(final int centerX, final int centerY) {
        final Rect rect = getSmallVideoRect(surfaceWidth, surfaceHeight, centerX, centerY);
        surfaceView.queueEvent(() -> {
            if (showMeInBig) {
                if (peerPlainVideo != null) {
                    peerPlainVideo.setBorderRect(rect);
                }
            } else {
                if (myPlainVideo != null) {
                    myPlainVideo.setBorderRect(rect);
                }
            }
        });
    }

    /**
     * Swaps big and small only for a tap with no drag where both the down and the up points fall
     * inside the small rectangle.
     */
    @Override
    public void onClick(View v) {
        if (!smallRectMoved) {
            Rect rect = getSmallRect();
            if (rect != null && rect.contains(touchDownPosition.x, touchDownPosition.y) && rect.contains(touchUpPosition.x, touchUpPosition.y)) {
                setShowMeInBig(!showMeInBig);
                playPositionSwitchAnimation();
                view.refreshFixedTips();
                analyticsUtils.addSingleEvent("av_chatting_change_position");
            }
        }
    }

    /**
     * State 1 marks the item that becomes big and 2 the one that becomes small; StateCallBack
     * treats newState 1 as big when picking the end rectangle.
     */
    private void playPositionSwitchAnimation() {
        myPlainVideo.setStateChange(showMeInBig ? 1 : 2);
        peerPlainVideo.setStateChange(!showMeInBig ? 1 : 2);
    }

    @Override
    public void handleStartLiving() {
    }

    /**
     * A bad connection blurs the whole peer video and a good one clears it, followed by a redraw.
     */
    public void handleConnectionChanged(boolean isBad) {
        if (isBad) {
            peerPlainVideo.setBlurRect(0, 0, 1.0f, 1.0f);
        } else {
            peerPlainVideo.setBlurRect(0, 0, 0.0f, 0.0f);
        }
        showLastFrame();
    }

    /**
     * Animates an item's border from its current rectangle to the one for its new state. Any
     * unfinished previous animation of this callback is ended first, so only one runs per item.
     */
    class StateCallBack implements StateChangeCallBack {
        private boolean isCostume;
        private IDBAnimation dbAnimation;
        private StateAnimation animation;

        public StateCallBack(boolean isCostume) {
            this.isCostume = isCostume;
        }

        @Override
        public void stateChangeCallBack(int oldState, int newState, IDisplayItem item) {
            Utils.debugFormat("LivePreview oldState:%d,newState:%d,item:%s", oldState, newState, item);
            if (animation != null && !animation.isEnded()) {
                animation.end();
            }
            Rect start = item.getBorderRect();
            Rect end = getRect(surfaceWidth, surfaceHeight, isCostume, newState == 1);
            // A video becoming big is moved to the bottom at the start, so the shrinking one stays
            // visible over it.
            if (newState == 1 && item instanceof YUVVideoDisplayItemImp) {
                renderer.bringViewTobottom(((YUVVideoDisplayItemImp) item).getView()[0]);
            }
            renderer.setAutoRenderer(true);
            animation = new StateAnimation(start, end, item);
            animation.setDuration(300);
            animation.addDbAnimationListener(new DBAnimationListenerAdapter() {
                @Override
                public void onStart() {
                    // A costume's skeletal animation is paused while its border is resized.
                    if (item instanceof DBProjectDisplayItemImp)
                        renderer.pauseDBAnimation((DBProjectDisplayItemImp) item);
                }

                @Override
                public void onEnd() {
                    renderer.setAutoRenderer(false);
                    item.setState(newState);
                    item.setBorderRect(end);
                }
            });
            renderer.addIdbAnimationToList(animation);
            animation.start(0);
        }
    }


    //变化大小的view的动画
    class StateAnimation extends DBAnimationImp {
        private Rect start = new Rect(), end = new Rect();
        private IDisplayItem item;

        /**
         * Set up for a single run without recovery to the start at the end, and marked initialized
         * so it needs no further setup.
         */
        public StateAnimation(Rect start, Rect end, IDisplayItem item) {
            this.start = start;
            this.end = end;
            this.item = item;
            repeatCount = 1;
            timesType = 0;
            isRecoveryAtEnd = false;
            initialized = true;
        }

        @Override
        protected void onAnimation(long time) {
            Rect rect = new Rect();
            float frame = time * 1f / duration;
            rect.left = (int) (start.left + (end.left - start.left) * frame);
            rect.top = (int) (start.top + (end.top - start.top) * frame);
            rect.right = (int) (start.right + (end.right - start.right) * frame);
            rect.bottom = (int) (start.bottom + (end.bottom - start.bottom) * frame);
            item.setBorderRect(rect);
        }
    }

    @Override
    public void showAvatar(GLYUVVideoFrame videoFrame, VoipImage voipImage) {
        if (surfaceView != null)
            surfaceView.queueEvent(() -> {
                videoFrame.render(voipImage, false, voipImage.rotation, voipImage.isFrontCamera ? 0 : 1);
            });
    }
}
