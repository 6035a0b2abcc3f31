/*
 * Draws a live video call on a GLSurfaceView: a full-surface background image and two costume
 * projects side by side, the local one on the left and the peer's on the right. Each project holds
 * a video frame that camera callbacks fill with local preview or decoded peer images. showPreview
 * registers the touch and event-bus listeners and sets running. initViews builds the background
 * and starts loadProjects, which builds both projects on the GL thread before adding this as a
 * camera listener. end() removes the listeners and clears running, and the queued loader checks
 * that flag.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IGameLiveVideoPreview;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.events.LiveCostumeAnimatorEvent;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class GameLiveVideoPreview extends BasePreview implements ICameraVoipDataCallback, IGameLiveVideoPreview, View.OnTouchListener {


    /**
     * Pixel gap around and between the two video panes; it stays 0 until showPreview reads the
     * dimension resource, so rects computed earlier have no padding.
     */
    private int padding = 0;

    @RootContext
    Context context;

    GLBitmapFrame background;

    DBProject myProject;
    DBProject peerProject;

    /**
     * Surface-space bounds of the local costume, used for touch hit testing; loadMyProject sets it
     * before it assigns myProject.
     */
    Rect myProjectRect = null;

    @Bean(CostumHandler.class)
    ICostum costumeHandler;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(DBProjectFactory.class)
    DBProjectFactory factory;

    @Bean(CallServiceHandler.class)
    ICallService callService;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(CostumeActions.class)
    ICostumeAction costumeActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * True between showPreview and end; the loader queued on the GL thread reads it to undo its
     * work if end() has already run.
     */
    private boolean running = false;


    public GameLiveVideoPreview() {
    }

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {
        super.showPreview(container, glBaseRenderer, glSurfaceView);
        padding = context.getResources().getDimensionPixelOffset(R.dimen.group_video_member_border);
        glSurfaceView.setOnTouchListener(this);
        // Registration is what lets onPeerCostumePlayAnimator receive LiveCostumeAnimatorEvent
        // posts.
        eventSender.register(this);
        invalidate = true;
        running = true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void end() {
        cameraHandler.removeListener(this);
        eventSender.unregister(this);
        running = false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The config stores which background was chosen, and costumeHandler maps that choice to an
        // image file.
        CostumeBackground costumeBackground = costumeHandler.getCostumBackground(config.getCostumeBackground());
        BitmapData bgBitmap = BitmapData.decodeFromFile(costumeBackground.getImage());
        // The background fills the whole surface: rect (0, 0, surfaceWidth, surfaceHeight).
        background = new GLBitmapFrame(baseRenderer,
                bgBitmap,
                surfaceWidth,
                surfaceHeight,
                new Rect(0, 0, surfaceWidth, surfaceHeight));
        background.addToRenderer(baseRenderer);
        // With both set to null, the loaders build fresh projects and skip removeViews for any
        // earlier ones.
        myProject = null;
        peerProject = null;
        loadProjects();
    }

    @Override
    public void remoteVideoChanged(boolean b) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, so each tap triggers one animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A non-null myProject means myProjectRect is set too, because loadMyProject assigns
            // the rect first.
            if (myProject != null && myProjectRect.contains((int) event.getX(), (int) event.getY())) {
                int anim = myProject.getCostume().getRandomClickInt();
                myProject.playTouchAnimation(anim);
                // The same animation index goes to the peer so both screens play the same click
                // animation.
                callService.onCostumeClick(anim);
            }
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Subscribe
    public void onPeerCostumePlayAnimator(LiveCostumeAnimatorEvent liveCostumeAnimatorEvent) {

        // The event carries the animation index the peer chose; it is dropped if the peer project
        // has not loaded yet.
        if (peerProject != null)
            peerProject.playTouchAnimation(liveCostumeAnimatorEvent.getData());
    }

    /**
     * 在布局load之后调用
     */
    @Background
    void loadProjects() {
        // The projects are built on the GL thread through queueEvent, so they are created and
        // swapped in between frames rather than during a draw.
        surfaceView.queueEvent(() -> {
            loadMyProject();
            loadPeerProject();
            setRender();
            // If end() ran while this was queued, the views and listener just added are taken out again.
            if (!running) {
                cameraHandler.removeListener(this);
                if (myProject != null)
                    baseRenderer.removeViews(myProject.getViews());
                if (peerProject != null)
                    baseRenderer.removeViews(peerProject.getViews());
            }
        });
    }


    private void loadMyProject() {

        // Old views are taken out of the renderer first so the replaced costume stops drawing.
        if (myProject != null) {
            baseRenderer.removeViews(myProject.getViews());
        }
        // If the wanted costume is not available, "zhi" is shown instead and an update check is
        // requested; costumeUpdateSuccess swaps in the real costume once it arrives.
        Costume myCostume = costumeHandler.getCostum(CallState.getInstance().getMyCostume());
        if (myCostume == null) {
            myCostume = costumeHandler.getCostum("zhi");
            costumeActions.checkCostumeUpdate(CallState.getInstance().getMyCostume());
        }
        myProjectRect = calculateCostumeRect(true, myCostume);
        myProject = factory.createProject(myCostume, myProjectRect, false, baseRenderer);
        // createProject may return null; then no breathing animation plays and taps on the local
        // side are ignored.
        if (myProject != null)
            myProject.playAnimation(CostumHandler.BREATH);
    }


    private void loadPeerProject() {
        if (peerProject != null) {
            baseRenderer.removeViews(peerProject.getViews());
        }
        Costume peerCostume = costumeHandler.getCostum(CallState.getInstance().getPeerCostume());
        if (peerCostume == null) {
            peerCostume = costumeHandler.getCostum("zhi");
            costumeActions.checkCostumeUpdate(CallState.getInstance().getPeerCostume());
        }
        peerProject = factory.createProject(peerCostume,
                calculateCostumeRect(false, peerCostume),
                isSameCostume(peerCostume),
                baseRenderer);
        if (peerProject != null)
            peerProject.playAnimation(CostumHandler.BREATH);
    }

    void costumeUpdateSuccess(String name, boolean loadFromNet) {
        // Reloads a side only when the updated name is what that side wants and it is not already
        // shown. Example: the peer wants "cat" but shows the fallback "zhi", so "cat" arriving
        // queues loadPeerProject.
        if (name.equals(CallState.getInstance().getPeerCostume()) && (peerProject == null || !peerProject.getName().equals(name))) {
            //有人更换了服装
            surfaceView.queueEvent(this::loadPeerProject);
        }
        if (name.equals(CallState.getInstance().getMyCostume()) && (myProject == null || !myProject.getName().equals(name))) {
            //更换成功，修正当前服装设置
            surfaceView.queueEvent(this::loadMyProject);
        }
    }

    public boolean isSameCostume(Costume peerCostume) {
        boolean sameCostume = false;
        String peerCostumeName;
        // A null costume falls back to the peer name held in CallState; if either name is null the
        // result is false.
        if (peerCostume == null) {
            peerCostumeName = CallState.getInstance().getPeerCostume();
        } else {
            peerCostumeName = peerCostume.getName();
        }
        String myCostumeName = CallState.getInstance().getMyCostume();
        Utils.debugFormat("GameLivePreview isSameCostume peer is null :%s,myCostume:%s,peerCostume:%s", peerCostume == null, myCostumeName, peerCostume);
        if (myCostumeName != null && peerCostumeName != null) {
            sameCostume = myCostumeName.equals(peerCostumeName);
        }
        return sameCostume;
    }

    private void setRender() {
        cameraHandler.addListener(this);
    }

    public Rect calculateVideoRect(boolean isMy) {
        // Three paddings (left, middle, right) are removed and the rest split in two, with a 2:3
        // width-to-height ratio. Example: surfaceWidth 1080, padding 20 gives half width
        // (1080-60)/2=510 and height 765, so mine is (20,20,530,785) and the peer's is
        // (550,20,1060,785).
        int halfVideoWidth = (surfaceWidth - padding * 3) / 2;
        int videoHeight = halfVideoWidth * 3 / 2;
        return isMy ? new Rect(padding, padding, padding + halfVideoWidth, padding + videoHeight) :
                new Rect(padding * 2 + halfVideoWidth, padding, surfaceWidth - padding, padding + videoHeight);
    }

    public Rect calculateCostumeRect(boolean isMy, Costume costume) {
        final Rect rect = calculateVideoRect(isMy);
        return scaleRect(rect, costume);
    }


    public Rect scaleRect(Rect rect, Costume costume) {
        // The width is scaled about the pane's centre by scaleWidth+0.3 while the height stays the
        // same, then the rect is shifted by offsetX/offsetY times the pane size. Example: pane
        // 20..530 (centre 275) with scaleWidth 0.7 gives factor 1.0, half width 255, so 20..530;
        // offsetX 0.1 then shifts it right by 51.
        float scaleWidth = costume.getCostumeInfo().getScaleWidth() + 0.3f;
        int halfWidth = (int) (rect.width() * scaleWidth / 2);
        Rect rect2 = new Rect(rect.centerX() - halfWidth, rect.top, rect.centerX() + halfWidth, rect.bottom);
        rect2.offset((int) (rect.width() * costume.getCostumeInfo().getOffsetX()),
                (int) (rect.height() * costume.getCostumeInfo().getOffsetY()));
        return rect2;
    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        // Local camera preview frames go to my project's video frame with the flag true; decoded
        // peer frames below use false.
        if (myProject != null && myProject.getVideoFrame() != null) {
            myProject.getVideoFrame().render(out, true, out.rotation, 0);
        }
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {
        if (peerProject != null && peerProject.getVideoFrame() != null) {
            peerProject.getVideoFrame().render(out, false, out.rotation, 0);
        }
    }


}
