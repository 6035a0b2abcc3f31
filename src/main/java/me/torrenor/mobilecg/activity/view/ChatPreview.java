/*
 * Shows a live video call on a GL surface, drawing both people either as plain video panels or as
 * animated costume projects with a video frame inside. showPreview resets all state and installs a
 * renderer listener; the first frame drawn after a surface change, while the app is in the
 * foreground and the "zhi" costume can be looked up, runs initViews, which adds the background,
 * video panels and both costume projects. Costume loading is started on a serial background queue
 * and then handed to the surface's GL thread through queueEvent. Each project's LoadStatus moves
 * from NotStart to Loading to Finished or Fail, and most call-state handlers do nothing to a
 * project until it is Finished. Frames from CallService reach the video panels and costume video
 * frames through the two render adapters set in setVideoRender.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IChatPreview;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ChatPreview extends AbstractLivePreview implements IChatPreview {

    /**
     * Load state of my costume project; the handlers and the render adapter check for Finished
     * before they touch the project.
     */
    private DBProject.LoadStatus myCostumeLoadStatus = DBProject.LoadStatus.NotStart;
    /**
     * Load state of the peer costume project; showLastFrame, showPeerLastVideo and
     * handleConnectionChanged only use the peer video frame once this is Finished.
     */
    private DBProject.LoadStatus peerCostumeLoadStatus = DBProject.LoadStatus.NotStart;
    GLSolidRectFrame background;
    YUVVideoDisplayItemImp myVideo;
    YUVVideoDisplayItemImp peerVideo;
    DBProjectDisplayItemImp myCostumeProject;
    DBProjectDisplayItemImp peerCostumeProject;
    @App
    MainApp app;
    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;
    @Bean(ConfigHandler.class)
    public IConfig configHandler;
    @Bean(CallServiceHandler.class)
    ICallService callService;
    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    GLSurfaceView surfaceView;
    GLBaseRenderer renderer;
    private int surfaceWidth;
    private int surfaceHeight;
    private int padding, livingPadding;
    /**
     * Pending action set by end() when my project does not exist yet; initMyCostumeProject runs it
     * once, after the project is assigned, and then clears it.
     */
    private Runnable afterMyCostumeInit;
    private Runnable afterPeerCostumeInit;
    /**
     * Set by showPreview, onSurfaceChanged and invalidate, and cleared in onDrawFrame after
     * initViews, so the views are rebuilt once per change, not on every frame.
     */
    private boolean surfaceChanged;

    @Override
    public void showPreview(ViewGroup containter, GLBaseRenderer renderer, GLSurfaceView surfaceView) {
        // Clears every display item, pending action and load status so that a reused bean starts
        // each preview from scratch.
        peerVideo = null;
        myVideo = null;
        peerCostumeProject = null;
        myCostumeProject = null;
        background = null;
        afterMyCostumeInit = null;
        afterPeerCostumeInit = null;
        myCostumeLoadStatus = peerCostumeLoadStatus = DBProject.LoadStatus.NotStart;
        this.surfaceView = surfaceView;
        this.renderer = renderer;
        // Both paddings are pixel offsets read from dimension resources; calculateVideoRect uses
        // padding when not living and livingPadding when living.
        padding = app.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        livingPadding = app.getResources().getDimensionPixelOffset(R.dimen.dimen_4);

        CallService.getInstance().resumePreview();
        // Forces the first drawn frame to build the views even if no surface change is reported
        // later.
        this.surfaceChanged = true;
        renderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The stored size feeds calculateVideoRect, and a width of zero makes both costume
                // loaders return early.
                surfaceWidth = width;
                surfaceHeight = height;
                Utils.debugFormat("onSurfaceChanged %d,%d", width, height);

                ChatPreview.this.surfaceChanged = true;
                eventSender.sendChatPreviewSurfaceChange(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {

                // Views are built only while the app is in the foreground and the default "zhi"
                // costume can be found; otherwise the flag stays set and the check repeats on the
                // next frame.
                if (surfaceChanged && !MainApp.wasInBackground) {
                    Costume costume = costumHandler.getCostum("zhi");
                    if (costume != null) {
                        initViews(surfaceWidth, surfaceHeight);

                        ChatPreview.this.surfaceChanged = false;
                    }
                }

            }

            @Override
            public void onDestroyed() {

            }
        });
        containter.addView(surfaceView);
        // Asks for medium-sized local video and medium-sized remote video for this preview layout.
        voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.MEDIUM);
        callService.setRemoteVideoLevel(VoipAndroid.WindowSizeLevel.MEDIUM);
    }

    @Override
    public void end() {
        // If a project is not created yet, its views are removed as soon as it is
        if (myCostumeProject != null) {
            // An existing project only has its loading cancelled here; its views stay on the
            // renderer.
            myCostumeProject.cancelLoad();
        } else {
            // The lambda reads the field when it runs, which is inside initMyCostumeProject right
            // after the new project is assigned and checked for null.
            afterMyCostumeInit = () -> renderer.removeViews(myCostumeProject.getViews());
        }
        if (peerCostumeProject != null) {
            peerCostumeProject.cancelLoad();
        } else {
            afterPeerCostumeInit = () -> renderer.removeViews(peerCostumeProject.getViews());
        }
    }

    /**
     * Order matters: loadVideo sets myVideo, which initMyCostumeProject blurs at its end, and the
     * render adapters are installed only after the display items exist. The two costume loads run
     * later, on the GL thread.
     */
    public void initViews(int width, int height) {
        Utils.debugFormat("ChatPreview initViews width:%d,height:%d", width, height);
        loadBackground(width, height);
        loadVideo(width, height);
        loadPeerCostumeProject();
        loadMyCostumeProject();
        setVideoRender();
        checkPeerCostume(true);
    }

    /**
     * Installs my and peer frame handlers on the CallService singleton, replacing any earlier
     * ones, and then paints the last known peer frame.
     */
    public void setVideoRender() {
        CallService.getInstance().setMyRender(new VideoRenderAdapter() {

            @Override
            public void render(VoipImage image, float yuvSumDiff, boolean noNeedKeyframe) {
                // A front-camera frame passes 0 as the last argument and any other frame passes 1.
                if (myVideo != null)
                    myVideo.render(image, true, image.rotation, image.isFrontCamera?0:1);
                if (myCostumeProject != null && myCostumeProject.getVideoFrame() != null && myCostumeProject != null && myCostumeProject.getVideoFrame() != null) {
                    // Also copies my camera frame into the video frame inside my costume, when the
                    // project has one.
                    myFaceShowVideo(myCostumeProject.getVideoFrame(), image);
                }
            }

            @Override
            public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                super.startFlipAnimation(callBack);
                // Reports a zero angle over 600 ms at once, so my side never shows a visible flip.
                callBack.angleChanged(0f, 600L, 600L);
            }
        });

        CallService.getInstance().setPeerRender(new VideoRenderAdapter() {

            @Override
            public void render(VoipImage image, float yuvSumDiff, boolean noNeedKeyframe) {
                if (peerVideo != null)
                    peerVideo.render(image, false, image.rotation, image.isFrontCamera?0:1);

                // Peer frames go into the costume's video frame only after the peer project has
                // finished loading.
                if (peerCostumeProject != null && peerCostumeProject.getVideoFrame() != null
                        && peerCostumeLoadStatus == DBProject.LoadStatus.Finished
                        && peerCostumeProject.getVideoFrame() != null) {
                    peerFaceShowVideo(peerCostumeProject.getVideoFrame(), image);
                }
            }

            @Override
            public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                CallState cs = CallState.getInstance();
                // While the peer costume is on, the flip is reported at once with a zero angle;
                // otherwise each peer video view turns over once in 600 ms and returns to its
                // starting state at the end.
                if (cs.isPeerCostumeEnable()) {
                    callBack.angleChanged(0f, 600L, 600L);
                } else if (peerVideo != null) {
                    for (GLBaseView view : peerVideo.getView()) {
                        GLFlipAnimation animation = new GLFlipAnimation(1, 600L, callBack);
                        animation.setIsRecoveryAtEnd(true);
                        view.startGLAnimation(animation);
                    }
                }
            }

            @Override
            public void setBlurRect(int left, int top, int right, int bottom) {
                peerVideo.setBlurRect(left, top, right, bottom);
            }
        });
        showLastFrame();
    }

    /**
     * When the call is living, asks the system status for the last peer frame and paints it into
     * the peer costume's video frame, so the costume does not sit empty until a new frame arrives.
     * The frame is delivered through a callback, and the load status is checked when the callback
     * runs.
     */
    private void showLastFrame() {
        CallState mCallState = CallState.getInstance();
        if (mCallState.isLiving()) {
            systemStatus.getLastPeerFrame(new ObjectGetter() {
                @Override
                public void getter(Object o) {
                    VoipImage image = (VoipImage) o;
                    if (peerCostumeProject != null && peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {
                        peerCostumeProject.getVideoFrame().render(image, false, image.rotation, image.isFrontCamera?0:1);
                    }
                }
            });
        }
    }

    private void costumeOnOff() {
        CallState cs = CallState.getInstance();
        if (cs.isMyCameraOpen()) {
            CallState.getInstance().setMyCostumeEnable(!CallState.getInstance().isMyCostumeEnable());
            CallState.getInstance().setShowMeInBig(!CallState.getInstance().isMyCostumeEnable());
            callService.onReceiveCostumeSwitch(CallState.getInstance().isMyCostumeEnable());
            String event = CallState.getInstance().isMyCostumeEnable() ? "call_in_chat_switch_jump" : "call_in_chat_switch_fullscreen";
            analyticsUtils.addSingleEvent(event);
        }
    }


    /**
     * The background is created once, sized to the surface; each later call only updates its
     * rectangle to the new size and adds its views again.
     */
    public void loadBackground(int width, int height) {
        if (background == null) {
            int color = app.getResources().getColor(R.color.group_video_background);
            background = new GLSolidRectFrame(renderer, width, height,
                    new Rect(0, 0, width, height), color);
        }
        background.setActive(true);
        background.setBorderRect(0, 0, width, height);
        renderer.addViews(background.getView());
    }

    /**
     * Old panels are removed before new ones are built, so a second surface change does not leave
     * stale views on the renderer.
     */
    public void loadVideo(int width, int height) {
        CallState mCallstate = CallState.getInstance();

        if (myVideo != null) {
            renderer.removeViews(myVideo.getView());
        }
        if (peerVideo != null) {
            renderer.removeViews(peerVideo.getView());
        }

        myVideo = new YUVVideoDisplayItemImp(renderer, width, height, calculateVideoRect(true), 0);
        peerVideo = new YUVVideoDisplayItemImp(renderer, width, height, calculateVideoRect(false), 0);
        myVideo.setBorderRect(calculateVideoRect(true));
        peerVideo.setBorderRect(calculateVideoRect(false));
        // Because showMeInCostume and showPeerInCostume always return true, both plain video
        // panels start inactive and only the costumes are active.
        myVideo.setNewActive(!showMeInCostume());
        peerVideo.setNewActive(!showPeerInCostume());
        renderer.addViews(myVideo.getView());
        renderer.addViews(peerVideo.getView());
    }

    private boolean showMeInCostume() {
        return true;
    }

    private boolean showPeerInCostume() {
        return true;
    }

    /**
     * AndroidAnnotations runs this on a background thread, in series with other calls using the
     * same serial key; the actual work is then queued onto the GL thread, where renderer views are
     * changed.
     */
    @Background(serial = "loadMyCostumeProject")
    void loadMyCostumeProject() {
        surfaceView.queueEvent(() -> doLoadMyCostumeProject());
    }

    /**
     * Picks the configured costume and falls back to "zhi" if it is not found. With no project it
     * creates one; if the name changed it removes the old views and creates a new one; with the
     * same name it re-places and re-adds a finished project, retries a failed one, and leaves a
     * project that is still loading alone.
     */
    void doLoadMyCostumeProject() {
        // Skips loading until the surface has a size, because every costume rectangle comes from
        // surfaceWidth and surfaceHeight.
        if (surfaceWidth == 0) return;
        Costume costume = costumHandler.getCostum(configHandler.dbProject());
        if (costume == null)
            costume = costumHandler.getCostum("zhi");
        if (myCostumeProject == null) {
            initMyCostumeProject(costume);
        } else if (!myCostumeProject.getCostume().getName().equals(costume.getName())) {
            renderer.removeViews(myCostumeProject.getViews());
            initMyCostumeProject(costume);
        } else if (myCostumeLoadStatus == DBProject.LoadStatus.Finished) {
            myCostumeProject.setBorderRect(calculateCostumeRect(true, costume));
            renderer.addViews(myCostumeProject.getViews());
        } else if (myCostumeLoadStatus == DBProject.LoadStatus.Fail) {
            initMyCostumeProject(costume);
        }
    }

    /**
     * Same two-step threading as loadMyCostumeProject, with its own serial key, so peer and my
     * loads are not queued behind each other.
     */
    @Background(serial = "loadPeerCostumeProject")
    void loadPeerCostumeProject() {
        surfaceView.queueEvent(() -> doLoadPeerCostumeProject());
    }


    /**
     * Marks the load as Loading, asks the factory for a project placed over my video rectangle,
     * and then sets it up: activation, a phone-up animation for voice calls, the breathing
     * animation, project type 1, and the current camera state. A null result marks the load as
     * Fail.
     */
    public void initMyCostumeProject(Costume costume) {
        Utils.debugFormat("ChatPreview initMyCostumeProject start");
        myCostumeLoadStatus = DBProject.LoadStatus.Loading;
        CallState cs = CallState.getInstance();
        myCostumeProject = dbProjectFactory.createProjectDisplayItem(costume,
                calculateCostumeRect(true, costume),
                false,
                renderer);
        if (myCostumeProject != null) {
            if (afterMyCostumeInit != null) {
                afterMyCostumeInit.run();
                afterMyCostumeInit = null;
            }
            Utils.debugFormat("ChatPreview initMyCostumeProject ok");
            myCostumeProject.setNewActive(showMeInCostume());
            if (!cs.isVideoCall()) {
                myCostumeProject.playAnimation(CostumHandler.PHONE_UP);
            }

            myCostumeProject.playAnimation(CostumHandler.BREATH);
            myCostumeProject.setProjectType(1);
            // Finished must be set before handleMyCameraChanged, which ignores a project that is
            // not Finished.
            myCostumeLoadStatus = DBProject.LoadStatus.Finished;
            handleMyCameraChanged();
        } else {
            myCostumeLoadStatus = DBProject.LoadStatus.Fail;
            Utils.debugFormat("ChatPreview initMyCostumeProject fail");
        }
        // Blurs the whole of my plain video panel, whether or not the costume loaded.
        myVideo.setBlurRect(0f, 0f, 1f, 1f);

    }

    /**
     * Mirrors doLoadMyCostumeProject, but takes the costume name from the call state's peer
     * costume, again falling back to "zhi".
     */
    final void doLoadPeerCostumeProject() {
        if (surfaceWidth == 0) return;
        Utils.debugFormat("ChatPreview doLoadPeerCostumeProject");
        CallState cs = CallState.getInstance();
        Costume costume = costumHandler.getCostum(cs.getPeerCostume());
        if (costume == null)
            costume = costumHandler.getCostum("zhi");
        if (peerCostumeProject == null) {
            Utils.debugFormat("ChatPreview doLoadPeerCostumeProject 1");
            initPeerCostumeProject(costume);
        } else if (!peerCostumeProject.getCostume().getName().equals(costume.getName())) {
            renderer.removeViews(peerCostumeProject.getViews());
            Utils.debugFormat("ChatPreview doLoadPeerCostumeProject 2");
            initPeerCostumeProject(costume);
        } else {
            if (peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {

                peerCostumeProject.setBorderRect(calculateCostumeRect(false, costume));
                renderer.addViews(peerCostumeProject.getViews());
            }
            if (peerCostumeLoadStatus == DBProject.LoadStatus.Fail) {
                Utils.debugFormat("ChatPreview doLoadPeerCostumeProject 3");
                initPeerCostumeProject(costume);
            }
        }
    }

    /**
     * Creates the peer project, telling the factory whether both sides use the same costume. On
     * success it runs any action left by end(), shows video inside the costume only if the peer
     * camera is open and a first video frame has arrived, sets project type 2, and applies the
     * blur if the connection is already bad.
     */
    public void initPeerCostumeProject(Costume costume) {
        Utils.debugFormat("ChatPreview initPeerCostumeProject");
        peerCostumeLoadStatus = DBProject.LoadStatus.Loading;
        CallState cs = CallState.getInstance();
        peerCostumeProject = dbProjectFactory.createProjectDisplayItem(costume,
                calculateCostumeRect(false, costume),
                isSameCostume(),
                renderer);
        if (peerCostumeProject != null) {
            Utils.debugFormat("ChatPreview initPeerCostumeProject Success");
            if (afterPeerCostumeInit != null) {
                afterPeerCostumeInit.run();
                afterPeerCostumeInit = null;
            }
            // Set before the calls below, because handleConnectionChanged only blurs a project
            // whose status is Finished.
            peerCostumeLoadStatus = DBProject.LoadStatus.Finished;
            peerCostumeProject.setNewActive(showPeerInCostume());
            Utils.debugFormat("CallService is peer CameraOpen :%s", cs.isPeerCameraOpen());
            peerCostumeProject.setShowVideo(cs.isPeerCameraOpen() && cs.isFirstVideoReceived());
            if (!cs.isVideoCall()) {
                peerCostumeProject.playAnimation(CostumHandler.PHONE_UP);
            }
            peerCostumeProject.setProjectType(2);
            if (CallState.getInstance().isConnBad()) {
                handleConnectionChanged(true);
            }
        } else {
            Utils.debugFormat("ChatPreview initPeerCostumeProject Fail");
            peerCostumeLoadStatus = DBProject.LoadStatus.Fail;
        }
    }


    /**
     * Returns false when either costume name is unknown; for example, my "zhi" and a null peer
     * costume count as different.
     */
    public boolean isSameCostume() {
        CallState cs = CallState.getInstance();
        String myCostume = cs.getMyCostume();
        String peerCostume = cs.getPeerCostume();
        if (null == myCostume || null == peerCostume) {
            return false;
        }
        return myCostume.equals(peerCostume);
    }

    /**
     * When not living, only my panel shows: it is full height, two thirds as wide, centred across
     * and raised by half the padding, and the peer gets an empty rectangle. For example, 1200x600
     * with padding 40 gives (400,-20,800,580). When living, the two panels sit side by side with
     * livingPadding gaps: for 1200x600 with livingPadding 8, the width is (1200-24)/2=588, my
     * panel is (8,8,596,592) and the peer's is (604,8,1192,592).
     */
    public Rect calculateVideoRect(boolean my) {
        Rect videoRect;
        int videoHeight = surfaceHeight,
                videoWidth = videoHeight * 2 / 3;
        if (CallState.getInstance().isNotLiving()) {
            if (my) {
                videoRect = new Rect(
                        (surfaceWidth - videoWidth) / 2,
                        (surfaceHeight - videoHeight) / 2 - padding / 2,
                        (surfaceWidth - videoWidth) / 2 + videoWidth,
                        (surfaceHeight - videoHeight) / 2 - padding / 2 + videoHeight);
            } else {
                videoRect = new Rect(0, 0, 0, 0);
            }
        } else {
            videoWidth = (surfaceWidth - livingPadding * 3) / 2;
            videoHeight = surfaceHeight - livingPadding * 2;
            if (my) {
                videoRect = new Rect(
                        livingPadding,
                        livingPadding,
                        livingPadding + videoWidth,
                        livingPadding + videoHeight);
            } else {
                videoRect = new Rect(
                        livingPadding * 2 + videoWidth,
                        livingPadding,
                        surfaceWidth - livingPadding,
                        livingPadding + videoHeight);
            }
        }
        return videoRect;

    }

    public Rect calculateCostumeRect(boolean my, Costume costume) {
        Rect innerRect = calculateVideoRect(my);
        Rect outRect = scaleRect(innerRect, costume);
        return outRect;
    }

    /**
     * Keeps the inner rectangle's height, sets the width to inner width times (scaleWidth + 0.3)
     * around the same centre, then shifts it by fractions of the inner size. For example, an inner
     * (8,8,596,592) with scaleWidth 0.7 keeps its width of 588; an offsetX of 0.1 then moves it 58
     * pixels to the right.
     */
    public Rect scaleRect(Rect inner, Costume costume) {
        float costume_zoom = costume.getCostumeInfo().getScaleWidth() + 0.3f;
        int width = (int) (inner.width() * costume_zoom / 2);
        Rect rect = new Rect(inner.centerX() - width, inner.top, inner.centerX() + width, inner.bottom);
        rect.offset(
                (int) (inner.width() * costume.getCostumeInfo().getOffsetX()),
                (int) (inner.height() * costume.getCostumeInfo().getOffsetY())
        );
        return rect;
    }

    /**
     * Queued on the GL thread; each video panel is always set opposite to its costume, so only one
     * of the two shows for a side.
     */
    public void setDisplaysActive() {
        surfaceView.queueEvent(() -> {
            if (myVideo != null) {
                myVideo.setNewActive(!showMeInCostume());
            }
            if (peerVideo != null) {
                peerVideo.setNewActive(!showPeerInCostume());
            }
            if (myCostumeProject != null) {
                myCostumeProject.setNewActive(showMeInCostume());
            }
            if (peerCostumeProject != null) {
                peerCostumeProject.setNewActive(showPeerInCostume());
            }
        });
    }

    @Override
    public void handlePeerCameraStateChanged() {
        CallState cs = CallState.getInstance();
        Utils.debug("CallService handlePeerCameraStateChanged chatPreview " + cs.isPeerCameraOpen());
        // VIDEO_OPEN plays only once the first frame has arrived and the costume is not already
        // showing video; VIDEO_CLOSE plays only if it is showing video, so repeated events do not
        // replay an animation.
        if (cs.isPeerCameraOpen()) {
            if (peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {
                Utils.debug("CallService playAnimator video_open");
                if (CallState.getInstance().isFirstVideoReceived() && !peerCostumeProject.isShowVideo()) {
                    peerCostumeProject.playAnimation(CostumHandler.VIDEO_OPEN);
                }
            }
        } else {
            if (peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {
                if (peerCostumeProject.isShowVideo()) {
                    Utils.debug("CallService playAnimator video_close");
                    peerCostumeProject.playAnimation(CostumHandler.VIDEO_CLOSE);
                }
            }
        }
    }

    @Override
    public void showPeerLastVideo(VoipImage image) {
        CallState.getInstance();
        if (peerCostumeProject != null && peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {
            peerCostumeProject.getVideoFrame().render(image, false, image.rotation, image.isFrontCamera?0:1);
        }
    }

    /**
     * No goodbye animation is played here; the runnable runs at once, on the calling thread.
     */
    @Override
    public void playByeAnimator(Runnable runnable) {
        runnable.run();
    }

    /**
     * Only refreshes which items are active; the peer project is reloaded only through
     * costumeUpdateSuccess.
     */
    @Override
    public void handlePeerCostumeChange() {
        setDisplaysActive();
    }

    @Override
    public void switch2Voice() {
        // Animations are queued on the GL thread; the activation refresh is queued after them by
        // setDisplaysActive.
        surfaceView.queueEvent(() -> {
            if (peerCostumeProject != null)
                peerCostumeProject.playAnimation(CostumHandler.PHONE_UP);
            if (myCostumeProject != null)
                myCostumeProject.playAnimation(CostumHandler.PHONE_UP);

        });
        setDisplaysActive();
    }


    /**
     * True only when both projects finished loading; a failed or still-loading project on either
     * side gives false.
     */
    public boolean isInited() {
        return peerCostumeLoadStatus == DBProject.LoadStatus.Finished && myCostumeLoadStatus == DBProject.LoadStatus.Finished;
    }

    /**
     * Makes the next drawn frame run initViews again, which rebuilds the panels and reloads both
     * costumes.
     */
    @Override
    public void invalidate() {
        surfaceChanged = true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void repaint() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void handleMyCameraChanged() {
        // Locks on this object, so calls made here and from initMyCostumeProject's own call do not
        // overlap.
        synchronized (this) {
            if (myCostumeProject != null && myCostumeLoadStatus == DBProject.LoadStatus.Finished) {
                CallState cs = CallState.getInstance();
                boolean value = cs.isMyCameraOpen();
                Utils.debug("ChatPreview handleMyCameraChanged " + value);
                myCostumeProject.setShowVideo(value);
            }
        }
    }

    /**
     * Asks for an update of the peer's costume only when a name is known and the flag is true;
     * passing false skips the check.
     */
    private void checkPeerCostume(boolean system_recovery) {
        String costume = CallState.getInstance().getPeerCostume();
        if (costume != null && system_recovery)
            costumeAction.checkCostumeUpdate(costume);
    }

    @Override
    public void onStateChange() {
        setDisplaysActive();
    }

    /**
     * Acts only during a living chat: it stores the new peer costume and reloads both projects.
     * Name checks in the load paths mean only a side whose costume changed is rebuilt, while an
     * unchanged finished project is re-placed.
     */
    public void costumeUpdateSuccess(String cName, boolean addMessage) {
        Utils.debug("ChatPreview costumeUpdateSuccess this:" + toString());
        if (CallState.getInstance().isStatus(CallState.Status.ChatLiving)) {
            CallState.getInstance().setPeerCostume(cName);
            checkPeerCostume(false);
            loadPeerCostumeProject();
            loadMyCostumeProject();
        }
    }

    @Override
    public void handleConnectionChanged(boolean connectionBad) {
        // A bad link blurs the whole peer video frame with strength 10; a good link sets an empty
        // blur rectangle.
        if (peerCostumeProject != null && peerCostumeLoadStatus == DBProject.LoadStatus.Finished) {
            if (connectionBad) {
                peerCostumeProject.getVideoFrame().setBlurRect(0f, 0f, 1f, 1f, 10);
            } else {
                peerCostumeProject.getVideoFrame().setBlurRect(0f, 0f, 0f, 0f);
            }
        }
        // Repaints the last peer frame, if the call is living, so that the new blur setting is
        // shown at once.
        showLastFrame();
    }
}
