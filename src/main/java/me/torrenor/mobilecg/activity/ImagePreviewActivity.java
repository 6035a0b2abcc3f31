/*
 * Shows one or more images full screen in a ViewPager. The preview_type extra picks the source: a
 * single URL, a ';'-separated list, or every image message of a conversation read from the
 * database on a background thread. afterViews builds the previewImages list, and initPagerInUI
 * hands it to PreviewImagePagerAdapter. Each page gets a PreviewImageHolder that loads a thumbnail
 * and the full image and, on success, records that page's disk-cached file in imageFileArray. The
 * popup menu's forward, share and save actions act on pNow, the selected page, while taps toggle
 * the title and bottom bars and EventBus call events can close the screen.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.Scheme;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.events.CallCloseEvent;
import me.torrenor.mobilecg.events.CallSceneInfo;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.IconFontHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IIconFont;
import me.torrenor.mobilecg.listener.OnPageChangeListenerAdapter;
import me.torrenor.mobilecg.listener.OnPhotoTapListener;
import me.torrenor.mobilecg.model.PreviewImage;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.ImageStateCallback;
import me.torrenor.mobilecg.views.ProgressWheel;
import me.torrenor.mobilecg.views.ScaleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inputs arrive as intent extras and views and helpers are injected through AndroidAnnotations;
 * view work starts in afterViews, once the injected views are bound, rather than in onCreate.
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_image_preview)
public class ImagePreviewActivity extends BaseActivity {

    /**
     * Either one path or URL, or several joined with ';' for the DEMO and LOCAL types; for TALK it
     * is only checked for emptiness, since the images come from the database.
     */
    @Extra("pic_url")
    String imgUrls;
    /**
     * image_h and image_w are the size the image had where it was opened from; animOut divides
     * them by the screen size to get the scale it shrinks back to.
     */
    @Extra("image_h")
    int image_h;
    @Extra("image_w")
    int image_w;
    @Extra("action_text")
    String actionText;
    /**
     * Conversation id: selects which messages getConversationImages loads and becomes the
     * conversation id of forwarded messages.
     */
    @Extra("from")
    String from;
    /**
     * Uuid of the tapped message; getConversationImages opens the pager at the image carrying this
     * uuid.
     */
    @Extra("msg_uuid")
    String msg_uuid;
    /**
     * Decides how afterViews builds the image list and how taps and the right-hand button behave;
     * defaults to SINGLE.
     */
    @Extra("preview_type")
    PreviewType type = PreviewType.SINGLE;
    /**
     * Only view_xy[1] is read, as the vertical pivot of the closing animation in animOut.
     */
    @Extra("view_xy")
    int[] view_xy = new int[2];
    /**
     * Starts as the requested page and is then kept equal to the selected page by the pager
     * listener; share, save and forward all use it.
     */
    @Extra("position")
    int pNow = 0;

    /**
     * Compared with the hangup event's room id when a group preview decides whether to close.
     */
    @Extra("room_id")
    String roomId;
    @Extra("is_group")
    boolean isGroup;
    /**
     * Only when this is set does a call hangup close the screen; see onReceiveCallHangup.
     */
    @Extra("need_selected_preview")
    boolean needSelectedPreview;

    @App
    MainApp app;
    @ViewById(R.id.pager_img)
    ViewPager pagerImg;
    @ViewById(R.id.txt_icon_menu)
    TextView txtIconMenu;
    @ViewById(R.id.relative_title)
    RelativeLayout relativeTitle;
    @ViewById(R.id.relative_bottom)
    RelativeLayout relativeBottom;
    @ViewById(R.id.relative_btn_all)
    RelativeLayout relativeBtnAll;
    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(IconFontHandler.class)
    IIconFont iconFontHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;
    @Bean(SDCard.class)
    ISDCard sdcard;
    @Bean
    IMService imService;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    PreviewImagePagerAdapter adapter;

    /**
     * Built once by afterViews, or by getConversationImages on a background thread, and then held
     * by the adapter as the same list object.
     */
    private List<PreviewImage> previewImages;
    private LayoutInflater layoutInflater;
    /**
     * Maps page index to the disk-cached file of that page's full image, filled in
     * PreviewImageHolder.onSuccess; a page with no entry cannot be shared.
     */
    SparseArray<File> imageFileArray = new SparseArray<>();

    private PopupWindow popWindowMenu;
    private View popView;    //通过菜单lay生成的View
    /**
     * True while the title and bottom bars are hidden; it starts true because afterViews hides the
     * title, so the first tap shows the bars.
     */
    private boolean isFullScreen = true;
    /**
     * Set for the 300 ms of a bar animation; showPopupWindowMenu does nothing while it is true.
     */
    private boolean isAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods below receive call events; onDestroy undoes it.
        eventSender.register(this);
        // Sets the entry transition; the overridden finish() sets the matching exit pair.
        overridePendingTransition(R.anim.win_zoom_out, R.anim.fade_out_300);
    }

    @Click(R.id.btn_action_back)
    void btnActionBackClick() {
        handleBackPress();
    }

    @Click(R.id.txt_icon_menu)
    void titleRightClick() {
        // For local images the right-hand button acts as the send button, so it returns RESULT_OK
        // to the caller instead of opening the menu.
        if (type == PreviewType.LOCAL) {
            setResult(RESULT_OK);
            finish();
        } else {
            showPopupWindowMenu();
        }
    }

    @Click(R.id.relative_btn_all)
    void btnAllImageClick() {
        Intent intent = new Intent(context, ImageAllActivity_.class);
        // Passes the paths in the same ';'-joined form that getDemoImages parses.
        intent.putExtra("pic_url", getAllImageStrings());
        // The result comes back through ReqCode.IMAGE_EDIT and moves the pager to the chosen
        // position.
        animUtils.openActivity(intent, ReqCode.IMAGE_EDIT);
    }

    @Override
    protected boolean needCamera() {
        return false;
    }

    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();

        // Closes at once when Utils.isNull rejects imgUrls or it holds nothing but ';' once spaces
        // are dropped, e.g. ' ; '.
        if (Utils.isNull(imgUrls) || imgUrls.replace(" ", "").equals(";")) {
            finish();
            return;
        }
        // Checked before any view setup, so nothing starts loading when storage is missing.
        if (!sdcard.isSdcardAvaliable()) {
            app.toast(R.string.need_sdcard);
            finish();
            return;
        }

        layoutInflater = LayoutInflater.from(context);
        // The title bar starts hidden, matching isFullScreen = true; LOCAL shows it again in
        // initPreviewLocal.
        relativeTitle.setVisibility(View.GONE);

        boolean isLocal = type == PreviewType.LOCAL;
        // LOCAL shows a text label in the default typeface, actionText or the default send string;
        // other types show a glyph from the icon font.
        txtIconMenu.setTypeface(isLocal ? Typeface.DEFAULT : iconFontHandler.getIconFont());
        String s = Utils.isNull(actionText) ? getString(R.string.image_title_send) : actionText;

        //本地图片的话，按钮文本显示"发送"
        txtIconMenu.setText(isLocal ? s : getString(R.string.font_img_setting));

        // The all-images button stays disabled until the first full image loads in
        // PreviewImageHolder.onSuccess.
        enableButtons(false);

        // Each case fills previewImages before the pager is set up. TALK does both inside
        // getConversationImages, because its database read runs in the background and
        // initPagerInUI must wait for it.
        switch (type) {
            case SINGLE:
            case AVATAR:
                getSingleImage(imgUrls);
                initPagerInUI();
                break;
            case TALK:
                getConversationImages();
                break;
            case DEMO:
                getDemoImages(imgUrls);
                initPagerInUI();
                break;
            case LOCAL:
                // LOCAL parses the same ';'-joined list as DEMO, then swaps the bottom bar for the
                // visible title bar.
                getDemoImages(imgUrls);
                initPagerInUI();
                initPreviewLocal();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCallHangup(CallCloseEvent callCloseEvent) {
        // Closes only for a preview opened with needSelectedPreview; in a group the event's room
        // id must equal roomId, while a one-to-one preview closes on any hangup.
        if (needSelectedPreview) {
            if (isGroup) {
                if (isSameRoomId(callCloseEvent.getRoomId(), roomId)) {
                    finish();
                } else {
                    Utils.debug("RoomId is not match");
                }
            } else {
                finish();
            }
        }
    }

    private boolean isSameRoomId(String roomIdA, String roomIdB) {
        // A null first id never matches, even when the second id is null too.
        return (roomIdA != null) ? roomIdA.equals(roomIdB) : false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventSender.unregister(this);
    }

    private void initPreviewLocal() {
        relativeTitle.setVisibility(View.VISIBLE);
        relativeBottom.setVisibility(View.GONE);
    }

    private void showPopupWindowMenu() {
        // Ignored while the bars are animating; the popup is built once and then reused.
        if (!isAnimating) {
            if (popWindowMenu == null) {
                initPopWindowMenu();
            }

            // x = |screenWidth − w| puts the popup against the right edge, e.g. 1080 − 400 = 680.
            // From KitKat on the title height alone is the y offset; below KitKat the visible
            // display frame's top offset is added.
            int w = getResources().getDimensionPixelSize(R.dimen.img_popup_menu_w);

            int y;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                y = relativeTitle.getHeight();
            } else {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                y = relativeTitle.getHeight() + frame.top;
            }
            popWindowMenu.showAtLocation(popView, Gravity.NO_GRAVITY, Math.abs(configHandler.getScreenWidth() - w), y);
            // The menu button stays disabled while the popup is open; the dismiss listener set in
            // initPopWindowMenu enables it again.
            txtIconMenu.setEnabled(false);
            delayToHideMenu();
        }
    }

    @UiThread(delay = 400)
    void delayToHideMenu() {
        // Runs on the UI thread 400 ms after the popup is shown and dismisses it if at that moment
        // the bars are animating or hidden.
        if (isAnimating || isFullScreen) {
            popWindowMenu.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePPTMessage(CallSceneInfo callSceneInfo) {
        // Only command type 1 closes the screen; other commands are ignored.
        if (callSceneInfo.getCommandType() == 1) {
            finish();
        }
    }

    @SuppressLint("InflateParams")
    private void initPopWindowMenu() {
        popView = LayoutInflater.from(context).inflate(R.layout.layout_menu_preview, null);

        // All three menu buttons share menuItemClick, which closes the popup after acting.
        popView.findViewById(R.id.btn_forward).setOnClickListener(menuItemClick);
        popView.findViewById(R.id.btn_share).setOnClickListener(menuItemClick);
        popView.findViewById(R.id.btn_save).setOnClickListener(menuItemClick);

        int w = getResources().getDimensionPixelSize(R.dimen.img_popup_menu_w);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        popWindowMenu = new PopupWindow(context);
        popWindowMenu.setContentView(popView);
        popWindowMenu.setWidth(w);
        popWindowMenu.setHeight(h);
        // Focusable with a non-null background, so a touch outside the popup dismisses it.
        popWindowMenu.setFocusable(true);
        popWindowMenu.setAnimationStyle(R.style.anim_pop_window);
        popWindowMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindowMenu.setOnDismissListener(() -> txtIconMenu.setEnabled(true));
    }

    @UiThread
    void initPagerInUI() {
        adapter = new PreviewImagePagerAdapter();
        pagerImg.setAdapter(adapter);
        // setPreviewImages calls notifyDataSetChanged, so the pager builds its pages from this
        // list.
        adapter.setPreviewImages(previewImages);
        // Keeps pNow and the title counter in step with the visible page, e.g. index 2 of 5 reads
        // '3/5'.
        pagerImg.addOnPageChangeListener(new OnPageChangeListenerAdapter() {

            @Override
            public void onPageSelected(int page) {
                pNow = page;
                setTitleText((pNow + 1) + "/" + adapter.getCount());
            }
        });
        int size = adapter.getCount();
        // Every type except SINGLE, AVATAR included, shows the counter and the all-images button;
        // needBottomView also reads that button's visibility to decide whether the bottom bar
        // animates.
        if (type != PreviewType.SINGLE) {
            setTitleText((pNow + 1) + "/" + size);
            relativeBtnAll.setVisibility(View.VISIBLE);
        } else {
            setTitleText("");
            relativeBtnAll.setVisibility(View.GONE);
        }
        // The pager starts at page 0, so only other pages need a jump.
        if (pNow != 0) {
            pagerImg.setCurrentItem(pNow);
        }
    }

    private void showOrHideOtherView(boolean isShowAnim) {
        // Cleared in onAnimationEnd; while it is set, the popup menu cannot open.
        isAnimating = true;
        int titleH = getResources().getDimensionPixelSize(R.dimen.title_h);
        // From KitKat on, the bars also cover the status bar height, so they travel that much
        // further.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleH = titleH + Utils.getStatusBarHeight(this);
        }
        // Showing slides the title from −titleH to 0 and the bottom bar from +titleH to 0; hiding
        // runs the reverse. With titleH 150, a hide ends with the title at −150 and the bottom bar
        // at +150.
        final int tST = isShowAnim ? -titleH : 0;
        final int tET = isShowAnim ? 0 : -titleH;
        final int tSB = isShowAnim ? titleH : 0;
        final int tEB = isShowAnim ? 0 : titleH;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(isShowAnim ? new DecelerateInterpolator() : new AccelerateInterpolator());

        ObjectAnimator animT = ObjectAnimator.ofFloat(relativeTitle, "translationY", tST, tET);
        set.play(animT);

        if (needBottomView()) {
            ObjectAnimator animB = ObjectAnimator.ofFloat(relativeBottom, "translationY", tSB, tEB);
            set.play(animB);
            relativeBottom.setVisibility(View.VISIBLE);
        }
        // Both bars are made visible even when hiding; they leave the screen by translation, not
        // by visibility.
        relativeTitle.setVisibility(View.VISIBLE);

        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        set.start();
    }

    private boolean needBottomView() {
        return relativeBtnAll.getVisibility() == View.VISIBLE;
    }

    @Background
    void getConversationImages() {
        previewImages = new ArrayList<>();
        // Runs on a background thread; a null result ends the screen through loadFailAndFinish on
        // the UI thread.
        List<DuduMessage> datas = dbHandler.getDuduMessagesOnlyImage(from);
        if (datas == null) {
            loadFailAndFinish();
        } else {
            for (DuduMessage data : datas) {
                previewImages.add(new PreviewImage(data.getMsgRaw(), false, true,
                        data.getSendTime(), -1, data.getMsgUUID()));
            }
            // Finds the tapped message's page. The loop does not stop at a match, so with
            // duplicate uuids the last one wins, and with no match pNow keeps the position extra.
            for (int i = 0; i < previewImages.size(); i++) {
                String uuid = previewImages.get(i).getMsg_uuid();
                if (uuid != null && uuid.equals(msg_uuid)) {
                    pNow = i;
                }
            }
            initPagerInUI();
        }
    }

    @UiThread
    void loadFailAndFinish() {
        // The annotation puts the toast and finish on the UI thread when getConversationImages
        // calls this from its background thread.
        app.toast(R.string.tips_image_load_fail);
        finish();
    }

    /**
     * @param url 接受的 URL 有：
     *            http://... 网络图片
     *            file://xxxxxxxxxxxxxx 内部存储的图片
     *            /xxxxxxxx/xxx/xxx.jpg  本地图片
     */
    private void getSingleImage(String url) {
        previewImages = new ArrayList<>();
        // Wraps the one URL as a single-item list with send time 0 and no uuid.
        previewImages.add(new PreviewImage(url, false, true, 0, -1, null));
    }

    private void getDemoImages(String urls) {
        previewImages = new ArrayList<>();
        // String.split drops trailing empty strings, so 'a.jpg;b.jpg;' gives two images, while
        // 'a.jpg;;b.jpg' gives three with an empty middle one.
        String[] imgUrls = urls.split(";");
        for (String url : imgUrls) {
            previewImages.add(new PreviewImage(url, false, true, 0, -1, null));
        }
    }

    private void enableButtons(boolean enable) {
        relativeBtnAll.setEnabled(enable);
    }

    /**
     * Holds one pager page's views and load state, and receives the full-size view's load
     * callbacks and photo taps.
     */
    class PreviewImageHolder implements ImageStateCallback, OnPhotoTapListener {
        /**
         * Page index, used as the key into imageFileArray.
         */
        int page;
        PreviewImage previewImage;
        ProgressWheel progressWheel;
        ScaleImageView largeImageView;
        CGImageView thumbImageView;
        /**
         * thumbLoaded and imageFailure together decide the failure picture: a failure shows it
         * only when no thumbnail is up, and a thumbnail that arrives after a failure clears it.
         */
        boolean thumbLoaded;
        boolean imageLoaded;
        ImageView failImg;
        boolean imageFailure;

        void init(View view) {
            thumbImageView = (CGImageView) view.findViewById(R.id.img_placeholder);
            largeImageView = (ScaleImageView) view.findViewById(R.id.img_preview);
            progressWheel = (ProgressWheel) view.findViewById(R.id.pbar_dl);
            failImg = (ImageView) view.findViewById(R.id.id_load_fail);
        }

        public void loadImage(PreviewImage previewImage) {
            Utils.debug("PreviewImageHolder - loadImage " + previewImage.getPath() + " page: " + page);

            this.previewImage = previewImage;
            // Only success matters for the thumbnail; it records that a thumbnail is showing and
            // clears any failure picture already drawn.
            thumbImageView.setImageStateCallback(new ImageStateCallback() {
                public void onRelease() {
                }

                public void onFailure() {

                }

                public void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
                    thumbLoaded = true;

                    if (imageFailure) {
                        failImg.setBackgroundResource(R.drawable.shape_transparent);
                        failImg.setImageResource(R.drawable.shape_transparent);
                    }
                }

                public void onProgress(int progress) {

                }
            });
            largeImageView.setImageStateCallback(this);

            //根据 previewImage.getPath() 如果路径本身都是 file:// ，说明是本地的图片、在本地的
            //或是 http://asdfasdfasdf 里面检查出已经在本地文件系统的图片，因为在本地，所以不需要加载缩略图。直接显示原图
            //其他的需要加载缩略图
            boolean loadThumb = true;
            if (!fileUtils.hasScheme(previewImage.getPath())) {
                String guessedScheme = fileUtils.guessScheme(previewImage.getPath());
                if (Scheme.FILE.toString().equals(guessedScheme)) {
                    loadThumb = false;
                }
            } else {
                if (previewImage.getPath().startsWith(Scheme.FILE.toString())) {
                    loadThumb = false;
                } else if (previewImage.getPath().startsWith("http")) {
                    String filePath = imageUtils.getFrescoImageCacheFileName(previewImage.getPath());
                    if (fileUtils.isFileExists(filePath)) {
                        loadThumb = false;
                    }
                }
            }

            // A null path counts as not a GIF.
            boolean isGif = ((previewImage.getPath() == null) ? false : previewImage.getPath().endsWith(".gif"));

            if (!isGif) {
                if (loadThumb) {
                    // Asks CGImageView for the thumbnail at Fresco's DISK_CACHE request level,
                    // which excludes network fetches.
                    CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
                    optionParams.thumbRequestLevel = ImageRequest.RequestLevel.DISK_CACHE;
                    thumbImageView.load(previewImage.getPath(), ImageLoadType.THUMB_ONLY, 0, null, optionParams);
                }

                largeImageView.load(previewImage.getPath());
            } else {
                // GIFs load only into the thumbnail view, at original size with animation off;
                // largeImageView gets no load call for them.
                CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
                optionParams.autoPlayAnimation = false;
                thumbImageView.load(previewImage.getPath(), ImageLoadType.ORIGINAL, 0, null, optionParams);
            }


            // Clears any failure picture left on this reused page view.
            failImg.setBackgroundResource(R.drawable.shape_transparent);
            failImg.setImageResource(R.drawable.shape_transparent);


            // Taps on the full image go to handleTapClick, which toggles the bars or closes an
            // avatar preview.
            largeImageView.setOnPhotoTapListener(this);
        }

        @Override
        public void onFailure() {
            imageFailure = true;
            Utils.debug("PreviewImageHolder - onFailure page: " + page);
            progressWheel.setVisibility(View.INVISIBLE);
            // A thumbnail already on screen stays as the page's picture, and no failure image is
            // drawn over it.
            if (!thumbLoaded) {
                failImg.setBackgroundResource(R.color.bg_white);
                failImg.setImageResource(R.drawable.img_load_fail);
            }
        }

        @Override
        public void onRelease() {
            Utils.debug("PreviewImageHolder - onRelease page: " + page);
            imageLoaded = false;
        }

        @Override
        public void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
            imageLoaded = true;
            Utils.debug("PreviewImageHolder - onImageGet page: " + page);
            thumbImageView.loadThumb(null);

            progressWheel.setVisibility(View.INVISIBLE);

            failImg.setBackgroundResource(R.drawable.shape_transparent);
            failImg.setImageResource(R.drawable.shape_transparent);

            // The first successful page enables the all-images button; nothing disables it again.
            enableButtons(true);

            // Derives the encoded cache key for this path. If Fresco's main disk cache holds it,
            // the cached file is stored for this page; with no disk-cache entry, the page gets no
            // file.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                    fileUtils.parseUrl(previewImage.getPath())).build();

            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, this);

            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance()
                        .getMainFileCache().getResource(cacheKey);
                File fileImg = ((FileBinaryResource) resource).getFile();
                imageFileArray.put(page, fileImg);
            }

        }

        public void onProgress(int progress) {
            // Only 1–100 shows the wheel; 0, negatives or anything above 100 hide it. The value is
            // then scaled by 3.6 to a 0–360 range, e.g. 50 becomes 180.
            if (progress > 0 && progress <= 100) {
                if (progressWheel.getVisibility() != View.VISIBLE) {
                    progressWheel.setVisibility(View.VISIBLE);
                }
            } else {
                if (progressWheel.getVisibility() == View.VISIBLE) {
                    progressWheel.setVisibility(View.INVISIBLE);
                }
            }
            progress = (int) (3.6 * progress);
            progressWheel.setProgress(progress);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            handleTapClick();
        }
    }

    private void handleTapClick() {
        // LOCAL ignores taps, AVATAR closes through handleBackPress and animOut, and other types
        // toggle the bars and flip isFullScreen.
        if (type != PreviewType.LOCAL) {
            if (type == PreviewType.AVATAR) {
                handleBackPress();
            } else {
                if (isFullScreen) {
                    showOrHideOtherView(true);
                    isFullScreen = false;
                } else {
                    showOrHideOtherView(false);
                    isFullScreen = true;
                }
            }
        }
    }

    /**
     * Builds a fresh page view and holder for each position; the view itself is the key object, so
     * isViewFromObject is an identity check.
     */
    class PreviewImagePagerAdapter extends PagerAdapter {

        private List<PreviewImage> previewImages;

        public void setPreviewImages(List<PreviewImage> previewImages) {
            this.previewImages = previewImages;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until a list is set.
            return previewImages == null ? 0 : previewImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = layoutInflater.inflate(R.layout.img_preview, null);
            PreviewImageHolder previewImageHolder = new PreviewImageHolder();
            previewImageHolder.init(v);
            previewImageHolder.page = position;
            v.setTag(previewImageHolder);
            container.addView(v);

            Utils.debug("PreviewImagePagerAdapter - instantiateItem " + position + " view: " + v + " holder: " + previewImageHolder);

            previewImageHolder.loadImage(previewImages.get(position));
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Utils.debug("PreviewImagePagerAdapter - destroyItem " + position + " view: " + object);
            // Only the view is removed; the page's imageFileArray entry stays, so a page that
            // scrolls back in still has its file.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }
    }


    /**
     * 转发完成后的回调
     */
    @UiThread
    @ViewInterfaceMethod
    public void batchSendMessageResponse(DuduMessage message, String type, String className, Runnable callback) {
        // Reacts only to replies for batches this class started, since onResultOfForward passes
        // getClass().getName() as the class name. A non-null message is broadcast as new before
        // the callback runs.
        if (getClass().getName().equals(className)) {
            app.toast(R.string.tips_image_forwarding);
            if (message != null) {
                eventSender.newMessages(new DuduMessage[]{message}, true);
            }
            if (callback != null) {
                callback.run();
            }
        }
    }

    private String getAllImageStrings() {
        // The result ends with a trailing ';', e.g. 'a;b;', which getDemoImages still splits into
        // two paths.
        StringBuilder buffer = new StringBuilder();
        for (PreviewImage data : previewImages) {
            buffer.append(data.getPath()).append(";");
        }
        return buffer.toString();
    }

    private void shareImage() {
        // Shares only when the current page has a cached file and the copy succeeds; otherwise
        // nothing happens.
        File fileImg = imageFileArray.get(pNow);
        if (fileImg != null) {
            File tmpFile = copyTempFile();
            if (tmpFile != null && tmpFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_image_share));
                // The stream is a file Uri of the copy, not of the cache file itself.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile));
                intent.setType("image/*");
                startActivity(intent);
            }
        }
    }

    private File copyTempFile() {
        File fileImg = imageFileArray.get(pNow);
        if (fileImg == null) {
            return null;
        } else {
            File file;
            // Cache files from internal storage are copied to the camera album folder, others to
            // the image cache folder, named after the cache file plus '.jpg'. An existing copy is
            // reused without copying again, and a failed copy returns null.
            if (fileUtils.isFromInternal(fileImg.getAbsolutePath())) {
                file = new File(fileHandler.getCameraAlbumFolder(), fileImg.getName() + ".jpg");
            } else {
                file = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE), fileImg.getName() + ".jpg");
            }
            if (!file.exists()) {
                try {
                    fileUtils.copyFile(fileImg, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return file;
        }
    }

    private void forwardMessage() {
        // The static listener finishes the contact picker with the chosen contacts and groups as
        // its result, then clears itself so later uses of the picker are not affected.
        SelectContactsActivity.setContactsSelectListener((activity, contacts, groups) -> {
            Intent intent = new Intent();
            SelectContactsActivity.setSelectedIntent(intent, contacts, groups);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
            SelectContactsActivity.setContactsSelectListener(null);
        });

        // The result comes back through ReqCode.FORWARD to onResultOfForward.
        SelectContactsActivity_
                .intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .title(getString(R.string.menu_forward))
                .showGroupTab(true)
                .showAllWhenSearchIsEmpty(true)
                .contactRightIcon(-1)
                .contactShowRecent(true)
                .isMultiSelect(true)
                .startForResult(ReqCode.FORWARD);
    }

    @OnActivityResult(ReqCode.IMAGE_EDIT)
    void onResultOfImageEdit(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Falls back to page 0 when the result carries no position.
            int position = data.getIntExtra("position", 0);
            pagerImg.setCurrentItem(position);
        }
    }

    @OnActivityResult(ReqCode.FORWARD)
    void onResultOfForward(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // SelectContactsActivity.setSelectedIntent gives the uids and their settings as
            // parallel arrays.
            String[] c = data.getStringArrayExtra("selected_contacts");
            int[] settings = data.getIntArrayExtra("selected_contacts_settings");
            // Nothing is sent when no contact was chosen; settings is passed on as received.
            if (c == null || c.length < 1) {
                return;
            }

            // Forwards the selected page's image as a new picurl message, with the sender,
            // nickname and avatar taken from configHandler and from as the conversation id.
            String url = previewImages.get(pNow).getPath();

            DuduMessage message = new DuduMessage()
                    .setMsgUUID(Utils.getUUID())
                    .setSendTime(0L)
                    .setMsgType("picurl")
                    .setSender(configHandler.getUid())
                    .setConversationId(from)
                    .setMsgRaw(url)
                    .setMsgId(0L)
                    .setConversationType(ConversationType.USER)
                    .setMsgStatus(-1)
                    .setNickname(configHandler.getNickname())
                    .setAvatarUrl(configHandler.getAvatarUrl());

            // Passing this class's name lets batchSendMessageResponse recognise the reply.
            this.duduMessageAction.batchSendMessage(c, settings, message, this.from, getClass().getName());
        }
    }

    private View.OnClickListener menuItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_forward:  //转发
                    forwardMessage();
                    break;
                case R.id.btn_share: //分享
                    shareImage();
                    break;
                case R.id.btn_save:  //保存
                    imageUtils.saveMediaToGallery(imageFileArray.get(pNow), 4);
                    break;
            }
            // Each menu item closes the popup after running.
            popWindowMenu.dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void finish() {
        // Every exit goes through here, so the exit transition always plays; animOut sets its own
        // pair after this call.
        super.finish();
        overridePendingTransition(R.anim.fade_in_300, R.anim.win_zoom_in);
    }

    private void handleBackPress() {
        // Only avatar previews shrink back before closing.
        if (type == PreviewType.AVATAR) {
            animOut();
            return;
        }
        finish();
    }

    private void animOut() {
        // Child 0 is the avatar's page, because AVATAR previews hold exactly one image.
        final View view = pagerImg.getChildAt(0);
        int s_height = configHandler.getScreenHeight();
        int s_width = configHandler.getScreenWidth();
        // Shrinks to the size the image had before opening, e.g. image_h 540 on a 1920-pixel-high
        // screen gives 0.28125, around the horizontal centre and view_xy[1].
        float scaleY = image_h * 1.0f / s_height;
        float scaleX = image_w * 1.0f / s_width;
        view.setPivotX(s_width / 2);
        view.setPivotY(view_xy[1]);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.setDuration(500);
        // The root fades out while the page shrinks, over 500 ms.
        animSet.playTogether(
                ObjectAnimator.ofFloat(rlRoot, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, scaleX),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, scaleY)
        );
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Called after finish(), so this fade-in replaces the pair finish() just set.
                overridePendingTransition(R.anim.fade_in, 0);
            }

        });
        animSet.start();
    }

}
