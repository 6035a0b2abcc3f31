/*
 * A sliding panel of emotion tabs, made of a horizontal strip of tab switches, a ViewPager of face
 * grid pages and a RadioGroup of page dots. initEmojiPanel wires the strip, the pager and their
 * listeners once and asks facePanelActions to read every tab. readTabDatasResp passes a tab's
 * items on, and refreshOneTab loads the pager from emotionPanelHandler, which maps between pager
 * pages and tabs. configHandler stores the current tab, and updateTipInfo compares pages against
 * it to decide when the strip and dots must change. EventBus handlers, registered only while the
 * panel is attached, react to magic face creation, album updates, deletions, show/hide and
 * incoming video.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FacePanelActions;
import me.torrenor.mobilecg.actions.interfaces.IFacePanelActions;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.adapter.FacePannelPagerAdapter;
import me.torrenor.mobilecg.adapter.FaceSwitchAdapter;
import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.events.DeleteConfigFaceEvent;
import me.torrenor.mobilecg.events.EmotionPannelShowOrHideEvent;
import me.torrenor.mobilecg.events.FaceConfigEvent;
import me.torrenor.mobilecg.events.FaceMagicCreateEvent;
import me.torrenor.mobilecg.events.FacesUpdateEvent;
import me.torrenor.mobilecg.events.VideoIncomingEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EmotionPanelHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEmotionPanelHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.FaceSwitchData;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.layout_face_emotions)
public class EmotionPanel extends RelativeLayout {

    @App
    MainApp app;

    @Bean(FacePanelActions.class)
    IFacePanelActions facePanelActions;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(EmotionPanelHandler.class)
    IEmotionPanelHandler emotionPanelHandler;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean
    FaceSwitchAdapter faceSwitchAdapter;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @ViewById(R.id.list_face_switch)
    RecyclerView listFaceSwitch;
    @ViewById(R.id.pager_faces)
    ViewPager pagerFaces;
    @ViewById(R.id.group_indicator)
    RadioGroup groupIndicator;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Makes initEmojiPanel a one-time setup; it is cleared only after the pager listener and the
     * tab reads are in place.
     */
    private boolean needInit = true;
    /**
     * Passed to buildPagerViews until the first refreshOneTab, which clears it and syncs the strip
     * and dots with the starting page once.
     */
    private boolean isFirstLoadData = true;

    private FacePannelPagerAdapter facePagerAdapter;
    @DimensionPixelOffsetRes(R.dimen.face_tab_pannel_height)
    int vpHeight;
    @DimensionPixelOffsetRes(R.dimen.face_item_image_size)
    int faceItemHeight;

    public EmotionPanel(Context context) {
        super(context);
    }

    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slide distance in pixels: the hidden position is translationY = panelTranslationY and the
     * shown position is 0.
     */
    private int panelTranslationY;

    @AfterViews
    public void afterViews() {
        panelTranslationY = app.getPxFromDp(R.dimen.video_audio_recorder_view_h);
        setBackgroundResource(R.color.A4);
        // Created here but attached to the pager only in initEmojiPanel; refreshOneTab and the
        // pager listener both read it, so afterViews must run first.
        facePagerAdapter = new FacePannelPagerAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with detach and unregister in onDetachedFromWindow, so event handlers only run
        // while the panel is on screen.
        emotionPanelHandler.attach(this);
        eventSender.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventSender.unregister(this);
        emotionPanelHandler.detach();
        // The handler is detached once the panel is detached. Anything that uses it, such as a pending
        // animation end or postDelayed action, must not run after detachment.
    }

    /**
     * Needs the views and facePagerAdapter set up by afterViews; later calls return at once.
     */
    public void initEmojiPanel() {
        if (!needInit)
            return;

        faceSwitchAdapter.init((parent, view, position, id) -> {
            // Tapping the switch of the stored tab does nothing; any other switch jumps without
            // animation to that tab's page, then updates the strip, the dots and which page shows
            // images.
            if (position != configHandler.getFacePanelTab()) {
                int currentPage = emotionPanelHandler.getPageFromTab(position);
                pagerFaces.setCurrentItem(currentPage, false);
                updateTipInfo(currentPage);
                selectOnePage(currentPage);
            }
        });
        LinearLayoutManager layoutManagerFace = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listFaceSwitch.setLayoutManager(layoutManagerFace);
        listFaceSwitch.setAdapter(faceSwitchAdapter);
        // Four fixed switches with ids 0 to 3; tab 2 is the one filled by magic face creation and
        // tab 3 is reread on swipe, tap and show. The first is built as selected, but
        // changeSelected then moves the selection to the stored tab.
        ArrayList<FaceSwitchData> temps = new ArrayList<>();
        temps.add(new FaceSwitchData(0, "static", R.string.font_img_background, true));
        temps.add(new FaceSwitchData(1, "static", R.string.font_img_face_emotion, false));
        temps.add(new FaceSwitchData(2, "static", R.string.font_img_magic, false));
        temps.add(new FaceSwitchData(3, "static", R.string.font_img_favorite, false));
        faceSwitchAdapter.addAll(temps);
        faceSwitchAdapter.changeSelected(configHandler.getFacePanelTab());

        pagerFaces.setAdapter(facePagerAdapter);
        pagerFaces.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTipInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Once the pager settles, the current page's adapter stops scrolling and shows
                    // images, and selectOnePage turns images off on every other page.
                    case ViewPager.SCROLL_STATE_IDLE: {
                        Utils.debugFormat("EmotionPannel onPageScrollStateChanged not scrolling %s ",
                                pagerFaces.getCurrentItem());
                        // set scrolling state of the adapter
                        FaceFigureAdapter faceFigureAdapter = facePagerAdapter.getViews()
                                .get(pagerFaces.getCurrentItem())
                                .getFaceFigureAdapter();
                        if (faceFigureAdapter != null) {
                            faceFigureAdapter.setScrolling(false);
                            faceFigureAdapter.setShowImage(true);
                            selectOnePage(pagerFaces.getCurrentItem());
                        }
                        break;
                    }
                    // While dragging or settling, every page's adapter is flagged as scrolling.
                    default: {
                        Utils.debugFormat("EmotionPannel onPageScrollStateChanged scrolling");
                        List<FaceFigureGirdItem> faceViewList = facePagerAdapter.getViews();
                        if (faceViewList != null) {
                            for (int i = 0; i < faceViewList.size(); i++) {
                                faceViewList.get(i)
                                        .getFaceFigureAdapter()
                                        .setScrolling(true);
                            }
                        }
                        break;
                    }
                }
            }
        });

        // read data of every tab
        for (int i = 0; i < emotionPanelHandler.getTabCount(); i++)
            readTabDatas(i);

        needInit = false;
    }

    public void readTabDatas(int i) {
        facePanelActions.readTabDatas(i);
    }



    /**
     * Converts the page to its tab. Only when that tab differs from the stored one are the strip
     * selection, the stored tab and the dots updated. For example, if page 2 maps to tab 1 while
     * tab 0 is stored, tab 1 becomes stored. The dot for the page is updated in every case.
     */
    private void updateTipInfo(int page) {
        int swipTab = emotionPanelHandler.getTabFromPage(page);
        Utils.debugFormat("EmotionPannel swip tap is %s", swipTab);
        if (swipTab != configHandler.getFacePanelTab()) {
            faceSwitchAdapter.changeSelected(swipTab);
            configHandler.setFacePanelTab(swipTab);
            refreshGroupIndicator();
            // The favorites tab is reread each time the user lands on it.
            if (swipTab == 3) {
                readTabDatas(3);
            }
        }
        updateIndicator(page);
    }



    /**
     * Only the page at the given index shows images; it is also taken out of scrolling mode and
     * redrawn, while every other page has images turned off.
     */
    private void selectOnePage(int page) {
        List<FaceFigureGirdItem> faceViewList = facePagerAdapter.getViews();
        if (faceViewList != null) {
            for (int i = 0; i < faceViewList.size(); i++) {
                faceViewList.get(i)
                        .getFaceFigureAdapter()
                        .setShowImage((page == i));
                if (page == i) {
                    faceViewList.get(i)
                            .getFaceFigureAdapter()
                            .setScrolling(false);
                    faceViewList.get(i)
                            .getFaceFigureAdapter()
                            .notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * getTabPages gives the page's position inside its tab, used as the dot index. With 3 dots, a
     * value of 1 checks the second dot, and a value of 3 or more changes nothing. A single dot is
     * never touched.
     */
    public void updateIndicator(int page) {
        Utils.debugFormat("EmotionPannel onPageSelected %s", page);
        int pageInTab = emotionPanelHandler.getTabPages(page);
        int indicatorCount = groupIndicator.getChildCount();
        if (page >= 0 && indicatorCount > 1 && indicatorCount > pageInTab) {
            RadioButton radiobutton = (RadioButton) groupIndicator.getChildAt(pageInTab);
            if (radiobutton != null)
                radiobutton.setChecked(true);
        }
    }

    @UiThread
    void afterReadTabDatas(int tab, List<FaceItemData> datas) {
        emotionPanelHandler.buildPagerViews(datas, tab, isFirstLoadData);
    }

    /**
     * Loads every page collected by the handler into the pager, jumps to the tab's page and
     * rebuilds the dots; only the first call also runs updateTipInfo.
     */
    @UiThread
    public void refreshOneTab(int tab) {
        List<FaceFigureGirdItem> tempViews = emotionPanelHandler.collectVpViews();
        facePagerAdapter.addAll(tempViews);

        int currentPage = emotionPanelHandler.getPageFromTab(tab);
        pagerFaces.setCurrentItem(currentPage, false);
        refreshGroupIndicator();

        if (isFirstLoadData) {
            isFirstLoadData = false;
            updateTipInfo(currentPage);
        }
        selectOnePage(currentPage);
    }



    /**
     * Does nothing while the pager is not visible or when the stored tab has no views. More than
     * one page rebuilds the dots and checks the first; a single page hides them.
     */
    public void refreshGroupIndicator() {
        if (pagerFaces.getVisibility() == View.VISIBLE) {
            List<FaceFigureGirdItem> views = emotionPanelHandler.getViewsByTab(configHandler.getFacePanelTab());
            if (views != null) {
                int viewSize = views.size();
                if (viewSize > 1) {
                    fillIndicator(viewSize);
                    groupIndicator.setVisibility(View.VISIBLE);
                    ((RadioButton) groupIndicator.getChildAt(0)).setChecked(true);
                } else
                    groupIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds all dots from scratch. The empty StateListDrawable replaces the radio button's
     * default mark, so only the selector background shows. chat_face_indi_ico_w sets the size and
     * the side margins, and dimen_3 sets the top and bottom margins.
     */
    private void fillIndicator(int size) {
        groupIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton btn = new RadioButton(getContext());
            imageUtils.setBackgroundResShape(btn, R.drawable.selector_expression_check_indi);
            btn.setButtonDrawable(new StateListDrawable());
            int width = getResources().getDimensionPixelSize(R.dimen.chat_face_indi_ico_w);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, width);
            int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_3);
            lp.setMargins(width, verticalPadding, width, verticalPadding);
            groupIndicator.addView(btn, lp);
        }
    }

    public FacePannelPagerAdapter getFacePagerAdapter() {
        return facePagerAdapter;
    }

    public ViewPager getPagerFaces() {
        return pagerFaces;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFaceConfigData(FaceConfigEvent event) {
        Utils.debugFormat("onReceiveFaceConfigData :%s", event.getData());
        // The progress dialog stays up until onReceiveFaceMagicCreate or onVideoIncoming closes
        // it.
        dialogHandle.showProgressDialog(getContext(), R.string.face_creating, false);
        emotionPanelHandler.handleReceiveMagicConfigData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFaceMagicCreate(FaceMagicCreateEvent event) {
        dialogHandle.closeProgressDialog();
        List<FaceItemData> datas = event.getDatas();
        // The dialog is closed before this check, so a null or empty result still closes it but
        // leaves tab 2 unchanged.
        if (datas != null && datas.size() != 0)
            emotionPanelHandler.buildPagerViews(datas, 2, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFacaUpdateEvent(FacesUpdateEvent event) {
        Utils.debug("EmotionPanel onReceiveFaceUpdateEvent " + event.getDstDir());
        emotionPanelHandler.addAnAlbumFace(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDeleteConfigFaceEvent(DeleteConfigFaceEvent event) {
        emotionPanelHandler.clearConfigFace();
    }

    /**
     * Over 300 ms, showing moves translationY from panelTranslationY to 0 and hiding moves it
     * back. With a distance of 600 px, show animates 600 to 0.
     */
    public void animFromBottom(final boolean show) {
        Utils.debugFormat("EmotionPannel animFromBottom show %s", show);
        int start = show ? panelTranslationY : 0;
        ObjectAnimator transY1 = ObjectAnimator.ofFloat(this, "translationY",
                start, show ? 0 : panelTranslationY);
        transY1.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        transY1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!ViewCompat.isAttachedToWindow(EmotionPanel.this))
                    return;
                // Shows the progress dialog again if a creation is still running when the slide
                // ends.
                if (emotionPanelHandler.isCreatingMoman())
                    dialogHandle.showProgressDialog(getContext(), R.string.face_creating, false);
                if (show && configHandler.getFacePanelTab() == 3) {
                    readTabDatas(3);
                }
            }
        });
        transY1.start();
    }

    /**
     * No threadMode is set, so EventBus delivers this on the posting thread; the favorites reread
     * waits the same 300 ms that animFromBottom uses.
     */
    @Subscribe
    public void onShowOrHideEvent(EmotionPannelShowOrHideEvent event) {
        if (event.isShow()) {
            postDelayed(() -> {
                if (configHandler.getFacePanelTab() == 3) {
                    readTabDatas(3);
                }
            }, 300);
        } else {
            // Hiding the panel cancels any pending delete action.
            emotionPanelHandler.cancelDeletAction();
        }
    }

    @ViewInterfaceMethod()
    public void readTabDatasResp(int switchId, List<FaceItemData> itemDatas) {
        // For favorites, counts the stored items before the first TAB_IDLE entry. If that count
        // equals the new list's size, the rebuild is skipped. For example, stored [a, b, IDLE]
        // against a new list of 2 items is skipped, while 3 items trigger a rebuild. Only counts
        // are compared.
        if (switchId == 3) {
            List<FaceItemData> preDatas = emotionPanelHandler.getFaceDataByTab(switchId);
            if (preDatas != null) {
                int usefulData = 0;
                for (FaceItemData preData : preDatas) {
                    if (preData.getType() == FaceItemData.TAB_IDLE)
                        break;
                    usefulData++;
                }
                if (usefulData == itemDatas.size())
                    return;
            }
        }
        afterReadTabDatas(switchId, itemDatas);
    }

    public void downloadAFace(FaceItemData faceItemData, FaceFigureAdapter adapter) {
        facePanelActions.downloadAFace(faceItemData, adapter);
    }

    public int getVpHeight() {
        return vpHeight;
    }

    public int getFaceItemHeight() {
        return faceItemHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoIncoming(VideoIncomingEvent event) {
        // Closes the dialog that face creation keeps open, only while a creation is in progress.
        if (emotionPanelHandler.isCreatingMoman())
            dialogHandle.closeProgressDialog();
    }

}
