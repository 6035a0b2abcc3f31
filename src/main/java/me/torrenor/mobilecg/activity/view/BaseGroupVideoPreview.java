/*
 * Draws a group video call on a GLSurfaceView as an array of at most six tiles, each made of a
 * solid background, a YUV video frame and, where a costume loads, a costume project that also
 * renders the member's video. Member changes arrive through the contacts-handler callbacks, which
 * edit the shared members list under its own lock and set the volatile invalidate flag. The next
 * onDrawFrame copies the list and rebuilds the tiles, reusing an old tile when its id and costume
 * name match and animating it to its new rect. Camera callbacks send frames to render, which keeps
 * a soft-referenced last frame per remote member in a static map and draws into the matching tile.
 * showPreview must run first, because it sets the renderer, surface view and listeners that the
 * other methods use; end detaches the listeners and empties the static frame cache.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IGroupVideoPreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLAnimator;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.GroupVideoContactsListener;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class BaseGroupVideoPreview implements IGroupVideoPreview, ICameraVoipDataCallback, GroupVideoContactsListener,IShowAvatarInPreView {

    @RootContext
    Context context;

    @Bean(EventSender.class)
    public IEventSender eventSender;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(GroupVideoContactsHandler.class)
    IGroupVideoContactsHandler groupVideoContactsHandler;

    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;

    @Bean(CostumHandler.class)
    ICostum costumHandler;

    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(UtilsImpl.class)
    IUtils utils;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(CallServiceHandler.class)
    ICallService callService;

    @Bean(PreviewHelper.class)
    IPreviewHelper previewHelper;

    /**
     * Read from the group_video_btn_h dimension in showPreview and subtracted from the surface
     * height to give surfaceVideoHeight.
     */
    int globalPaddingBottom;

    /**
     * Both are set in showPreview. Every tile, background and animator is created against
     * videoRenderer, so no rebuild or render can work before that call.
     */
    GLSurfaceView glsPreview;
    GLBaseRenderer videoRenderer;

    /**
     * The whole array is replaced during a rebuild and never edited in place, so the touch, click
     * and render paths copy the reference into a local and read one consistent array. It starts
     * empty so the first rebuild has nothing to reuse.
     */
    private GroupVideoPreviewObject[] videoObjects = new GroupVideoPreviewObject[0];
    /**
     * Edited only under its own monitor by the member callbacks; onDrawFrame copies it under the
     * same lock before building tiles.
     */
    protected final List<MemberInfo> members = new ArrayList<MemberInfo>();

    /**
     * Static, so the last remote frame of each member is shared by all instances. end() clears it
     * for everyone. Every access locks on the map itself.
     */
    private static final Map<Integer,SoftReference<VoipImage>> lastVoipImages = new HashMap<Integer,SoftReference<VoipImage>>();


    int paddingHorizontal = 2;
    int paddingVertical = 2;

    /**
     * Volatile because member callbacks set it and onDrawFrame reads and clears it. A true value
     * makes the next frame rebuild every tile.
     */
    protected volatile boolean invalidate = false;
    private IGroupVideoPreview.GroupVideoPreviewClickListener groupVideoPreviewClickListener;
    /**
     * Index of the tile hit by the last ACTION_DOWN, read by the click listener and reset to -1
     * there; -1 means no tile was hit.
     */
    int clickRectPosition = -1;
    /**
     * Set by onSurfaceChanged and cleared at the end of initViews. While true, the background is
     * recreated and getReuseObjectById refuses to reuse any tile, so every tile is rebuilt at the
     * new size.
     */
    boolean surfaceChanged = false;

    /**正在检查更新的装扮列表*/
    List<String> listUpdatingCostumes = new Vector<>();

    /**
     * Surface size from onSurfaceChanged; for example, a height of 1920 and a globalPaddingBottom
     * of 150 give a surfaceVideoHeight of 1770.
     */
    int surfaceWidth;
    int surfaceHeight;
    int surfaceVideoHeight;

    /**
     * Full-surface rect in getColor(), kept across rebuilds unless the surface size changed.
     */
    GLSolidRectFrame background;

    /**
     * Id of the member flagged isSelf, or -1 until findMyInnnerId finds one. Local preview frames
     * are stamped with it, and decoded frames carrying it are dropped in render.
     */
    protected int myInnnerId = -1;

    int padding = 0;

    /**
     * Task id given to showMemberAvatar's background jobs, so that groupCallFinish can cancel them
     * all at once.
     */
    private static final String LOAD_AVATAR_ID = "BaseGroupVideoPreview.LOAD_AVATAR";

    @Override
    public void setGroupVideoPreviewClickListener(GroupVideoPreviewClickListener groupVideoPreviewClickListener) {
        this.groupVideoPreviewClickListener = groupVideoPreviewClickListener;

    }

    @Override
    public void onResume() {

    }

    @Override
    public void end() {
        // Listeners are removed first so no camera or member callback arrives after the cache is
        // cleared. Because the map is static, clearing it drops the cached frames of every
        // instance.
        cameraHandler.removeListener(this);
        groupVideoContactsHandler.removeListener(this);
        eventSender.unregister(this);
        synchronized (lastVoipImages) {
            lastVoipImages.clear();
        }
    }

    @Override
    public void repaint() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        // Tags the local preview with the own id so render finds the self tile; with mine set to
        // true the frame is not put in the cache.
        out.userId = myInnnerId;
        render(out, true);
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {
        // Decoded remote frames go through render with mine set to false, so each one also becomes
        // that member's cached last frame.
        render(out, false);
    }

    @Override
    public void remoteVideoChanged(boolean enable) {

    }

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {
        this.glsPreview = glSurfaceView;
        this.videoRenderer = glBaseRenderer;
        // Border width taken from the group_video_member_border dimension.
        padding = context.getResources().getDimensionPixelOffset(R.dimen.group_video_member_border);
        globalPaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.group_video_btn_h);
        Utils.debug("BaseGroupVideoPreview addView");
        // These renderer callbacks drive layout: a size change records the new surface, and each
        // draw rebuilds the tiles if invalidate is set.
        glBaseRenderer.setListener(new GLBaseRenderer.StateListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                BaseGroupVideoPreview.this.surfaceWidth = width;
                BaseGroupVideoPreview.this.surfaceHeight = height;
                BaseGroupVideoPreview.this.surfaceVideoHeight = surfaceHeight - globalPaddingBottom;
                // Forces a new background and no tile reuse on the next rebuild, and invalidate
                // makes that rebuild happen on the next frame.
                surfaceChanged = true;
                invalidate = true;
                Utils.debugFormat("BaseGroupVideoPreview onSurfaceChanged width %d, height %d" + this, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (invalidate) {
                    // Cleared before the copy is taken, so a member change that lands during this
                    // rebuild sets it again and triggers one more rebuild on the next frame.
                    invalidate = false;
                    MemberInfo[] snapshot;
                    synchronized (members) {
                        // initViews works on this fixed array while other threads keep editing
                        // members.
                        snapshot = members.toArray(new MemberInfo[]{});
                    }
                    initViews(snapshot);
                }
            }

            @Override
            public void onDestroyed() {

            }
        });
        container.addView(glsPreview);

        // On ACTION_DOWN the touch listener records which tile's origin rect contains the touch
        // point. It always returns false, so the view's own click handling still runs and onClick
        // fires.
        glsPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Local copy, because a rebuild may swap the array while this loop runs.
                    GroupVideoPreviewObject[] s = videoObjects;
                    if (s != null) {
                        for (int i = 0; i < s.length; i++) {
                            GroupVideoPreviewObject rect = s[i];
                            if (rect != null) {
                                Rect r = rect.getOriginRect();
                                if (r != null && r.contains((int)event.getX(), (int)event.getY())) {
                                    clickRectPosition = i;
                                    return false;//返回false,才能拿到click事件
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Reads the index recorded on touch-down and checks it against the current array, since a
        // rebuild between the down event and the click can shrink the array. The index is reset to
        // -1 on every path.
        glsPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRectPosition >= 0 && groupVideoPreviewClickListener != null) {
                    GroupVideoPreviewObject[] s = videoObjects;
                    if(s == null || clickRectPosition >= s.length){
                        clickRectPosition = -1;
                        return;
                    }

                    GroupVideoPreviewObject obj = s[clickRectPosition];
                    if (obj != null) {
                        MemberInfo m = obj.getMemberInfo();
                        if (m != null) {
                            groupVideoPreviewClickListener.onPreviewClick(clickRectPosition, m);
                        }
                    }
                }
                clickRectPosition = -1;
            }
        });




        // Listeners are registered first, then the current actors of the chatting group seed the
        // member list; refreshAllMembers sets invalidate, so the first drawn frame builds the
        // tiles.
        cameraHandler.addListener(this);
        groupVideoContactsHandler.addListener(this);
        List<MemberInfo> members = groupVideoContactsHandler.getAllActors(systemStatus.getChattingGroup());
        if (members != null) {
            refreshAllMembers(members);
        }
        eventSender.register(this);
    }

    /**
     * Runs inside onDrawFrame. It clears the renderer, adds the background before any tile, builds
     * the tiles, then redraws the cached frames so tiles are not blank until new frames arrive.
     * surfaceChanged is reset last because getReuseObjectById reads it during this rebuild.
     */
    private void initViews(MemberInfo[] members) {
        Utils.debugFormat("BaseGroupVideoPreview initViews members:%d", members.length);

        videoRenderer.clear(false);
        if(background == null || surfaceChanged) {
            background = new GLSolidRectFrame(videoRenderer, surfaceWidth, surfaceHeight, new Rect(0,0, surfaceWidth, surfaceHeight), getColor());
        }
        background.addToRenderer(videoRenderer);

        initVideoObjets(members);
        showLastVideo(members);
        surfaceChanged = false;
    }

    /**
     * Overridable hook for the full-surface background color.
     */
    protected int getColor() {
        return context.getResources().getColor(R.color.group_video_background);
    }

    /**
     * For members with the camera open, the cached frame is drawn again if its soft reference
     * still holds one, and the self member also gets the last local frame from systemStatus, drawn
     * as its own. For members with the camera closed, the tile's blur rect is set to 0,0,1,1 and
     * an avatar load starts. render locks lastVoipImages again on this same thread, which Java
     * monitors allow.
     */
    void showLastVideo(MemberInfo[] members) {
        synchronized (lastVoipImages) {
            FuncList.from(members)
                    .iterate(m -> {
                        if (m.isCameraOpen()) {
                            SoftReference<VoipImage> ref = lastVoipImages.get(m.getId());
                            if (ref != null) {
                                VoipImage last = ref.get();
                                if (last != null) {
                                    Utils.debugFormat("BaseGroupVideoPreview showLastVideo %d", m.getId());
                                    render(last, false);
                                }
                            }
                            if (m.isSelf()) {
                                systemStatus.getLastFrame(new ObjectGetter() {
                                    @Override
                                    public void getter(Object object) {
                                        render((VoipImage) object, true);
                                    }
                                });
                            }
                        } else {
                            GroupVideoPreviewObject vo = getVideoObject(m.getId());
                            if (vo != null) {
                                vo.getVideoFrame().setBlurRect(0,0,1,1);
                                showMemberAvatar(vo);
                            }
                        }
                    });
        }
    }

    /**
     * Tiles from the previous array become reuse candidates. The new array holds min(count, 6)
     * slots, so eight members give six slots. For each rect i, member i's costume sets the scaled
     * rect, a matching old tile is reused or a new one is built, and the member's costume flag is
     * then applied.
     */
    private void initVideoObjets(MemberInfo[] members) {
        List<GroupVideoPreviewObject> oldVideoObjects = new ArrayList<>();
        oldVideoObjects.addAll(Arrays.asList(videoObjects));

        videoObjects = new GroupVideoPreviewObject[members.length <= 6 ? members.length : 6];

        Rect[] rects = getVideoRects(members);

        for (int i = 0;i < rects.length;i++) {
            MemberInfo mi = members[i];
            Utils.debugFormat("BaseGroupVideoPreview initView %d", mi.getId());

            Rect scaledRect = scaleRect(rects[i], getCostume(mi.getCostumeName()), rects.length);

            GroupVideoPreviewObject videoObject = tryFindReuseVideoObject(mi, rects[i], scaledRect, oldVideoObjects);
            if (videoObject != null) {
                videoObjects[i] = videoObject;
            } else {
                videoObjects[i] = newVideoObject(mi, rects[i], scaledRect);
            }
            enableCostume(videoObjects[i], mi.isCostumeEnabled());
        }
    }

    /**
     * Overridable hook that applies a member's costume flag to its tile.
     */
    protected void enableCostume(GroupVideoPreviewObject videoPreviewObject, boolean enableCostume) {
        videoPreviewObject.setCostumeEnabled(enableCostume);
    }

    /**
     * A tile is reused only when its id matches and its loaded project carries the member's
     * current costume name. Any running animator is ended and removed from the renderer, so two
     * animators never drive the same tile. A new animation then moves the tile to its new rects,
     * the tile is re-added after the renderer was cleared, and it takes the listed MemberInfo. Any
     * other case returns null, and the caller builds a new tile.
     */
    public GroupVideoPreviewObject tryFindReuseVideoObject(MemberInfo mi, Rect originRect, Rect scaledRect, List<GroupVideoPreviewObject> oldVideoObjects) {
        GroupVideoPreviewObject videoObject = getReuseObjectById(oldVideoObjects, mi.getId());

        if (videoObject != null
                && videoObject.getDbproject() != null
                && videoObject.getDbproject().getName().equals(mi.getCostumeName())) {
            Utils.debugFormat("BaseGroupVideoPreview reuse view %d", videoObject.getMemberInfo().getId());

            if(videoObject.getAnimator() != null){
                GLAnimator oldAnimator = videoObject.getAnimator();
                oldAnimator.onEnd();
                videoRenderer.removeAnimator(oldAnimator);
            }
            playVideoObjectRectChangeAnimator(videoObject, originRect, scaledRect);

            videoObject.addToRenderer(videoRenderer);
            videoObject.setMemberInfo(mi);
        }else{
            videoObject = null;
        }
        return videoObject;
    }

    /**
     * Moves each view to the top in list order, so the last view in the list ends up on top.
     */
    private void bringViewsToTop(List<GLBaseView> views) {
        for(int i = 0; i < views.size(); i++) {
            videoRenderer.bringViewToTop(views.get(i));
        }
    }

    /**
     * On a miss, an update check starts only once per name, guarded by listUpdatingCostumes, and
     * the fallback costume "zhi" is returned instead. The result can still be null if the fallback
     * is also missing.
     */
    private Costume getCostume(String costumeName) {
        Costume ret = costumHandler.getCostum(costumeName);
        if (ret == null) {
            if (!listUpdatingCostumes.contains(costumeName)) {
                listUpdatingCostumes.add(costumeName);
                costumeAction.checkCostumeUpdate(costumeName);
            }
            ret = costumHandler.getCostum("zhi");
        }
        return ret;
    }

    /**
     * The width factor is the costume's scaleWidth plus getScaleFactor(videoNumber). The rect
     * keeps its center and its top and bottom, then shifts by fractions of its size. Example: a
     * 400 by 600 rect at the origin with scaleWidth 1.5 and four videos (factor 0) spans -100 to
     * 500. An offsetX of 0.25 moves it by 100, to 0 to 600, and an offsetY of 0.5 moves it down by
     * 300.
     */
    public Rect scaleRect(Rect rect, Costume costume, int videoNumber) {
        float f = costume.getCostumeInfo().getScaleWidth() + getScaleFactor(videoNumber);
        int scaledWidth = (int) (rect.width() * f / 2);
        Rect tmp = new Rect(rect.centerX() - scaledWidth, rect.top, rect.centerX() + scaledWidth, rect.bottom);
        tmp.offset((int)(rect.width() * costume.getCostumeInfo().getOffsetX()), (int)(rect.height() * costume.getCostumeInfo().getOffsetY()));
        return tmp;
    }

    /**
     * Extra width factor by tile count: one tile gives -0.06, two give 0.3, three give 0.4, and
     * any other count gives 0.
     */
    private float getScaleFactor(int videoNumber) {
        float f = 0.f;
        switch (videoNumber) {
            case 1:
                f = -.06f;
                break;
            case 2:
                f = .3f;
                break;
            case 3:
                f = .4f;
                break;
        }
        return f;
    }


    /**
     * The animator is stored on the tile so a later reuse can end it. setVideoAnimatorRect treats
     * each value as a percentage, and onEnd snaps to 100 and detaches the animator.
     */
    public void playVideoObjectRectChangeAnimator(GroupVideoPreviewObject videoPreviewObject, Rect originRect, Rect scaledRect) {
        GLAnimator animator = GLAnimator.ofFloats(200,1, 0, 100);
        videoPreviewObject.setAnimator(animator);
        animator.setUpdateListener(new GLAnimator.AnimatorUpdateListener() {
            @Override
            public void onDuration(int repeat, float val) {
                setVideoAnimatorRect(videoPreviewObject, originRect, scaledRect, val);
            }

            @Override
            public void onEnd() {
                setVideoAnimatorRect(videoPreviewObject, originRect, scaledRect, 100f);
                videoPreviewObject.setAnimator(null);
            }
        });
        videoRenderer.addAnimator(animator);
    }

    /**
     * The start rects are read from the tile each time and overwritten at the end of each step.
     * Each update therefore interpolates from the previous step's rect, not the first one.
     * Example: a left edge from 0 to 100 reaches 50 at val 50, then 50 + 50 × 0.75, about 87, at
     * val 75. At val 100 it is exactly the end.
     */
    private void setVideoAnimatorRect(GroupVideoPreviewObject videoPreviewObject, Rect originRectEnd, Rect scaledRectEnd, float val) {
        Utils.debugFormat("setVideoAnimatorRect ");
        Rect originRectStart = videoPreviewObject.getOriginRect();
        Rect scaledRectStart = videoPreviewObject.getScaledRect();


        Rect animatorOriginRect = getAnimatorRect(originRectStart, originRectEnd, val);
        Rect animatorScaledRect = getAnimatorRect(scaledRectStart, scaledRectEnd, val);

        videoPreviewObject.setViewsBorderRect(animatorOriginRect, animatorScaledRect);
        videoPreviewObject.setOriginRect(animatorOriginRect);
        videoPreviewObject.setScaledRect(animatorScaledRect);
    }

    /**
     * Linear interpolation of each edge by val percent, with the result cast to int. Example: a
     * left edge of 10 moving to 110 at val 25 gives 10 + 100 × 25 / 100 = 35.
     */
    private Rect getAnimatorRect(Rect start, Rect end, float val){
        int left = (int) ((start.left * 1.0f )+ (end.left - start.left)*val/100);
        int top = (int) ((start.top * 1.0f) + (end.top - start.top)*val/100);

        int right = (int) ((start.right * 1.0f) + (end.right - start.right)*val/100);
        int bottom = (int) ((start.bottom * 1.0f) + (end.bottom - start.bottom)*val/100);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns nothing while the surface size changed. Otherwise the match is removed from the
     * candidate list, so a second member with the same id cannot take the same tile. Removing
     * inside the for-each is followed by an immediate return, so the loop never continues over the
     * changed list.
     */
    public GroupVideoPreviewObject getReuseObjectById(final List<GroupVideoPreviewObject> oldVideoObjects, final int id) {
        if (surfaceChanged) {
            return null;
        }
        for(GroupVideoPreviewObject gv : oldVideoObjects) {
            if (gv.getMemberInfo().getId() == id) {
                oldVideoObjects.remove(gv);
                return gv;
            }
        }
        return null;
    }

    /**
     * The tile gets a new MemberInfo holding only the id, self flag, costume name and costume
     * flag. The background, video frame and project are then created and added in that order.
     */
    public GroupVideoPreviewObject newVideoObject(MemberInfo mi, Rect originRect, Rect scaledRect) {
        GroupVideoPreviewObject videoObject = new GroupVideoPreviewObject();
        videoObject.setOriginRect(originRect);
        videoObject.setScaledRect(scaledRect);
        videoObject.setMemberInfo(new MemberInfo(mi.getId(), mi.isSelf(), mi.getCostumeName(), mi.isCostumeEnabled()));

        Utils.debugFormat("BaseGroupVideoPreview newVideoObject %s", mi.toString());

        loadBackground(videoObject);
        loadBigVideo(videoObject, originRect);
        loadProject(videoObject);

        return videoObject;
    }

    /**
     * A solid frame covering the tile's origin rect, in color 0.
     */
    protected void loadBackground(GroupVideoPreviewObject videoPreviewObject) {
        videoPreviewObject.setBackground(new GLSolidRectFrame(videoRenderer, surfaceWidth, surfaceHeight, videoPreviewObject.getOriginRect(), 0));
        videoPreviewObject.getBackground().addToRenderer(videoRenderer);
    }

    /**
     * The plain video frame is active only when the costume is off, because with a costume the
     * project's own video frame shows the feed.
     */
    protected void loadBigVideo(GroupVideoPreviewObject videoObject, Rect rect){
        videoObject.setVideoFrame(new YUVVideoDisplayItemImp(videoRenderer, surfaceWidth, surfaceHeight, rect, 0));
        videoObject.getVideoFrame().setActive(!videoObject.getMemberInfo().isCostumeEnabled());
        videoObject.getVideoFrame().addToRenderer(videoRenderer);
    }

    /**
     * Clears the pending mark and requests a rebuild, so the next rebuild looks the costume up
     * again.
     */
    public void costumeUpdateSuccess(String name, boolean loadFromNet) {
        Utils.debug("BaseGroupVideoPreview costumeUpdateSuccess");
        listUpdatingCostumes.remove(name);
        invalidate = true;
    }

    /**
     * Removing the name lets the next failed lookup start another update check.
     */
    public void costumeUpdateFail(String name) {
        listUpdatingCostumes.remove(name);
    }

    /**
     * On success the project is sized to the scaled rect, set to show video, marked finished, and
     * its costume flag is synced with the listed member. If the factory returns null, the plain
     * video frame is activated and the costume is turned off, so the tile still shows the feed.
     */
    private void loadProject(final GroupVideoPreviewObject videoObject) {
        final MemberInfo mi = videoObject.getMemberInfo();
        Utils.debugFormat("BaseGroupVideoPreview loadProject %d,costume:%s", mi.getId(), mi.getCostumeName());
        Costume costume = getCostume(mi.getCostumeName());
        if (costume != null) Utils.debugFormat("BaseGroupVideoPreview loadProject costume %s", costume.getName());
        DBProjectDisplayItemImp dbProject = dbProjectFactory.createProjectDisplayItem(costume, videoObject.getScaledRect(), false, videoRenderer);

        if (dbProject != null) {
            videoObject.setDbproject(dbProject);
            Utils.debugFormat("BaseGroupVideoPreview loadProject Success %d", mi.getId());
            videoObject.getDbproject().setBorderRect(videoObject.getScaledRect());
            videoObject.setProjectFinished(true);
            videoObject.getDbproject().setShowVideo(true);

            videoObjectProjectFinished(videoObject);
        } else {
            Utils.debugFormat("BaseGroupVideoPreview loadProject Fail %d", mi.getId());
            videoObject.getVideoFrame().setActive(true);
            videoObject.setCostumeEnabled(false);
        }
    }

    /**
     * The flag comes from the shared members list rather than the tile's own copy; if the member
     * is no longer listed, the tile is left as it is.
     */
    private void videoObjectProjectFinished(GroupVideoPreviewObject videoObject){
        MemberInfo memberInfo = getMemberInfo(videoObject.getMemberInfo().getId());
        if(memberInfo != null){
            videoObject.setCostumeEnabled(memberInfo.isCostumeEnabled());
        }
    }

    /**
     * 获取显示区域的排布位置数组
     */
    public Rect[] getVideoRects(MemberInfo[] members) {
        // Rect i is the tile for members[i]. initVideoObjets indexes both members and the
        // min(count, 6)-sized tile array with i, so the array may hold at most that many rects.
        return  null;
    }


    @Override
    public void groupCallFinish() {
        members.clear();
        // Cancels pending showMemberAvatar jobs, interrupting any that are already running.
        BackgroundExecutor.cancelAll(LOAD_AVATAR_ID, true);
    }

    /**
     * Limits the render log line to about one per second.
     */
    private long lastLogRender = System.currentTimeMillis();

    @Override
    public void render(VoipImage out, boolean mine) {
        if (out != null) {
            if (utils.getCurrentTime() - lastLogRender > 1000) {
                Utils.debugFormat("GroupVideoRender %d,%s", out.userId, mine);
                lastLogRender = utils.getCurrentTime();
            }

            if (!mine) {//不是本地推流，保存为该成员的最后一帧
                // Decoded frames tagged with the own id are dropped before caching or drawing.
                if (myInnnerId == out.userId) {//收到本端小视频数据，直接返回
                    return;
                }
                synchronized (lastVoipImages) {
                    SoftReference<VoipImage> ref = lastVoipImages.get(out.userId);
                    VoipImage last;
                    // The first frame from a user gets a separate frame from
                    // systemStatus.newNullFrame, held by a soft reference and filled by copyFrame.
                    // If the reference has since been cleared, this frame is not cached.
                    if (ref == null) {
                        last = systemStatus.newNullFrame();
                        lastVoipImages.put(out.userId, new SoftReference<>(last));
                    } else {
                        last = ref.get();
                    }
                    if (last != null) {
                        systemStatus.copyFrame(out, last);
                    }
                }
            }

            GroupVideoPreviewObject[] s = videoObjects;
            if (s != null) {
                GroupVideoPreviewObject videoObject = null;

                // The first tile with the frame's user id receives the frame.
                for(GroupVideoPreviewObject gv : s) {
                    if(gv != null && gv.getMemberInfo() != null
                            && gv.getMemberInfo().getId() == out.userId) {
                        videoObject = gv;
                        break;
                    }
                }

                if (videoObject != null) {
                    // When a member switches from the front camera to a back one, memberUpdate
                    // turns that member's costume off, which requests a rebuild if the costume was
                    // on.
                    if (!out.isFrontCamera && videoObject.isLastFrameIsFront()) {
                        memberUpdate(videoObject.getMemberInfo().getId(), false, videoObject.getMemberInfo().getCostumeName(), false);
                    }
                    // The same zero rect that memberCameraStateChanged sets for an open camera.
                    // The last render argument is 0 for the front camera and 1 for a back one; the
                    // project's frame gets the same mapping, written the other way round.
                    videoObject.getVideoFrame().setBlurRect(0,0,0,0);
                    videoObject.getVideoFrame().render(out, mine, out.rotation, out.isFrontCamera? 0 : 1);
                    // The project's video frame gets the feed only once the project has loaded and
                    // is active.
                    if (videoObject.isProjectFinished()
                            && videoObject.getDbproject() != null
                            && videoObject.getDbproject().getVideoFrame() != null
                            && videoObject.getDbproject().isActive()) {
                        videoObject
                                .getDbproject()
                                .getVideoFrame()
                                .render(out, mine, out.rotation, !out.isFrontCamera ? 1 : 0);
                    }
                    videoObject.setLastFrameIsFront(out.isFrontCamera);
                }
            }
        }
    }

    /**
     * A linear search under the members lock. It returns the listed instance itself, which
     * memberUpdate and memberCameraStateChanged change in place.
     */
    @Override
    public MemberInfo getMemberInfo(int id) {
        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                MemberInfo memberInfo = members.get(i);
                if (memberInfo.getId() == id) {
                    return memberInfo;
                }
            }
            return null;
        }
    }

    /**
     * Reads a copied reference to the tile array without locking and returns the first tile with
     * the id, or null.
     */
    private GroupVideoPreviewObject getVideoObject(int userId) {
        GroupVideoPreviewObject[]s = videoObjects;
        if(s!=null){
            for(GroupVideoPreviewObject gv : s) {
                if(gv != null && gv.getMemberInfo() != null
                        && gv.getMemberInfo().getId() == userId) {
                    return gv;
                }
            }
        }
        return null;
    }

    /**
     * Updates both the tile's copy and the listed member, so the next rebuild's showLastVideo
     * takes the matching branch. No rebuild is requested. Closing the camera blurs the whole tile
     * and starts an avatar load.
     */
    @Override
    public void memberCameraStateChanged(int id, boolean cameraOpen) {
        GroupVideoPreviewObject videoObject = getVideoObject(id);
        if(videoObject != null) {
            videoObject.getMemberInfo().setCameraOpen(cameraOpen);
            MemberInfo listed = getMemberInfo(id);
            if (listed != null) {
                listed.setCameraOpen(cameraOpen);
            }

            if(videoObject.getDbproject() != null) {
                videoObject.getDbproject().setShowVideo(cameraOpen);
            }

            if(videoObject.getVideoFrame() != null) {
                if(cameraOpen) {
                    videoObject.getVideoFrame().setBlurRect(0, 0, 0, 0);
                } else {
                    videoObject.getVideoFrame().setBlurRect(0, 0, 1, 1);
                    showMemberAvatar(videoObject);
                }
            }
        }
    }

    /**
     * Runs on the AndroidAnnotations background executor under LOAD_AVATAR_ID. It looks up the
     * contact in the database, then queueEvent hands the avatar drawing to the GLSurfaceView's
     * rendering thread. Nothing is drawn when the contact or its inner contact is null.
     */
    @Background(id = LOAD_AVATAR_ID)
    void showMemberAvatar(final GroupVideoPreviewObject videoObject){
        final DuduGroupContact contact= dbHandler.getGroupContactByInnerId(callService.getCallingGroupId(), videoObject.getMemberInfo().getId());
        if(contact!=null && contact.getContact() != null){
            glsPreview.queueEvent(new Runnable() {
                @Override
                public void run() {
                    previewHelper.showBlurAvatar(videoObject.getVideoFrame(), contact.getContact().getAvatarUrl());
                }
            });
        }
    }

    /**
     * Always returns false and changes nothing, so addOneActor has no effect here.
     */
    @Override
    public boolean memberJoin(int id, boolean self, String costumeName, boolean costumeEnable, String uid) {
        return false;
    }

    /**
     * Compares both lists as sets using contains, so order and duplicates are ignored. It runs
     * inside refreshAllMembers's lock.
     */
    private boolean memberEquals(List<MemberInfo> newMembers){
        for (MemberInfo member : newMembers) {
            if(!members.contains(member))
                return false;
        }

        for (MemberInfo member : members) {
            if(!newMembers.contains(member))
                return false;
        }
        return true;
    }

    /**
     * Example: old [1,2] and new [2,3]. Member 1 is dropped, 2 keeps its old object and that
     * object's flags, and 2 is removed from the caller's list, leaving [3] to append. The result
     * is [2,3], then sorted with self first. An empty or null list clears all members. An equal
     * list returns early without a rebuild.
     */
    @Override
    public void refreshAllMembers(final List<MemberInfo> allMembers) {
        synchronized (members) {

            if(memberEquals(allMembers))
                return;

            if (allMembers != null && !allMembers.isEmpty()) {
                Iterator<MemberInfo> iterOld = members.iterator();
                while (iterOld.hasNext()) {
                    MemberInfo memberOld = iterOld.next();
                    boolean memberFound = false;
                    Iterator<MemberInfo> iterNew = allMembers.iterator();
                    while (iterNew.hasNext()) {
                        MemberInfo memberNew = iterNew.next();
                        if (memberOld.getId() == memberNew.getId()) {
                            iterNew.remove();
                            memberFound = true;
                            break;
                        }
                    }
                    if (!memberFound)
                        iterOld.remove();
                }
                members.addAll(allMembers);
                findMyInnnerId(members);
                membersOrder(members);
                invalidate = true;
            } else {
                members.clear();
                invalidate = true;
            }

        }
    }

    /**
     * The last self member found wins; if there is none, the previous id is kept.
     */
    private void findMyInnnerId(List<MemberInfo> members){
        Iterator<MemberInfo> members_iter = members.iterator();
        while (members_iter.hasNext()) {
            MemberInfo memberInfo = members_iter.next();
            if(memberInfo.isSelf()){
                myInnnerId = memberInfo.getId();
            }
        }
    }

    /**
     * Collections.sort is stable, so only the self member moves to the front; for example [3, self
     * 1, 2] becomes [1,3,2].
     */
    public void membersOrder(List<MemberInfo> list) {
            Collections.sort(list, new Comparator<MemberInfo> () {
        @Override
        public int compare(MemberInfo lhs, MemberInfo rhs) {
            if(lhs.isSelf())
                return -1;
            if(rhs.isSelf())
                return 1;
            return 0;
        }
        });
    }


    /**
     * Ids not in the list are ignored. Only a real costume change edits the listed member and
     * requests a rebuild; since reuse needs a matching project name, a new costume builds a new
     * tile.
     */
    @Override
    public void memberUpdate(int id, boolean self, String costumeName, boolean costumeEnable) {
        MemberInfo memberInfo = getMemberInfo(id);
        if(memberInfo == null) {
            return;
        }
        if(memberInfo.isCostumeChanged(costumeName, costumeEnable)) {
            Utils.debugFormat("BaseGroupVideoPreview memberUpdate id:%d,costume:%s,costumeEnable:%s", id, costumeName, costumeEnable);
            memberInfo.setCostumeName(costumeName);
            memberInfo.setCostumeEnabled(costumeEnable);
            invalidate = true;
        }
    }

    /**
     * The member's cached frame is dropped first. Returns true and requests a rebuild only when
     * the id was in the list.
     */
    @Override
    public boolean memberLeave(int id) {
        Utils.debugFormat("BaseGroupVideoPreview member leave %d",id);
        synchronized (lastVoipImages) {
            lastVoipImages.remove(id);
        }
        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                MemberInfo mi = members.get(i);
                if (mi.getId() == id) {
                    members.remove(i);
                    invalidate = true;
                    Utils.debugFormat("BaseGroupVideoPreview member leave size %d",members.size());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when there were members to clear.
     */
    @Override
    public boolean allMembersLeave() {
        Utils.debugFormat("BaseGroupVideoPreview all members leave ");
        synchronized (members) {
            if(members.size() > 0) {
                members.clear();
                invalidate = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentActorCount() {
        // members is final and set at construction, so this is its current size.
        return members != null ? members.size() : 0;
    }

    @Override
    public void setPadding(int paddingHorizontal, int paddingVertical) {
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
    }

    /**
     * Delegates to memberLeave using only the id.
     */
    @Override
    public void removeOneActor(MemberInfo memberInfo) {
        memberLeave(memberInfo.getId());
    }

    @Override
    public void addOneActor(MemberInfo memberInfo) {
        // Delegates to memberJoin, which has no effect here.
        memberJoin(memberInfo.getId(), memberInfo.isSelf(), memberInfo.getCostumeName(), memberInfo.isCostumeEnabled(), memberInfo.getUid());
    }

    @Override
    public void addOneWatcher(DuduGroupContact duduGroupContact) {

    }

    @Override
    public void removeOneWatcher(DuduGroupContact duduGroupContact) {

    }

    @Override
    public void showAvatar(GLYUVVideoFrame frame, VoipImage image) {
        // Draws the image as a remote frame with rotation 0 and the same last argument that render
        // uses for a front camera.
        frame.render(image, false, 0, 0);
    }

}
