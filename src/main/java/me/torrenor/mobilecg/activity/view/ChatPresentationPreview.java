/*
 * Draws a compact two-tile call preview on a GLSurfaceView: the user's own tile and the peer's
 * tile, side by side. showPreview attaches a renderer listener. Whenever the surface size changes,
 * or repaint() is called, the next frame drawn on the GL thread rebuilds the full-surface
 * background, both tiles and the CallService render callbacks. Each tile is a
 * GroupVideoPreviewObject that holds a solid background, a YUV video frame and a costume project.
 * The render callbacks push incoming frames into the matching tile. Changes to the peer's camera
 * or to the connection blur or unblur the peer's video. Several interface callbacks are empty
 * here.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IChatPresentationPreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChatPresentationPreview implements IChatPresentationPreview, IShowAvatarInPreView {

    /**
     * Gap in pixels between the tiles and the surface edges. It is read from
     * group_video_member_border in showPreview and used by both rect calculations.
     */
    private int padding;
    /**
     * Solid fill covering the whole surface. loadBackground creates it and adds it to the
     * renderer.
     */
    private GLSolidRectFrame background;
    @RootContext
    Context context;

    @Bean(PreviewHelper.class)
    IPreviewHelper previewHelper;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(CallServiceHandler.class)
    ICallService callService;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    /**
     * Null until the first initViews on the GL thread. Every callback that uses the tiles checks
     * for null first.
     */
    GroupVideoPreviewObject myPreviewObject;

    GroupVideoPreviewObject peerPreviewObject;
    GLBaseRenderer renderer;
    int surfaceWidth;
    int surfaceHeight;
    boolean surfaceChanged = false;

    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;
    /**
     * Set by onSurfaceChanged and repaint. onDrawFrame clears it and rebuilds the tiles.
     */
    private boolean invalidate;

    GLSurfaceView surfaceView;

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer renderer, GLSurfaceView gLSurfaceView) {
        surfaceView = gLSurfaceView;
        this.renderer = renderer;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.group_video_member_border);
        // Resumes the call preview before the renderer listener and surface are attached.
        CallService.getInstance().resumePreview();
        renderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                surfaceChanged = true;
                invalidate = true;
                Utils.debugFormat("ChatPresentationPreview onSurfaceChanged width : %d,height : %d", width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (invalidate) {
                    invalidate = false;
                    // Runs initViews inside onDrawFrame, so the GL objects are created on the
                    // renderer's thread, using the size recorded by the last onSurfaceChanged.
                    initViews(surfaceWidth, surfaceHeight);
                }
            }

            @Override
            public void onDestroyed() {

            }
        });
        // The surface view is added only after the listener is set, so the first surface callbacks
        // already reach it.
        container.addView(gLSurfaceView);
        // Asks for the SMALL window size for both local and remote video, to match the small
        // tiles.
        voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.SMALL);
        callService.setRemoteVideoLevel(VoipAndroid.WindowSizeLevel.SMALL);
    }

    /**
     * Adds the background to the renderer before building the tiles, then builds each tile from
     * its rect and its costume-scaled rect, and finally hooks up the video renderers.
     */
    private void initViews(int surfaceWidth, int surfaceHeight) {
        loadBackground(surfaceWidth, surfaceHeight);
        Rect myRect = calculateMyRect();
        Rect remoteRect = calculatePeerRect();

        CallState state = CallState.getInstance();

        // scaleRect returns null when the costume, or its info, cannot be found. The tile then
        // stores a null scaled rect.
        myPreviewObject = newVideoObject(getMemberInfo(true), myRect, scaleRect(myRect, getCostume(state.getMyCostume())));
        peerPreviewObject = newVideoObject(getMemberInfo(false), remoteRect, scaleRect(remoteRect, getCostume(state.getPeerCostume())));
        setVideoRender();
    }

    private MemberInfo getMemberInfo(boolean isMe) {
        CallState state = CallState.getInstance();
        // Both tiles use id 0. The costume flag is true only for voice calls, so costumes stand in
        // for video when there is no video.
        return new MemberInfo(0, isMe,
                isMe ? state.getMyCostume() : state.getPeerCostume(),
                !state.isVideoCall());
    }

    public GroupVideoPreviewObject newVideoObject(MemberInfo mi, Rect ChatLiveFrameRect,
                                                  Rect bigCostumeRect) {
        GroupVideoPreviewObject obj = new GroupVideoPreviewObject();
        obj.setOriginRect(ChatLiveFrameRect);
        obj.setScaledRect(bigCostumeRect);
        // Stores a copy of the member info, so later changes to mi do not reach the tile.
        obj.setMemberInfo(new MemberInfo(mi.getId(), mi.isSelf(), mi.getCostumeName(),
                mi.isCostumeEnabled()));
        Utils.debugFormat("BaseGroupVideoPreview newVideoObject %s", mi.toString());
        loadObjectBackground(obj);
        // Insets the video by one_dp on each side so the tile background shows as a border.
        // Example: frame (10,10,110,210) with a 3 px border gives video (13,13,107,207).
        int borderWidth = (int) context.getResources().getDimension(R.dimen.one_dp);
        loadBigVideo(obj, new Rect(ChatLiveFrameRect.left + borderWidth,
                ChatLiveFrameRect.top + borderWidth,
                ChatLiveFrameRect.right - borderWidth, ChatLiveFrameRect.bottom
                - borderWidth));
        loadProject(obj);
        return obj;
    }

    /**
     * Widens or narrows the frame around its centre by scaleWidth, keeping top and bottom, then
     * shifts it by fractions of the frame size. Example: frame left 10, width 100 (centerX 60),
     * scaleWidth 1.5 gives half width 75, so left -15 and right 135. An offsetX of 0.1 then moves
     * it 10 px, to -5 and 145.
     */
    public Rect scaleRect(Rect ChatLiveFrameRect, Costume costum) {
        Rect rect = null;
        if (costum == null || costum.getCostumeInfo() == null) {
            return null;
        }
        float scaleWidth = costum.getCostumeInfo().getScaleWidth();
        int halfNewWidth = (int) (ChatLiveFrameRect.width() * scaleWidth / 2);

        rect = new Rect(ChatLiveFrameRect.centerX() - halfNewWidth, ChatLiveFrameRect.top, ChatLiveFrameRect.centerX() + halfNewWidth, ChatLiveFrameRect.bottom);
        rect.offset((int) (ChatLiveFrameRect.width() * costum.getCostumeInfo().getOffsetX()), (int) (ChatLiveFrameRect.height() * costum.getCostumeInfo().getOffsetY()));

        return rect;
    }

    protected void loadObjectBackground(GroupVideoPreviewObject obj) {
        obj.setBackground(new GLSolidRectFrame(renderer, surfaceWidth, surfaceHeight,
                obj.getOriginRect(), context.getResources().getColor(R.color.A2)));
        obj.getBackground().addToRenderer(renderer);
    }

    protected void loadBigVideo(GroupVideoPreviewObject obj, Rect bigVideoRect) {
        obj.setVideoFrame(new YUVVideoDisplayItemImp(renderer, surfaceWidth, surfaceHeight, bigVideoRect, 0));
        // The video frame is active only when costumes are off, that is, on a video call.
        obj.getVideoFrame().setActive(!obj.getMemberInfo().isCostumeEnabled());
        obj.getVideoFrame().addToRenderer(renderer);
    }

    private void loadProject(final GroupVideoPreviewObject obj) {
        MemberInfo mi = obj.getMemberInfo();
        Utils.debugFormat("BaseGroupVideoPreview loadProject %d,costume:%s", mi.getId(), mi.getCostumeName());
        Costume costume = getCostume(mi.getCostumeName());

        if (costume != null) {
            Utils.debugFormat("BaseGroupVideoPreview loadProject costume %s", costume.getName());
        }

        // The project is built over the costume-scaled rect. A null result only logs a failure,
        // and the tile has no project.
        final DBProjectDisplayItemImp dbProject = dbProjectFactory.createProjectDisplayItem(costume, obj.getScaledRect(), false, renderer);

        if (dbProject != null) {
            obj.setDbproject(dbProject);
            Utils.debugFormat("BaseGroupVideoPreview loadProject Success %d", mi.getId());
            // If the project's name differs from the resolved costume's name, its views are removed
            // and the load repeats. The code below then works on whatever project the repeated
            // call stored.
            if (costume != null && !obj.getDbproject().getName().equals(costume.getName())) {
                Utils.debugFormat("BaseGroupVideoPreview loadProject changed,reload %d", mi.getId());
                renderer.removeViews(obj.getDbproject().getViews());
                loadProject(obj);
            }
            // Gives the project its border, marks the tile finished and hides the project's own
            // video before applying the call-type visibility.
            obj.getDbproject().setBorderRect(obj.getScaledRect());
            obj.setProjectFinished(true);
            obj.getDbproject().setShowVideo(false);

            videoObjectProjectFinished(obj);

        } else {
            Utils.debugFormat("GroupVideoPreview loadProject Fail %d", mi.getId());
        }
    }

    /**
     * Falls back to the "zhi" costume when the named costume is not found. The result can still be
     * null if that lookup also fails.
     */
    private Costume getCostume(String costumeName) {
        Costume costume = costumHandler.getCostum(costumeName);
        if (costume == null) {
            costume = costumHandler.getCostum("zhi");
        }
        return costume;
    }

    private void videoObjectProjectFinished(GroupVideoPreviewObject obj) {
        // Voice calls show the costume and hide the tile background. Video calls do the opposite.
        obj.setCostumeEnabled(!CallState.getInstance().isVideoCall());
        obj.getBackground().setActive(CallState.getInstance().isVideoCall());
    }

    private void loadBackground(int width, int height) {
        // Creates a new background when none exists or once the surface has changed. The
        // background is added to the renderer on every call.
        if (background == null || surfaceChanged == true) {
            background = new GLSolidRectFrame(renderer, width, height,
                    new Rect(0, 0, surfaceWidth, surfaceHeight), context
                    .getResources().getColor(R.color.group_video_background));
        }
        background.addToRenderer(renderer);
    }

    public void setVideoRender() {
        // Own frames are drawn with the flag set to true. The last argument is 0 for the front
        // camera and 1 otherwise.
        CallService.getInstance().setMyRender(new VideoRenderAdapter() {
            @Override
            public void render(VoipImage data, float fitRate, boolean isMine) {
                if (myPreviewObject == null || myPreviewObject.getVideoFrame() == null) {
                    return;
                }
                myPreviewObject.getVideoFrame().render(data, true, data.rotation, data.isFrontCamera ? 0 : 1);
            }

            @Override
            public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                super.startFlipAnimation(callBack);
                // The own tile does not animate a flip. After the base behaviour it reports the
                // angle change to the callback directly.
                callBack.angleChanged(0, 600, 600);
            }
        });
        CallService.getInstance().setPeerRender(new VideoRenderAdapter() {
            @Override
            public void render(VoipImage data, float fitRate, boolean isMine) {
                if (peerPreviewObject == null || peerPreviewObject.getVideoFrame() == null) {
                    return;
                }
                peerPreviewObject.getVideoFrame().render(data, false, data.rotation, data.isFrontCamera ? 0 : 1);
            }

            @Override
            public void startFlipAnimation(GLFlipAnimation.CallBack callBack) {
                CallState state = CallState.getInstance();
                // If the peer is using a costume, the flip is reported straight away. Otherwise
                // each GL view of the peer's video runs a 600-length flip that is reset to its
                // original state when it ends.
                if (state.isPeerCostumeEnable()) {
                    callBack.angleChanged(0, 600, 600);
                } else {
                    if (peerPreviewObject == null || peerPreviewObject.getVideoFrame() == null) {
                        return;
                    }
                    for (GLBaseView view : peerPreviewObject.getVideoFrame()
                            .getView()) {
                        GLFlipAnimation flipAnimation = new GLFlipAnimation(
                                1, 600, callBack);
                        flipAnimation.setIsRecoveryAtEnd(true);
                        view.startGLAnimation(flipAnimation);
                    }
                }
            }

            @Override
            public void setBlurRect(int x1, int y1, int x2, int y2) {
                if (peerPreviewObject == null || peerPreviewObject.getVideoFrame() == null) {
                    return;
                }
                peerPreviewObject.getVideoFrame().setBlurRect(x1, y1, x2, y2);
            }
        });
        // Applies the current connection state to the new peer frame right away, then shows the
        // last frames.
        handleConnectionChanged(CallState.getInstance().isConnBad());
        showLastFrame();
    }


    private Rect calculateMyRect() {
        // Divides the width into six columns with seven gaps and places the own tile in the third
        // column. Example: width 1000 and padding 10 give column width (1000-70)/6 = 155 and right
        // (10+155)*3 = 495, so left is 340.
        int width = (surfaceWidth - padding * 7) / 6;
        int height = surfaceHeight - padding * 2;
        int right = (padding + width) * 3;
        int top = padding;
        return new Rect(right - width, top, right, top + height);
    }

    private Rect calculatePeerRect() {
        int width = (surfaceWidth - padding * 7) / 6;
        int height = surfaceHeight - padding * 2;
        // Same column maths as calculateMyRect but in the fourth column. With the same numbers,
        // right is 660 and left is 505, so the two tiles sit next to each other in the middle.
        int right = (padding + width) * 4;
        int top = padding;
        return new Rect(right - width, top, right, top + height);
    }

    /**
     * Empty here. repaint is the method that triggers a rebuild.
     */
    @Override
    public void invalidate() {

    }

    @Override
    public void end() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void repaint() {
        // The rebuild happens on the next onDrawFrame, not on the calling thread.
        invalidate = true;
    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void handlePeerCostumeChange() {

    }

    @Override
    public void handlePeerCameraStateChanged() {
        CallState state = CallState.getInstance();
        Utils.debug("CallService ChatPresentationPreview handlePeerCameraStateChanged chatPreview "
                + state.isPeerCameraOpen());
        // The blur values match handleConnectionChanged: all zeros when the peer's camera is open,
        // (0,0,1,1) when it is closed.
        if (peerPreviewObject != null && peerPreviewObject.getVideoFrame() != null) {
            if (state.isPeerCameraOpen()) {
                peerPreviewObject.getVideoFrame().setBlurRect(0.0F, 0.0F, 0.0F, 0.0F);
            } else {
                peerPreviewObject.getVideoFrame().setBlurRect(0.0F, 0.0F, 1.0F, 1.0F);
            }
        }
        showLastFrame();
    }

    @Override
    public void showPeerLastVideo(VoipImage videoDatas) {
        if(peerPreviewObject == null || peerPreviewObject.getVideoFrame() == null){
            return;
        }
        // Unlike the live peer callback, this draws the stored last frame with the flag set to
        // true.
        peerPreviewObject.getVideoFrame().render(videoDatas, true, videoDatas.rotation, videoDatas.isFrontCamera ? 0 : 1);
    }

    @Override
    public void handleMyCameraChanged() {

    }

    @Override
    public void switch2Voice() {
        // Switching to voice turns on costumes and hides the background for each tile that exists.
        if (myPreviewObject != null) {
            myPreviewObject.setCostumeEnabled(true);
            myPreviewObject.getBackground().setActive(false);
        }
        if (peerPreviewObject != null) {
            peerPreviewObject.setCostumeEnabled(true);
            peerPreviewObject.getBackground().setActive(false);
        }
    }

    @Override
    public void handleConnectionChanged(boolean disconnected) {
        if (peerPreviewObject == null || peerPreviewObject.getVideoFrame() == null) {
            return;
        }
        if (disconnected) {
            peerPreviewObject.getVideoFrame().setBlurRect(0.0F, 0.0F, 1.0F, 1.0F);
        } else {
            peerPreviewObject.getVideoFrame().setBlurRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
        showLastFrame();
    }

    public void showLastFrame() {
        // Does nothing until initViews has built both preview objects.
        if (myPreviewObject == null || peerPreviewObject == null) {
            return;
        }
        previewHelper.showLastFrame(myPreviewObject.getVideoFrame(), peerPreviewObject.getVideoFrame());
    }

    @Override
    public void playByeAnimator(Runnable callBack) {
        // No animation is played: the callback runs at once on the calling thread.
        callBack.run();
    }

    @Override
    public void showAvatar(GLYUVVideoFrame frame, VoipImage videoData) {
        // Does nothing when either the frame or the image is null. Otherwise it draws with the
        // flag set to false.
        if (frame == null || videoData == null) {
            return;
        }
        frame.render(videoData, false, videoData.rotation, videoData.isFrontCamera ? 0 : 1);
    }
}
