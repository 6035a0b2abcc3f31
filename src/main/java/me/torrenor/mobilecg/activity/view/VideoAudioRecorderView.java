/*
 * Hosts a swipeable set of recorder pages (video for tab 0, audio for tab 1, face for tab 2) above
 * a strip of radio-button tabs that slides so the chosen tab sits at the centre. configTabs builds
 * the pages and buttons, and initialize then picks the starting tab and positions the strip. After
 * that, ViewPager callbacks and button checks keep currentTab, previousTab, the pager position and
 * the checked button in step, pausing or resuming camera previews and saving the last tab per
 * recorder mode. The view also owns a burn-after-read toggle, one-at-a-time alert tips, an
 * optional share panel and a send sound whose pool lives while the view is attached to a window.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FaceModelActions;
import me.torrenor.mobilecg.actions.interfaces.IFaceModelActions;
import me.torrenor.mobilecg.adapter.ViewPagerAdapter;
import me.torrenor.mobilecg.constant.RecorderMode;
import me.torrenor.mobilecg.constant.RecorderStatus;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.ShortVideoPreviewContainerHideEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_video_audio_recorder)
public class VideoAudioRecorderView extends BaseRelativeLayout implements ViewPager.OnPageChangeListener {


    @App
    MainApp app;
    /**
     * Cached in afterViews, so methods that read dimensions, colours or drawables through it need
     * afterViews to have run first.
     */
    private Resources resources;
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load and replayed by playRecordSendSound; it is only
     * meaningful for the pool that loaded it.
     */
    private int recordSendSoundId;
    @ViewById(R.id.id_video_audio_recorder_bar)
    RelativeLayout videoAudioBar;
    @ViewById(R.id.id_video_audio_recorder_viewpager)
    ViewPager viewPager;

    @Bean
    ViewPagerAdapter adapterPager;
    @ViewById(R.id.id_input_switch_btn)
    RelativeLayout rlInputSwitchBtn;
    private LayoutInflater layoutInflater;

    @ViewById(R.id.rl_burn_after_read)
    RelativeLayout rlBurnAfterRead;
    @ViewById(R.id.iv_burn_check)
    ImageView ivBurnCheck;

    @ViewById(R.id.id_recorder_selection_group)
    RadioGroup recorderSelectionGroup;
    /**
     * Arrays.hashCode of the last tab array given to configTabs. It starts at 0, and even an empty
     * call hashes to 1, so the first configTabs call always rebuilds.
     */
    private int tabConfigHashcode;
    /**
     * Inflated once and reused for every alert tip, then detached from the bar after each tip.
     */
    private View alertView;

    /**
     * Set by destroy and cleared by initialize. The delayed resume methods check it so a resume
     * posted before destruction does nothing.
     */
    private boolean destroy = false;
    private boolean isBurned = false;

    /**
     * True until resetBottomTextPos first lays out the tab strip, forcing the initial offset
     * calculation and fade-in even when the target tab equals the stored one.
     */
    private boolean firstInit = true;
    /**
     * Tab id (0, 1 or 2), not a pager position; -1 means no tab has been chosen yet, which makes
     * the viewMap lookups in onResume, onPause and isShowingPreview return null.
     */
    private int currentTab = -1;
    private int previousTab = -1;
    /**
     * Guards showRecordAlertTips so only one tip is shown at a time; delayToHideRecordTips resets
     * it about a second later.
     */
    private boolean isShowingTip = false;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean
    AudioUtils audioUtils;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;
    @Bean(FaceModelActions.class)
    IFaceModelActions faceModelActions;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean
    VoipAndroidManager voipAndroidManager;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(EventSender.class)
    IEventSender eventSender;

    private BaseSendEditorView editView;
    private RecorderMode recorderMode = RecorderMode.NORMAL;

    /**
     * Keyed by tab id. configTabList holds the same ids in pager order, so a tab's index there is
     * both its pager position and its child index in recorderSelectionGroup.
     */
    private SparseArray<BaseRecorderView> viewMap = new SparseArray<>();
    private SparseArray<RadioButton> radioButtonMap = new SparseArray<>();
    private List<Integer> configTabList = new ArrayList<>();
    /**
     * Strip translation that centres the first tab's slot, computed in resetBottomTextPos; each
     * later tab shifts the strip left by one slot width from here.
     */
    private int tabGroupInitOffset;

    private VideoRecorderView videoRecorderView;
    private AudioRecordView audioRecordView;
    private FaceRecorderView faceRecorderView;
    private RelativeLayout chatView;
    private ShareMoreView shareMoreView;
    private DuduContact contact;
    private BaseRecorderView currentRecorderView;


    public VideoAudioRecorderView(Context context) {
        super(context);
    }

    public VideoAudioRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        // Needed before configTabs, which inflates the radio buttons with this inflater.
        layoutInflater = LayoutInflater.from(getContext());
        resources = getResources();
        setBackgroundColor(Color.WHITE);
        rlBurnAfterRead.setVisibility(View.GONE);
        adapterPager.init();
        // Clears any pages the adapter already holds so the pager starts empty until configTabs
        // adds the recorder pages.
        adapterPager.removeAll();
        viewPager.setAdapter(adapterPager);
        viewPager.setOnPageChangeListener(this);
        // Fades each page's info text as it moves off centre. p is three times the distance from
        // centre, capped at 1. For example, position 0.2 gives p 0.6 and alpha 0.4, and any offset
        // of a third of a page or more gives alpha 0.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The cast holds because configTabs only adds BaseRecorderView pages to the
                // adapter.
                BaseRecorderView recorderView = (BaseRecorderView) page;
                float p = Math.abs(3 * position);
                if (p > 1f)
                    p = 1f;
                float alpha = 1.0f - p;
                recorderView.setInfoTextAlpha(alpha);
            }
        });
    }

    public void configTabs(int... tabs) {
        int hashcode = Arrays.hashCode(tabs);
        // Rebuilds only when the tab list changes, and order counts: [0,1] hashes to 962 while
        // [1,0] hashes to 992. A repeat call with the same tabs keeps the existing views and their
        // state.
        if (tabConfigHashcode != hashcode) {
            tabConfigHashcode = hashcode;
            // Clears the typed shortcuts so that a tab left out of the new list reads as null in
            // the getters and the null checks across this class.
            videoRecorderView = null;
            audioRecordView = null;
            faceRecorderView = null;
            configTabList.clear();
            viewMap.clear();
            radioButtonMap.clear();
            recorderSelectionGroup.removeAllViews();
            adapterPager.removeAll();
            List<View> views = new ArrayList<>();
            resources.getDimensionPixelOffset(R.dimen.recorder_bottom_text_width);
           for (int tab : tabs) {
                BaseRecorderView view = createViewByTab(tab);
                // Ids other than 0, 1 and 2 give no view and are skipped entirely, so
                // configTabList, the pager pages and the radio group children stay index-aligned.
                if (view != null) {
                    configTabList.add(tab);
                    view.setVideoAudioRecorderView(this);
                    // Chat and editor views set before configTabs are handed to the new pages
                    // here; setChatView and setEditView cover the ones set afterwards.
                    if (chatView != null)
                        view.setChatView(chatView);
                    if (editView != null)
                        view.setSendEditorView(editView);
                    viewMap.put(tab, view);
                    views.add(view);
                    RadioButton rb = createRadioButtonByTab(tab);
                    RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
                    recorderSelectionGroup.addView(rb, lp);
                    radioButtonMap.put(tab, rb);
                }
            }
            adapterPager.removeAll();
            // The pages are added in the same order as the tab ids in configTabList, which keeps
            // pager positions equal to list indices.
            adapterPager.addAll(views);
        }
    }


    /**
     * Maps a tab id to a newly built recorder page and also records it in the matching typed
     * field. Returns null for an unknown id.
     */
    private BaseRecorderView createViewByTab(int tab) {
        BaseRecorderView videoRecorderView = null;
        switch (tab) {
            case 0:
                this.videoRecorderView = VideoRecorderView_.build(getContext());
                videoRecorderView = this.videoRecorderView;
                break;
            case 1:
                this.audioRecordView = AudioRecordView_.build(getContext());
                videoRecorderView = this.audioRecordView;
                break;
            case 2:
                this.faceRecorderView = FaceRecorderView_.build(getContext());
                videoRecorderView = this.faceRecorderView;
                break;
        }
        return videoRecorderView;
    }


    private RadioButton createRadioButtonByTab(int tab) {
        // Inflated with the group as parent but not attached, so the button carries
        // RadioGroup.LayoutParams, which configTabs reads when adding it.
        RadioButton rb = (RadioButton) layoutInflater.inflate(R.layout.recorder_tab_radio_button, recorderSelectionGroup, false);
        // An unknown tab id still returns a button with no text or listener. configTabs never asks
        // for one because it skips those ids first.
        switch (tab) {
            case 0:
                rb.setText(R.string.torrenor_video_record);
                rb.setTextColor(resources.getColorStateList(R.color.selector_color_video_recorder_bottom_text));
                // Every button shares one listener, which finds its tab from the button's index in
                // the group.
                rb.setOnCheckedChangeListener(onCheckedChangeListener);
                break;
            case 1:
                rb.setText(R.string.torrenor_audio_record);
                rb.setTextColor(resources.getColorStateList(R.color.selector_color_audio_recorder_bottom_text));
                rb.setOnCheckedChangeListener(onCheckedChangeListener);
                break;
            case 2:
                rb.setText(R.string.face_torrenor_expression);
                rb.setTextColor(resources.getColorStateList(R.color.selector_color_face_recorder_bottom_text));
                rb.setOnCheckedChangeListener(onCheckedChangeListener);
                break;
        }
        return rb;
    }

    /**
     * Idempotent, and called from onAttachedToWindow. The pool allows two streams at once on the
     * music stream and loads the send sound right away.
     */
    public void initSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            recordSendSoundId = soundPool.load(getContext(), R.raw.record_send, 1);
        }
    }

    /**
     * Called on detach. The pool is set to null so playRecordSendSound skips playback until the
     * view is attached again.
     */
    public void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public VideoRecorderView getVideoRecorderView() {
        return videoRecorderView;
    }

    public AudioRecordView getAudioRecordView() {
        return audioRecordView;
    }


    public FaceRecorderView getFaceRecorderView() {
        return faceRecorderView;
    }

    /**
     * Ignored for a rapid repeat click or while any configured recorder is recording. Otherwise it
     * asks the editor view to hide the recorder panel, and it does nothing when no editor view is
     * set.
     */
    @Click(R.id.id_input_switch_btn)
    public void onInputSwitchClick() {
        if (!Utils.isFastDoubleClick("onInputSwitchClick") && (videoRecorderView == null || !videoRecorderView.isStatus(RecorderStatus.recording)) &&
                (audioRecordView == null || !audioRecordView.isStatus(RecorderStatus.recording))
                && (faceRecorderView == null || !faceRecorderView.isStatus(RecorderStatus.recording))
                ) {
            if (editView != null)
                editView.showOrHideRecorderView(false, true);
        }
    }

    public boolean isRecording() {
        // False before any page has been selected, because currentRecorderView is only set in
        // onPageSelected.
        return currentRecorderView != null ? currentRecorderView.isRecording() : false;
    }

    public void setEditView(BaseSendEditorView editView) {
        this.editView = editView;
        // Pushes the editor into pages that already exist; pages built later get it from
        // configTabs.
        for (int i = 0; i < viewMap.size(); i++) {
            BaseRecorderView view = viewMap.valueAt(i);
            view.setSendEditorView(editView);
        }
    }

    /**
     * Called after configTabs. The tab steps run only when at least one tab is configured, because
     * resetBottomTextPos falls back to configTabList.get(0).
     */
    public void initialize(int preferRecordTab) {
        destroy = false;
        // Only normal mode restores the burn toggle from config; other modes keep the toggle
        // hidden.
        if (recorderMode == RecorderMode.NORMAL)
            setBurnState(config.isRecordingBurn());
        if (shareMoreView != null)
            shareMoreView.setVisibility(GONE);
        if (configTabList.size() > 0) {
            initVideoRecorderView(preferRecordTab);
            resetBottomTextPos(preferRecordTab);
        }
    }

    /**
     * Sets up the camera-backed previews up front. The video preview is shown if tab 0 is either
     * preferred or was last used, and the face preview's visibility is decided by
     * faceStatusHandler from the same two tab ids.
     */
    private void initVideoRecorderView(int preferRecordTab) {
        int lastTab;
        // Normal and non-normal modes remember their last tab separately in config.
        if (recorderMode != RecorderMode.NORMAL)
            lastTab = config.getLastShareRecordTab();
        else
            lastTab = config.getLastRecordTab();
        if (videoRecorderView != null) {
            boolean showVideo = preferRecordTab == 0 || lastTab == 0;
            videoRecorderView.initPreviewView(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputSwitchClick();
                }
            }, showVideo);
        }
        if (faceRecorderView != null) {
            boolean show = faceStatusHandler.isShowFaceTab(preferRecordTab, lastTab);
            faceRecorderView.initPreviewView(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onInputSwitchClick();
                        }
                    }, show);
        }
    }

    /**
     * Needs the face tab to be configured, because faceRecorderView is used without a null check.
     */
    @UiThread
    public void showDownloadView() {
        faceRecorderView.initDownloadView(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInputSwitchClick();
                    }
                });
        // When the user came from the video tab, its preview is paused after 150 ms without
        // stopping the camera, and the video-message preparation is undone.
        if (previousTab == 0) {
            delayToPauseVideoPreviewView(false);
            faceStatusHandler.unPrepareRecordingVideoMessage();
        }
        stopVideoAudioPlay();
    }

    public void showPlayRlBurn(boolean show, boolean needAnimation) {
        // Outside normal mode the toggle is always hidden. In normal mode the call returns early
        // when the toggle is already in the requested state, so a fade is not replayed on a view
        // that is already visible or already hidden.
        if (recorderMode != RecorderMode.NORMAL) {
            rlBurnAfterRead.setVisibility(View.GONE);
            return;
        } else if ((show && rlBurnAfterRead.getVisibility() == View.VISIBLE)
                || (!show && rlBurnAfterRead.getVisibility() != View.VISIBLE))
            return;
        if (needAnimation)
            animUtils.animFadeView(rlBurnAfterRead, show);
        else
            rlBurnAfterRead.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables or disables the burn-after-read toggle in normal mode.
     *
     * @param enable whether the toggle can be clicked
     */
    public void enableBurnCheck(boolean enable) {
        // Has no effect outside normal mode, where the toggle is hidden anyway.
        if (recorderMode == RecorderMode.NORMAL) {
            ivBurnCheck.setEnabled(enable);
            rlBurnAfterRead.setEnabled(enable);
        }
    }

    @Click(R.id.rl_burn_after_read)
    void checkBurnAfterRead() {
        // Flips the flag, updates the icon and the tabs with a tip, and persists the choice so
        // initialize restores it next time.
        isBurned = !isBurned;
        changeCheckBurn(isBurned, true);
        config.putIsRecordingBurn(isBurned);
    }

    /**
     * The icon follows check, but the tip and the page updates read the isBurned field. Both
     * callers assign isBurned before calling, so the two agree. The tip appears only when turning
     * burn on from a click.
     */
    private void changeCheckBurn(boolean check, boolean showAlertTip) {
        ivBurnCheck.setImageResource(check ? R.drawable.selector_burn_check : R.drawable.selector_burn_uncheck);
        if (isBurned && showAlertTip)
            showRecordAlertTips(resources.getString(R.string.burn_after_read),
                    resources.getDrawable(R.drawable.shape_bg_burn_toast), null);
        for (int i = 0; i < viewMap.size(); i++) {
            BaseRecorderView view = viewMap.valueAt(i);
            // Only video-type pages react to burn mode. Their tab text switches to the burn colour
            // set, or back to the page's own colour when burn is off.
            if (view instanceof BaseVideoRecorderView) {
                ((BaseVideoRecorderView) view).setVideoRecorder(isBurned);
                int tab = viewMap.keyAt(i);
                setTabColor(isBurned ? getResources().getColorStateList(R.color.selector_color_burn_recorder_bottom_text) : view.getTabColor(), tab);
            }
        }
    }

    /**
     * Restores the state silently, with no tip; used by initialize.
     */
    private void setBurnState(boolean burn) {
        isBurned = burn;
        changeCheckBurn(isBurned, false);
    }


    /**
     * Runs on a background thread. It stops any audio playback and all playing video messages so
     * they do not overlap a recorder preview.
     */
    @Background
    public void stopVideoAudioPlay() {
        Utils.debug("[VideoAudioRecorderView] stopVideoAudioPlay");
        audioUtils.stopPlay(null);
        voipAndroidManager.stopAllPlayingVideoMessage();
    }

    @Background
    public void restartVideoPlay() {
        Utils.debug("[VideoAudioRecorderView] restartVideoPlay");
        voipAndroidManager.restartAllPlayingVideoMessage();
    }


    /**
     * Chooses the tab in this order: the preferred tab unless it is -1, then the stored last tab,
     * then the first configured tab if the choice is not configured. It then syncs the pager, the
     * strip and the burn toggle.
     */
    @UiThread
    void resetBottomTextPos(int preferRecordTab) {
        int lastTab;
        if (recorderMode != RecorderMode.NORMAL)
            lastTab = config.getLastShareRecordTab();
        else
            lastTab = config.getLastRecordTab();
        int targetTab = lastTab;
        if (preferRecordTab != -1)
            targetTab = preferRecordTab;
        if (!configTabList.contains(targetTab))
            targetTab = configTabList.get(0);
        currentTab = targetTab;
        recorderSelectionGroup.setVisibility(VISIBLE);
        // The strip offset is recomputed only on the first layout or when the target differs from
        // the stored tab. Example: view width 1080, group width 600 and 3 tabs give a slot of 200
        // and an offset of 540 - 100 = 440, which centres slot 0.
        if (firstInit || targetTab != lastTab) {
            firstInit = false;
            int center = getWidth() / 2;
            // Uses getWidth, so it relies on layout having happened; being a @UiThread method, it
            // runs as a posted task on the main thread.
            int x = center - recorderSelectionGroup.getWidth() / (2 * configTabList.size());
            tabGroupInitOffset = x;
            recorderSelectionGroup.setTranslationX(getTranslationXByTab(targetTab));

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(150);
            recorderSelectionGroup.startAnimation(alphaAnimation);
        }
        int pos = configTabList.indexOf(targetTab);
        if (pos != -1)
            viewPager.setCurrentItem(pos, false);
        RadioButton rb = radioButtonMap.get(targetTab);
        rb.setChecked(true);
        // Only the video and face tabs show the burn toggle.
        if (targetTab == 0 || targetTab == 2) {
            showPlayRlBurn(true, false);
        } else {
            showPlayRlBurn(false, false);
        }
        BaseRecorderView recorderView = viewMap.get(targetTab);
        // Forces full info text opacity, because the page transformer may have left it faded.
        recorderView.setInfoTextAlpha(1);
    }

    public void destroy(boolean stopCamera) {
        // Set first so that delayed resume tasks already posted see it and do nothing.
        destroy = true;
        if (currentRecorderView != null) {
            currentRecorderView.hideView(true);
        }
        if (faceRecorderView != null)
            faceRecorderView.destroyPreviewView(stopCamera);
        if (videoRecorderView != null)
            videoRecorderView.destroyPreviewView(stopCamera);
        // When the camera is kept running, the video-message preparation is still undone here.
        if (!stopCamera)
            faceStatusHandler.unPrepareRecordingVideoMessage();
        if (audioRecordView != null)
            audioRecordView.destroy();
        if (shareMoreView != null) {
            // Removed and cleared so a later showShareView builds a new panel.
            removeView(shareMoreView);
            shareMoreView = null;
        }
    }

    public boolean isDestroy() {
        return destroy;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the strip with the swipe, one slot per page. Example: group width 600 with 3 tabs
        // gives 200 per slot, so position 0 at offset 0.5 moves 100 px, and an initial offset of
        // 440 becomes 340.
        int width = recorderSelectionGroup.getWidth() / configTabList.size();
        int moveOffsetPx = (int) (width * (position + positionOffset));
        recorderSelectionGroup.setTranslationX(tabGroupInitOffset - moveOffsetPx);
    }

    @Override
    public void onPageSelected(int position) {
        Utils.debugFormat("[VideoAudioPagerView] onPageSelected pos: %d", position);
        previousTab = currentTab;
        // currentTab may already match position when resetBottomTextPos or the button listener
        // started the change, in which case the rest is skipped.
        int currentPos = configTabList.indexOf(currentTab);
        if (currentPos != position) {
            // The outgoing page is hidden with a flag saying whether the new pager position is 2.
            // Before any selection, a face page left from previousTab 2 is hidden instead.
            if (currentRecorderView != null)
                currentRecorderView.hideView(position == 2);
            else if (previousTab == 2 && faceRecorderView != null)
                faceRecorderView.hideView(position == 2);
            currentRecorderView = (BaseRecorderView) adapterPager.getView(position);
            currentRecorderView.showView();

            currentTab = configTabList.get(position);
            RadioButton rb = radioButtonMap.get(currentTab);
            rb.setChecked(true);
            // Saves the tab under the current mode's key so initialize reopens it.
            if (recorderMode != RecorderMode.NORMAL)
                config.putLastSharedRecordTab(currentTab);
            else
                config.putLastRecordTab(currentTab);
            Utils.debugFormat("[VideoAudioPagerView] onPageSelected currentTab: %d", currentTab);
            recorderSelectionGroup.setTranslationX(getTranslationXByTab(currentTab));
            BaseRecorderView recorderView = viewMap.get(currentTab);
            recorderView.configViewColor(recorderView.getConfigColor());
            recorderView.setInfoTextAlpha(1f);
            switch (currentTab) {
                case 0:
                    showPlayRlBurn(true, true);
                    // Entering the video tab: the face preview is paused with its camera stopped
                    // if the user came from the face tab, and the video preview resumes with the
                    // camera 150 ms later.
                    videoRecorderView.initPreviewView(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onInputSwitchClick();
                        }
                    }, true);
                    if (previousTab == 2) {
                        pauseFaceRecorderView(true);
                        delayToResumeVideoRecorderView(true);
                    } else
                        delayToResumeVideoRecorderView(true);
                    stopVideoAudioPlay();
                    break;
                case 2:
                    showPlayRlBurn(true, true);
                    // Entering the face tab only triggers a model update check. The face preview
                    // itself is started through showPreviewView.
                    faceModelActions.checkFaceModelUpdate();
                    break;
                case 1:
                    showPlayRlBurn(false, true);
                    // Entering the audio tab pauses the preview of the camera tab just left,
                    // stopping its camera.
                    if (previousTab == 0)
                        delayToPauseVideoPreviewView(true);
                    else if (previousTab == 2)
                        pauseFaceRecorderView(true);
                    break;
            }
        }
    }

    private void showFaceRecordPreview() {
        faceRecorderView.initPreviewView(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInputSwitchClick();
                    }
                }, true);
        Utils.debugFormat("[VideoAudioPagerView] showFaceRecordPreview currentTab: %d, previousTab %d", currentTab, previousTab);
        // Switching from the video recording tab to the face tab
        if (previousTab == 0) {
            pauseVideoPreviewView(false);
            faceStatusHandler.unPrepareRecordingVideoMessage();
            resumeFaceRecorderView(false);
            BaseRecorderView previousView = viewMap.get(previousTab);
            if (previousView instanceof BaseVideoRecorderView && !((BaseVideoRecorderView) previousView).isFrontCamera())
                ((BaseVideoRecorderView) previousView).switchCamera(true);
        } else
            resumeFaceRecorderView(true);
        stopVideoAudioPlay();
    }


    /**
     * needUpdate does not change the result; the face preview is always shown.
     */
    @UiThread
    public void showPreviewView(boolean needUpdate) {
        showFaceRecordPreview();
    }

    /**
     * Returns the strip offset that centres the given tab, using the equal slot widths of
     * onPageScrolled. With the earlier numbers, the tab at index 1 gives 440 - 600 * 1 / 3 = 240.
     * Unknown tabs and an empty list give the base offset.
     */
    private float getTranslationXByTab(int tab) {
        float translationX;
        if (configTabList.size() == 0)
            translationX = tabGroupInitOffset;
        else {
            int currPos = configTabList.indexOf(tab);
            if (currPos < 0)
                translationX = tabGroupInitOffset;
            else
                translationX = tabGroupInitOffset - (recorderSelectionGroup.getWidth() * currPos / configTabList.size());
        }
        return translationX;
    }

    /**
     * Runs 150 ms later on the main thread. It rechecks destroy and that tab 0 is still current,
     * because the user may have swiped on or closed the view in the meantime.
     */
    @UiThread(delay = 150)
    void delayToResumeVideoRecorderView(boolean startCamera) {
        if (!destroy) {
            Utils.debugFormat("[VideoAudioPagerView] delayToResumeVideoRecorderView startCamera " + startCamera);
            if (videoRecorderView != null && currentTab == 0)
                videoRecorderView.resumePreview(startCamera, false);
        }
    }

    /**
     * Pauses after the same 150 ms delay as the resume, with no destroy check.
     */
    @UiThread(delay = 150)
    void delayToPauseVideoPreviewView(boolean stopCamera) {
        Utils.debugFormat("[VideoAudioPagerView] delayToPauseVideoPreviewView stopCamera " + stopCamera);
        pauseVideoPreviewView(stopCamera);
    }

    private void pauseVideoPreviewView(boolean stopCamera) {
        Utils.debugFormat("[VideoAudioPagerView] pauseVideoPreviewView stopCamera " + stopCamera);
        if (videoRecorderView != null)
            videoRecorderView.pausePreview(stopCamera);
    }

    /**
     * Prepares recording before the tab check, so the preparation happens even when the face page
     * is missing or not current; the preview itself resumes only on tab 2.
     */
    private void resumeFaceRecorderView(boolean startCamera) {
        if (!destroy) {
            Utils.debugFormat("[VideoAudioPagerView] resumeFaceRecorderView currentTab %d,  startCamera " + startCamera, currentTab);
            faceStatusHandler.prepareRecordingVideoMessage(true);
            if (faceRecorderView != null && currentTab == 2)
                faceRecorderView.resumePreview(startCamera, true);
        }
    }

    public void pauseFaceRecorderView(boolean stopCamera) {
        if (faceRecorderView != null)
            faceRecorderView.pausePreview(stopCamera);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void enableViewPagerTouch() {
        // Removing the listener lets the pager receive swipes again and shows the tab strip.
        viewPager.setOnTouchListener(null);
        recorderSelectionGroup.setVisibility(VISIBLE);
    }

    public void disableViewPagerTouch() {
        // A listener that returns true consumes every touch, so the pager cannot be swiped and the
        // strip is hidden, for example while recording.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recorderSelectionGroup.setVisibility(INVISIBLE);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The button's index in the group is also its index in configTabList and in the pager.
            int pos = recorderSelectionGroup.indexOfChild(buttonView);
            int tab = configTabList.get(pos);
            // Reacts only to the button becoming checked for a different tab, so the rb.setChecked
            // calls in onPageSelected and resetBottomTextPos, where currentTab already equals the
            // tab, do not trigger a second page change.
            if (currentTab != tab && isChecked) {
                // Smooth-scrolls the pager; the resulting onPageSelected does the tab switch.
                viewPager.setCurrentItem(pos);
            }
        }
    };

    public void showRecordAlertTips(String tips) {
        showRecordAlertTips(tips, resources.getDrawable(R.drawable.shape_bg_toast), resources.getDrawable(R.drawable.ic_toast_img));
    }

    public void showRecordAlertTips(String tips, int bgResId) {
        // Uses the default tip icon with the given background.
        showRecordAlertTips(tips, bgResId, R.drawable.ic_toast_img);
    }

    public void showRecordAlertTips(String tips, int bgResId, int iconResId) {
        // A resource id of 0 means no drawable, which hides the icon or leaves the tip without a
        // background.
        showRecordAlertTips(tips, bgResId != 0 ? resources.getDrawable(bgResId) : null, iconResId != 0 ? resources.getDrawable(iconResId) : null);
    }

    @UiThread
    public void showRecordAlertTips(String tips, Drawable backgroundDrwable, Drawable leftIconDrawble) {

        // Check-and-set of the flag under the view's lock, so a second tip is dropped while one is
        // showing.
        synchronized (this) {
            if (isShowingTip || videoAudioBar == null)
                return;
            isShowingTip = true;
        }
        if (alertView == null)
            alertView = layoutInflater.inflate(R.layout.layout_toast_alert, null, false);
        ImageView leftIcon = (ImageView) alertView.findViewById(R.id.img_tips);
        if (leftIconDrawble == null) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setBackgroundDrawable(leftIconDrawble);
        }
        alertView.setBackgroundDrawable(backgroundDrwable);
        TextView txt = (TextView) alertView.findViewById(R.id.txt_toast);
        txt.setText(tips);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        int height = resources.getDimensionPixelSize(R.dimen.chat_voice_toast_out_h);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        int audioH = resources.getDimensionPixelSize(R.dimen.chat_face_out_h);
        int margin = resources.getDimensionPixelSize(R.dimen.chat_record_tip_b);
        // Raises the tip above the centre by the height of the face panel plus a tip margin, both
        // read from dimension resources.
        lp.bottomMargin = audioH + margin;
        // The reused view may still belong to a parent, and addView would fail on a view that
        // already has one.
        if (alertView.getParent() != null && alertView.getParent() instanceof ViewGroup) {
            ((ViewGroup) alertView.getParent()).removeView(alertView);
        }
        videoAudioBar.addView(alertView, lp);
        showOrHideRecordTips(alertView, true);
        animBgOpaqueOfVideoAudioBar(true);
        // Hiding is scheduled one second after showing, and tips requested until then are ignored.
        delayToHideRecordTips();
    }

    @UiThread(delay = 1000)
    void delayToHideRecordTips() {
        // Without a shown tip this does nothing and isShowingTip stays as it is.
        if (alertView != null && videoAudioBar != null) {
            animBgOpaqueOfVideoAudioBar(false);
            showOrHideRecordTips(alertView, false);
            videoAudioBar.removeView(alertView);
            isShowingTip = false;
        }
    }

    private void animBgOpaqueOfVideoAudioBar(boolean opaque) {
        int startAlpha;
        int opaqueAlpha = 255;
        if (opaque)
            startAlpha = 0;
        else
            startAlpha = opaqueAlpha;
        // Animates the bar's alpha over 200 ms, from 0 to 255 when making it opaque and from 255
        // to 0 otherwise.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startAlpha, !opaque ? 0 : opaqueAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int alpha = Integer.parseInt(String.valueOf(animation.getAnimatedValue()));
                    // Puts the alpha in the top byte over white RGB. For example, alpha 128 gives
                    // 0x80FFFFFF, a half-transparent white.
                    int bgColor = (alpha << 24) | 0xffffff;
                    videoAudioBar.setBackgroundColor(bgColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void showOrHideRecordTips(View view, boolean show) {
        float alphaS = show ? 0.0f : 1f;
        float alphaE = show ? 1.0f : 0f;

        float scaleS = show ? 0.7f : 1f;
        float scaleE = show ? 1f : 0.7f;

        long time = 200;
        // Visibility is set before the animation, so a hiding tip is already GONE while its fade
        // and shrink run.
        view.setVisibility(show ? VISIBLE : GONE);

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(time);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaS, alphaE);
        // Scales between 70% and 100% around the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleS, scaleE, scaleS, scaleE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    @Override
    public void onResume() {
        // Forwards the lifecycle call only to the current tab's page. Other pages are not
        // notified.
        BaseRecorderView view = viewMap.get(currentTab);
        if (view != null)
            view.onResume();
    }

    @Override
    public void onPause() {
        BaseRecorderView view = viewMap.get(currentTab);
        if (view != null)
            view.onPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for the preview-hide event while attached; onDetachedFromWindow unregisters
        // and frees the sound pool.
        eventSender.register(this);
        initSoundPool();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventSender.unregister(this);
        releaseSoundPool();
        // Records that the face panel is no longer shown.
        faceStatusHandler.setFacePanelShow(false);
    }

    public void playRecordStartSound() {

    }

    @Background
    public void playRecordSendSound() {
        final int MAX_VOLUME = 100;
        // Plays at half volume, 50 / 100 = 0.5, on both channels, with no loop and normal rate.
        final float volume = ((float) 50 / (float) MAX_VOLUME);
        // Skipped when the pool has not been created or was released on detach.
        if (soundPool != null)
            soundPool.play(recordSendSoundId, volume, volume, 1, 0, 1.0f);
    }

    public boolean isBurned() {
        return isBurned;
    }

    public void setChatView(RelativeLayout chatView) {
        // Stored for pages that configTabs builds later, and pushed now into any pages that
        // already exist.
        this.chatView = chatView;
        if (videoRecorderView != null)
            videoRecorderView.setChatView(chatView);
        if (audioRecordView != null)
            audioRecordView.setChatView(chatView);
        if (faceRecorderView != null)
            faceRecorderView.setChatView(chatView);
    }

    /**
     * Delivered on the main thread and handled like a press of the input switch button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreviewContainerHideEvent(ShortVideoPreviewContainerHideEvent
                                                           shortVideoPreviewContainerHideEvent) {
        onInputSwitchClick();
    }

    public boolean isShowingPreview() {
        BaseRecorderView view = viewMap.get(currentTab);
        // False for the audio tab or when no tab has been chosen.
        return view instanceof BaseVideoRecorderView ? ((BaseVideoRecorderView) view).isPreviewShow() : false;
    }

    /**
     * 隐藏预览
     */
    public void hidePreviewView() {
        BaseRecorderView view = viewMap.get(currentTab);
        if (view instanceof BaseVideoRecorderView)
            ((BaseVideoRecorderView) view).hidePreviewView(false);
    }

    public void setRecorderMode(RecorderMode recorderMode) {
        this.recorderMode = recorderMode;
        // Switching to a non-normal mode hides the burn toggle at once; switching back does not
        // show it again until showPlayRlBurn or setImgButtonVisiabe runs.
        if (recorderMode != RecorderMode.NORMAL && rlBurnAfterRead.getVisibility() == VISIBLE) {
            rlBurnAfterRead.setVisibility(GONE);
        }
    }

    public RecorderMode getRecorderMode() {
        return recorderMode;
    }

    public void setImgButtonVisiabe(boolean show) {
        if (recorderMode == RecorderMode.NORMAL) {
            // While burn is on, the toggle stays visible on the video and face tabs even when the
            // other buttons are hidden.
            boolean showBurn = show || isBurned;
            if (currentTab == 2 || currentTab == 0)
                rlBurnAfterRead.setVisibility(showBurn ? VISIBLE : GONE);
        }
        rlInputSwitchBtn.setVisibility(show ? VISIBLE : GONE);
        if (faceRecorderView != null)
            faceRecorderView.showHideFaceChooseButton(show);
    }


    public synchronized void prepareVideoRecorder(boolean faceAvatar) {
        Utils.debugFormat("[VideoAudioRecorderView] prepareVideoRecorder faceAvatar: %s", faceAvatar);
        // Prepares only when the current tab fits the request. A non-face recording is skipped
        // while the face tab is current, and a face recording is skipped while the video or audio
        // tab is current. If the view was destroyed by then, the preparation is undone right away.
        if ((!faceAvatar && currentTab != 2) || (faceAvatar && currentTab != 0 && currentTab != 1)) {
            faceStatusHandler.prepareRecordingVideoMessage(faceAvatar);
            if (isDestroy())
                faceStatusHandler.unPrepareRecordingVideoMessage();
        }
    }

    public void showShareView(ShareMoreData data) {
        // Built and bound only the first time; later calls keep the existing panel, so new data
        // goes through updateShareMoreDatas.
        if (shareMoreView == null) {
            shareMoreView = ShareMoreView_.build(getContext());
            shareMoreView.bind(data, null);
            this.addView(shareMoreView);
            shareMoreView.setClickable(true);
        }
    }

    public void setTabColor(ColorStateList color, int tab) {
        // The tab must be configured, since the button is used without a null check.
        RadioButton button = radioButtonMap.get(tab);
        button.setTextColor(color);
    }

    public void updateShareMoreDatas(ShareMoreData data) {
        // Requires showShareView to have created the panel first.
        shareMoreView.initDatas(data, null);
    }

    public void cancel() {
        // Resets only an active recording to idle; otherwise it does nothing.
        if (currentRecorderView != null && isRecording())
            currentRecorderView.setRecorderStatus(RecorderStatus.idle);
    }

}
