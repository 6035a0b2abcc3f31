package me.torrenor.mobilecg.activity.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.Locale;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SceneActions;
import me.torrenor.mobilecg.actions.interfaces.ISceneActions;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IOpenGLView;
import me.torrenor.mobilecg.adapter.viewholder.SlideImageHolder;
import me.torrenor.mobilecg.adapter.viewholder.SlideImageHolder_;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.MessageHandler;
import me.torrenor.mobilecg.handler.PaintHandler;
import me.torrenor.mobilecg.handler.SlideSceneHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.IPaintHandler;
import me.torrenor.mobilecg.handler.interfaces.ISlideSceneHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IUnsentMessageCacheManager;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.views.CustomViewPager;
import me.torrenor.mobilecg.views.painter.PenView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A presentation (slides) shared in a call: the pictures one per page in a pager with the page
 * number, a pen to draw on the current page (colour, undo, close), more pictures added by the
 * presenter, chat messages flying over the slides, and the call's video in a corner.
 */
@EViewGroup
public class BaseChatPresentationView<CHAT_ENTITY extends BaseContact> extends RelativeLayout {

    /**
     * Request code of the picker for more slides; its result goes to onAddMoreImagesResult.
     */
    public static final int REQUEST_ADD_MORE_IMAGES = 508;
    private static final long DANMAKU_DURATION = 6000;

    @App
    MainApp app;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(UtilsImpl.class)
    IUtils utils;
    @Bean(PaintHandler.class)
    IPaintHandler paintHandler;
    @Bean(SceneActions.class)
    ISceneActions sceneActions;
    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(SlideSceneHandler.class)
    ISlideSceneHandler slideSceneHandler;
    @Bean(UnsentMessageCacheManager.class)
    IUnsentMessageCacheManager unsentMessageCacheManager;
    @Bean(GroupVideoContactsHandler.class)
    IGroupVideoContactsHandler groupVideoContactsHandler;
    @Bean(MessageHandler.class)
    IMessage messageHandler;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @ContextEvent
    ILiveActivity liveActivity;

    @ViewById(R.id.btn_show_keyboard)
    TextView btnShowKeyBoard;
    @ViewById(R.id.btn_paint_back)
    TextView btnPaintBack;
    @ViewById(R.id.txt_watcher_count)
    TextView txtWatcherCount;
    @ViewById(R.id.pager_img)
    CustomViewPager viewPager;
    @ViewById(R.id.btn_pen_revoke)
    TextView btnPenRevoke;
    @ViewById(R.id.btn_pen_color)
    TextView btnPenColor;
    @ViewById(R.id.btn_more_items)
    TextView btnMoreItem;
    @ViewById(R.id.root_layout)
    RelativeLayout rootLayout;
    @ViewById(R.id.txt_page_info)
    TextView txtPageInfo;
    @ViewById(R.id.linear_counts)
    LinearLayout linearCounts;
    @ViewById(R.id.btn_paint_close)
    TextView btnPaintClose;
    @ViewById(R.id.id_presentation_video_container)
    ViewGroup videoContainer;
    @ViewById(R.id.view_group_video_request)
    GroupVideoRequestView groupVideoRequestView;
    @ViewById(R.id.btn_add_more)
    TextView btnAddMore;

    protected CHAT_ENTITY chatEntity;
    protected boolean isStartByMe;
    private boolean isPaintMode = false;
    private int penColorIndex = 0;
    private final SlidePagerAdapter pagerAdapter = new SlidePagerAdapter();
    private IOpenGLView videoPreview;
    private GLSurfaceView surfaceView;
    private GLBaseRenderer renderer;

    public BaseChatPresentationView(Context context) {
        super(context);
    }

    public BaseChatPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChatPresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the presentation of the chat with chatEntity; isStartByMe is true for the presenter,
     * who may turn the pages and add pictures.
     */
    public void init(CHAT_ENTITY chatEntity, boolean isStartByMe) {
        this.chatEntity = chatEntity;
        this.isStartByMe = isStartByMe;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageIndexInfo();
                loadOtherPagerInBackground(position);
                onPageChanged(position);
            }
        });
        if (btnAddMore != null) btnAddMore.setVisibility(isStartByMe ? View.VISIBLE : View.GONE);
        showPaintButtons(false);
        loadImage();
    }

    protected boolean isGroupChat() {
        return chatEntity != null && chatEntity.isGroup();
    }

    /**
     * The presenter's page turns go to the other side.
     */
    protected void onPageChanged(int page) {
        if (isStartByMe) {
            broadcastPage(page);
        }
    }

    private void broadcastPage(int page) {
        SlideSceneResource resource = slideSceneHandler.getOneResourceByPage(page);
        // A page is announced once its picture is uploaded and has a URL.
        if (resource != null && resource.getUrl() != null && chatEntity != null) {
            int total = slideSceneHandler.getResourcesSize();
            broadcastSceneUrlInfo(resource, page, total);
        }
    }

    /**
     * Tells the other side of the chat that the presenter shows page of total; subclasses know
     * whom to tell.
     */
    protected void broadcastSceneUrlInfo(SlideSceneResource resource, int page, int total) {
    }

    /**
     * The presenter's current page again, for the subclasses' repeating send (every 2 s, so a side
     * that missed a turn catches up); false once the video is gone, so the repeating stops.
     */
    protected boolean broadcastCurrentPage() {
        if (isStartByMe && surfaceView != null) {
            broadcastPage(getCurrentPage());
            return true;
        }
        return false;
    }

    /**
     * Puts the call's video, drawn by videoPreview, on a GL surface of its own in the video corner.
     */
    protected void showVideo(IOpenGLView videoPreview) {
        if (videoContainer == null || surfaceView != null) {
            return;
        }
        this.videoPreview = videoPreview;
        surfaceView = new GLSurfaceView(getContext());
        renderer = BasePreviewContainerView.createRenderer(surfaceView, true);
        videoPreview.showPreview(videoContainer, renderer, surfaceView);
    }

    /**
     * Stops the video when the presentation closes.
     */
    public void exit() {
        if (surfaceView != null) {
            videoPreview.end();
            videoContainer.removeView(surfaceView);
            renderer.stop();
            surfaceView = null;
            renderer = null;
        }
    }

    protected int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Shows the pages known so far, on the current page.
     */
    @Background
    void loadImage() {
        SlideSceneResource current = slideSceneHandler.getCurrentPageSlidImage();
        if (current == null) {
            current = slideSceneHandler.getOneResourceByPage(0);
        }
        if (current != null) {
            showImage(current);
        }
    }

    /**
     * Turns to the page of resource, adding pages the pager does not have yet.
     */
    @UiThread
    void showImage(SlideSceneResource slideSceneResource) {
        pagerAdapter.notifyDataSetChanged();
        if (slideSceneResource != null && slideSceneResource.getPageNumber() < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(slideSceneResource.getPageNumber(), true);
        }
        setPageIndexInfo();
    }

    /**
     * "3/10" for the third of ten pages.
     */
    @UiThread
    void setPageIndexInfo() {
        if (txtPageInfo != null) {
            int total = slideSceneHandler.getResourcesSize();
            txtPageInfo.setText(String.format(Locale.US, "%d/%d", total == 0 ? 0 : getCurrentPage() + 1, total));
        }
    }

    /**
     * The number of members watching the group call.
     */
    @UiThread
    void updateGroupWatcherCounts() {
        if (txtWatcherCount == null || linearCounts == null) {
            return;
        }
        String callId = chatEntity == null ? null : chatEntity.getBaseId();
        int watchers = callId == null ? 0 : groupVideoContactsHandler.getAllWatchers(callId).size();
        linearCounts.setVisibility(isGroupChat() ? View.VISIBLE : View.GONE);
        txtWatcherCount.setText(String.valueOf(watchers));
    }

    /**
     * Puts the images next to page into the image cache, so turning to them is quick.
     */
    @Background
    void loadOtherPagerInBackground(int page) {
        for (int p = page - 1; p <= page + 1; p += 2) {
            SlideSceneResource resource = slideSceneHandler.getOneResourceByPage(p);
            if (resource == null) continue;
            Uri uri = !TextUtils.isEmpty(resource.getPath()) && new File(resource.getPath()).exists()
                    ? Uri.fromFile(new File(resource.getPath()))
                    : (TextUtils.isEmpty(resource.getUrl()) ? null : Uri.parse(resource.getUrl()));
            if (uri != null) {
                Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), null);
            }
        }
    }

    /**
     * Flies a chat message from right to left over the slides.
     */
    @Background(serial = "asyncAddOneDanmakuMsg")
    void asyncAddOneDanmakuMsg(DuduMessage message) {
        if (message == null || TextUtils.isEmpty(message.getMsgRaw()) || !"text".equals(message.getMsgType())) {
            return;
        }
        final String text = message.getMsgRaw();
        post(() -> {
            if (rootLayout == null) return;
            TextView danmaku = new TextView(getContext());
            danmaku.setTextColor(Color.WHITE);
            danmaku.setShadowLayer(5, 3, 3, Color.BLACK);
            danmaku.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            danmaku.setSingleLine(true);
            danmaku.setText(faceUtils.getFaceTextImage(text, danmaku));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Lanes in the upper half, picked by the message's text.
            lp.topMargin = Math.abs(text.hashCode() % 5) * (int) (danmaku.getTextSize() * 1.5f);
            rootLayout.addView(danmaku, lp);
            ObjectAnimator animator = ObjectAnimator.ofFloat(danmaku, View.TRANSLATION_X, rootLayout.getWidth(), -rootLayout.getWidth());
            animator.setDuration(DANMAKU_DURATION);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    rootLayout.removeView(danmaku);
                }
            });
            animator.start();
        });
    }

    private SlideImageHolder getCurrentHolder() {
        return (SlideImageHolder) viewPager.findViewWithTag(getCurrentPage());
    }

    private void showPaintButtons(boolean paint) {
        isPaintMode = paint;
        if (btnPenColor != null) btnPenColor.setVisibility(paint ? View.VISIBLE : View.GONE);
        if (btnPenRevoke != null) btnPenRevoke.setVisibility(paint ? View.VISIBLE : View.GONE);
        if (btnPaintClose != null) btnPaintClose.setVisibility(paint ? View.VISIBLE : View.GONE);
        if (btnMoreItem != null) btnMoreItem.setVisibility(paint ? View.GONE : View.VISIBLE);
        // While drawing, the pages stay put.
        viewPager.setOnTouchListener(paint ? (v, event) -> true : null);
        SlideImageHolder holder = getCurrentHolder();
        if (holder != null) {
            holder.setDrawEnable(paint);
        }
    }

    /**
     * The pen button: drawing on the current page starts.
     */
    void btnMoreItemsClick() {
        showPaintButtons(true);
    }

    void btnPaintCloseClick() {
        showPaintButtons(false);
    }

    void btnPaintBackClick() {
        if (isPaintMode) {
            showPaintButtons(false);
        } else {
            liveActivity.back2live();
        }
    }

    void btnPenRevokeClick() {
        SlideImageHolder holder = getCurrentHolder();
        if (holder != null) {
            holder.revokeOneStep();
        }
    }

    /**
     * Steps through the pen colours of R.array.paint_colors.
     */
    void btnPenColorClick() {
        int[] colors = getResources().getIntArray(R.array.paint_colors);
        if (colors.length == 0) return;
        penColorIndex = (penColorIndex + 1) % colors.length;
        btnPenColor.setTextColor(colors[penColorIndex]);
        SlideImageHolder holder = getCurrentHolder();
        if (holder != null) {
            PenView penView = (PenView) holder.findViewById(R.id.pen_view);
            if (penView != null) {
                penView.setPenColor(colors[penColorIndex]);
            }
        }
    }

    /**
     * The presenter picks more pictures to append as pages.
     */
    void btnAddMoreClick() {
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI");
        intent.putExtra("need_camera", false);
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_ADD_MORE_IMAGES);
    }

    public void onAddMoreImagesResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String[] paths = data.getStringArrayExtra("all_path");
            if (paths != null && paths.length > 0) {
                slideSceneHandler.addMoreSlideImages(paths);
                showImage(slideSceneHandler.getCurrentPageSlidImage());
            }
        }
    }

    /**
     * The keyboard button switches to the chat editor to type a message.
     */
    void showKeyBoard() {
        liveActivity.editorSwitch2Chat();
    }

    /**
     * One page per slide; each page is a SlideImageHolder tagged with its page number.
     */
    private class SlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slideSceneHandler.getResourcesSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SlideImageHolder holder = SlideImageHolder_.build(getContext());
            holder.setTag(position);
            container.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.bind(position, isStartByMe, isGroupChat());
            holder.setDrawEnable(isPaintMode && position == getCurrentPage());
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
