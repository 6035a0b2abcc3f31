/*
 * Runs the face-avatar video recorder inside a chat screen. It builds a face preview, a guide
 * strip with a face-choose button, an emoji panel and a decoration panel, and it shows a download
 * view while the face model is missing. What is visible at any moment is decided by three values
 * read from faceStatusHandler: whether an avatar is selected, whether the model exists, and
 * whether the face panel is open. showView assembles the UI and hideView tears it down, nulling
 * the guide references so the next show rebuilds them. Event handlers, registered only while the
 * view is attached, switch between the decoration panel and the guide.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.events.FaceMagicCreateEvent;
import me.torrenor.mobilecg.events.ShowFaceExpressionPanelEvent;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.views.FaceModelDownloadView;
import me.torrenor.mobilecg.views.FaceModelDownloadView_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(value = R.layout.view_video_recorder)
public class FaceRecorderView extends BaseVideoRecorderView {

    /**
     * Face preview built in createPreviewView and nulled by destroyDownloadView. Every use checks
     * it for null first.
     */
    private RecordFaceView recordPreview;
    /**
     * Built once in initDownloadView and reused afterwards. It is moved between parents rather
     * than recreated.
     */
    private FaceModelDownloadView faceModelDownloadView;
    /**
     * Inflated by buildGuildView and set to null in hideView, together with btnFaceChoose and
     * imgFaceChooseGuild.
     */
    private View guildView;
    private IconFontTextView btnFaceChoose;
    private IconFontTextView imgFaceChooseGuild;
    private TextView txtFaceGuild;
    /**
     * Created when the panel is shown and set to null when it is hidden, so each show after a hide
     * starts from a fresh, off-screen panel.
     */
    private EmotionPanel emotionPanel;
    /**
     * Built lazily and kept for the life of this view. It is attached to chatView only while the
     * decoration panel is shown.
     */
    private FaceDecrationPanelView faceDecrationPanel;

    @ContextEvent
    ILiveActivity liveActivity;

    /**
     * Single source of face state: avatar selection, model presence and the panel-open flag.
     * Almost every visibility decision below reads from it.
     */
    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;

    /**
     * Only used to choose the direction of the guide arrow glyph.
     */
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    public FaceRecorderView(Context context) {
        super(context);
    }

    public FaceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after injection, so faceStatusHandler is available when the record button state is set.
     */
    @AfterViews
    @Override
    void afterViews() {
        super.afterViews();
        initStartButtonStatus();
    }

    /**
     * Burned mode uses the alert colour. Every other mode uses P1.
     */
    @Override
    protected int getConfigColor() {
        return isBurned ? getResources().getColor(R.color.record_alert_color) : getResources().getColor(R.color.P1);
    }

    @Override
    protected View createPreviewView() {
        Utils.debugFormat("FaceStatusDebug createPreviewView");
        // The texture flag set here follows isBurned. changeAvatar later updates the same flag
        // when the burn state changes.
        recordPreview = RecordFaceView_.build(getContext());
        recordPreview.setFaceVideo(true);
        recordPreview.setTexture2(isBurned);
        return recordPreview;
    }

    /**
     * The record button is enabled only while a face avatar is selected. This is re-run after
     * views are built, on every avatar event, and in showView.
     */
    private void initStartButtonStatus() {
        Utils.debugFormat("FaceStatusDebug createPreviewView initStartButtonStatus "+ faceStatusHandler.hasSelectFaceAvatar());
        btnStart.setEnabled(faceStatusHandler.hasSelectFaceAvatar());
    }

    protected void showHideFacePanel(boolean show){
        Utils.debug("FaceEmotion showOrHide >> "+show);
        if(show){
            if(emotionPanel==null){
                emotionPanel = EmotionPanel_.build(getContext());
                // The panel is as tall as the recorder area. Starting it translated down by its
                // own height places it just below the bottom edge, so animFromBottom can slide it
                // up into view.
                int height = getResources().getDimensionPixelSize(R.dimen.video_audio_recorder_view_h);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //初始化位置在底部
                emotionPanel.setTranslationY(height);
                emotionPanel.setLayoutParams(lp);
                emotionPanel.initEmojiPanel();
            }

            // Android refuses to add a view that already has a parent, so the panel is detached
            // from wherever it sits before being added to videoAudioRecorderView.
            ViewGroup parent  = (ViewGroup)emotionPanel.getParent();
            if(parent!=null){
                parent.removeView(emotionPanel);
            }
            videoAudioRecorderView.addView(emotionPanel);
            emotionPanel.animFromBottom(show);
        }else{
            // Hiding drops the panel entirely. The next show therefore rebuilds it with its
            // translation reset to off-screen.
            if(emotionPanel!=null){
                videoAudioRecorderView.removeView(emotionPanel);
                emotionPanel = null;
            }
        }
    }

    @Override
    public void initPreviewView(View.OnClickListener clickListener,boolean showPreView) {
        Utils.debugFormat("FaceStatusUIDebug initPreviewView videoPlaybackView ");
        // Takes the download view out of the container before the base rebuild. initDownloadView
        // adds it back after calling this method.
        if(previewContainer != null && faceModelDownloadView != null){
            previewContainer.removeView(faceModelDownloadView);
        }
        super.initPreviewView(clickListener,showPreView);
        // guildView is null on first use and again after hideView, so a fresh guide is inflated in
        // those cases.
        if (guildView==null) {
            buildGuildView();
        }
        ViewGroup parent  = (ViewGroup)guildView.getParent();
        if(parent!=null) {
            parent.removeView(guildView);
        }
        // The guide is pinned to the bottom-right of the preview container, with a bottom margin
        // taken from dimen_15.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0,0,getResources().getDimensionPixelSize(R.dimen.dimen_15));
        previewContainer.addView(guildView,layoutParams);
        showOrHideGuildView(true);
    }

    /**
     * The choose button appears only when asked for and the face model exists. btnFaceChoose and
     * guildView are set and cleared together, so guildView is non-null inside this check.
     */
    public void showHideFaceChooseButton(boolean show){
        if(btnFaceChoose!=null){
            Utils.debugFormat("FaceStatusDebug showHideFaceChooseButton show " + show);
            if(show&& faceStatusHandler.checkFaceModelExist()){
                // Re-shows a guide that was hidden earlier, so the button is not left inside an
                // invisible parent.
                if(guildView.getVisibility()!= View.VISIBLE){
                    showOrHideGuildView(true);
                }
                btnFaceChoose.setVisibility(View.VISIBLE);
            }else{
                btnFaceChoose.setVisibility(View.GONE);
            }
        }
    }

    private void buildGuildView() {
        Utils.debugFormat("FaceStatusUIDebug buildGuildView btnFaceChoose: "+ btnFaceChoose);
        // Inflated with no parent. The layout params are supplied later when initPreviewView adds
        // the guide to the container.
        guildView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_face_model_guild,null,false);
        btnFaceChoose =(IconFontTextView) guildView.findViewById(R.id.tv_choose_face);
        imgFaceChooseGuild = (IconFontTextView)guildView.findViewById(R.id.ic_guide_choose_face);
        txtFaceGuild = (TextView)guildView.findViewById(R.id.tips_choose_face);
        btnFaceChoose.setOnClickListener(v -> {
            // The flag is flipped first because both resetFacePanelBtnStyle and showHideFacePanel
            // read the new value. For example, from closed: the flag becomes true, the button
            // turns into a rotated glyph, and the emoji panel slides in.
            faceStatusHandler.setFacePanelShow(!faceStatusHandler.isFacePanelShow());
            resetFacePanelBtnStyle();
            showHideFaceChooseButton(true);
            showHideFacePanel(faceStatusHandler.isFacePanelShow());
        });
        resetFacePanelBtnStyle();
    }

    public void initDownloadView(View.OnClickListener clickListener) {

        // Does nothing without a chat view or once the model is present. The download view is only
        // for the missing-model case.
        if(chatView == null || faceStatusHandler.checkFaceModelExist()){
            return;
        }

        if(videoPlaybackView != null){
            videoPlaybackView.setVisibility(GONE);
        }

        if(faceModelDownloadView == null){
            faceModelDownloadView = FaceModelDownloadView_.build(getContext());
            faceModelDownloadView.setListener(clickListener);
            // Choosing a face from the download view always opens the panel; it never toggles it.
            faceModelDownloadView.setonChooseFaceClickListener(v -> {
                faceStatusHandler.setFacePanelShow(true);
                resetFacePanelBtnStyle();
                showHideFaceChooseButton(true);
                showHideFacePanel(true);
            });
        } else {
            // On later calls the existing view refreshes itself from the current download status
            // instead of being rebuilt.
            faceModelDownloadView.showViewByCheckStatus();
        }

        // Rebuilds the container with showPreView set to false. This call also removes the
        // download view, which is why it is re-added below.
        initPreviewView(clickListener, false);

        // INVISIBLE keeps the face preview's layout space while the download view covers it.
        if(recordPreview != null && recordPreview.getVisibility() == VISIBLE){
            recordPreview.setVisibility(INVISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ViewGroup parent = (ViewGroup) faceModelDownloadView.getParent();
        if(parent != null){
            parent.removeView(faceModelDownloadView);
        }

        previewContainer.addView(faceModelDownloadView, layoutParams);
        faceModelDownloadView.setVisibility(VISIBLE);
        // Keeps the send editor above the download view that was just added.
        if(sendEditorView != null){
            sendEditorView.bringToFront();
        }

        // Fades the container in to reveal the download view.
        playFadeAinimation(previewContainer, true);

    }

    private void resetFacePanelBtnStyle(){
        Utils.debugFormat("FaceStatusUIDebug resetFacePanelBtnStyle");
        if(btnFaceChoose!=null) {
            // Open panel: paint-more glyph rotated 180 degrees. Closed panel: emotion glyph with
            // no rotation. The colour stays P1 in both states.
            btnFaceChoose.setText(faceStatusHandler.isFacePanelShow() ? R.string.font_img_paint_more : R.string.font_img_emotion_show);
            btnFaceChoose.setTextColor(getResources().getColor(R.color.P1));
            btnFaceChoose.setRotation(faceStatusHandler.isFacePanelShow() ? 180 : 0);
        }else {
            Utils.debugFormat("FaceStatusUIDebug resetFacePanelBtnStyle btnFaceChoose is null "+ btnFaceChoose);
        }
    }

    private int getViewPaddingBottom() {
        Utils.debugFormat("FaceStatusUIDebug getViewPaddingBottom hasSelectFaceAvatar: "+ faceStatusHandler.hasSelectFaceAvatar());
        // Adds room for the decoration bar only when an avatar is selected. For example, with
        // recorderViewHeight 300 and a bar of 120, the padding is 420; with no avatar it is 300.
        return faceStatusHandler.hasSelectFaceAvatar()?recorderViewHeight + app.getPxFromDp(R.dimen.face_decrations_bar_h):recorderViewHeight;
    }

    private void destroyDownloadView(){
        Utils.debugFormat("FaceStatusDebug destroyDownloadView");
        resetUI();
        setIsPreviewShow(false);
        // Removes the whole preview container from the chat view. Its child references are nulled
        // so that later null checks skip them until the container is rebuilt.
        if(chatView != null && previewContainer != null){
            chatView.removeView(previewContainer);
            previewContainer = null;
            recordPreview = null;
            videoPlaybackView = null;
            cameraSwitchBt = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFaceMagicCreateEvent(FaceMagicCreateEvent faceMagicCreateEvent){
        List<FaceItemData> datas = faceMagicCreateEvent.getDatas();
        // A null or empty list is ignored. Any delivered face item marks the preview as not shown.
        if(datas != null && datas.size() != 0){
            setIsPreviewShow(false);
        }
    }

    /**
     * On show, the download view is dropped, the camera preview starts, the decoration panel is
     * attached and the guide hints are hidden. On hide, the reverse happens and the guide returns.
     * Both branches end by refreshing the record button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFaceAvatarChangedEvent(ShowFaceExpressionPanelEvent expressionPanelEvent){
        if(expressionPanelEvent.isShow()){
            if(faceModelDownloadView != null && faceModelDownloadView.getParent() != null){
                ((ViewGroup) faceModelDownloadView.getParent()).removeView(faceModelDownloadView);
            }

            showPreviewView(true);
            // Attaches the panel only if it was never built or is currently detached, which avoids
            // adding it twice.
            if(faceDecrationPanel == null || faceDecrationPanel.getParent()==null){
                showOrHideFaceExpressionPanel(true);
            }
            if (txtFaceGuild!=null) {
                if (txtFaceGuild.getVisibility()==VISIBLE) {
                    txtFaceGuild.setVisibility(GONE);
                }
            }
            if (imgFaceChooseGuild!=null) {
                if (imgFaceChooseGuild.getVisibility()==VISIBLE) {
                    imgFaceChooseGuild.setVisibility(GONE);
                }
            }
            // Readies recording now that an avatar is shown.
            faceStatusHandler.prepareRecordingVideoMessage(true);
        }else{
            showOrHideFaceExpressionPanel(false);
            // Shrinks the bottom padding back. With no avatar selected, getViewPaddingBottom drops
            // the decoration bar height.
            previewContainer.setPadding(0, 0, 0, getViewPaddingBottom());
            if(recordPreview != null){
                recordPreview.setVisibility(GONE);
            }
            showOrHideGuildView(true);
        }
        initStartButtonStatus();
    }

    @Override
    public void destroyPreviewView(boolean stopCamera) {
        // After the base teardown, the preview and guide are hidden, and then the whole container
        // is removed from the chat view.
        super.destroyPreviewView(stopCamera);
        if(recordPreview != null){
            recordPreview.setVisibility(GONE);
        }
        if(guildView!= null){
            guildView.setVisibility(GONE);
        }
        destroyDownloadView();
    }

    @Override
    protected void startVideoRecording() {
        // Recording starts only when a face avatar path is set. Otherwise the recorder view is
        // asked to refresh the preview costume instead.
        if (!TextUtils.isEmpty(config.getFaceAvatarPath())) {
            super.startVideoRecording();
        }else if(videoAudioRecorderView!=null){
            updatePreviewCostume();
        }
    }

    @Override
    public void showPreviewView(boolean startCamera, boolean forceFrontCamera) {
        // The guards apply only when a preview that is not yet showing exists. During a call
        // nothing starts at all. With no avatar selected and a playback view present, the preview
        // is hidden and the method stops there.
        if (recordPreview != null && previewContainer != null && !isPreviewShow()) {
            if (CallState.getInstance().isNotIdle()) {
                return;
            }
            // 如果没有选择脸模板道具,隐藏预览
            if (!faceStatusHandler.hasSelectFaceAvatar() && videoPlaybackView != null ) {
                hidePreviewView(true);
                return;
            }
        }
        // forceFrontCamera is not used on this path; only startCamera is passed on.
        showPreviewView(startCamera);
    }

    private void showPreviewView(boolean startCamera) {
        boolean selectFace = faceStatusHandler.hasSelectFaceAvatar();
        Utils.debugFormat("FaceStatusDebug showPreviewView startCamera %s, recorderView is null %s, previewContainer is null %s, isPreViewShow %s, selectFace %s ", startCamera, recordPreview == null, previewContainer == null, isPreviewShow(), selectFace);
        // Needs the preview, the container, a preview not yet shown and a selected avatar. If any
        // of these is missing, the call does nothing.
        if (recordPreview != null && previewContainer != null && !isPreviewShow() && selectFace) {
            // Playback is stopped and the preview is marked shown before the camera starts, so a
            // repeated call is rejected by the isPreviewShow check.
            stopVideoAudioPlay();
            setIsPreviewShow(true);
            if (recordPreview != null) {
                previewContainer.setPadding(0, 0, 0, getViewPaddingBottom());
                recordPreview.showImage(null);
                recordPreview.setVisibility(VISIBLE);
                recordPreview.startPreview();
                // The preview is raised first and the decoration panel after it, so the panel
                // stays above the camera image.
                recordPreview.bringToFront();
                if(faceDecrationPanel != null){
                    faceDecrationPanel.bringToFront();
                }
                doShowPreviewAnim(recordPreview, startCamera, true);
            }
            if (videoPlaybackView != null ) {
                videoPlaybackView.setVisibility(GONE);
            } else {
                Utils.debugFormat("FaceStatusDebug videoPlaybackView is null");
            }
        }
    }

    @Override
    public void hidePreviewView(boolean stopCamera) {
        Utils.debugFormat("FaceStatusUIDebug hidePreviewView stopCamera " + stopCamera);
        // A full hide, with playback restart, fade and animation, happens only while a preview is
        // showing. Otherwise the camera is stopped only if that was requested.
        if (previewContainer != null && recordPreview != null  && super.isPreviewShow()) {
            restartVideoPlay();
            setIsPreviewShow(false);
            playFadeAinimation(previewContainer,false);
            recordPreview.showImage(null);
            recordPreview.stopPreview();
            doHidePreviewAnim(recordPreview, stopCamera);
        } else {
            if(stopCamera) {
                stopPreview();
            }
        }
        // The preview and playback views end up GONE either way.
        if (recordPreview != null) {
            recordPreview.setVisibility(GONE);
        }
        if (videoPlaybackView != null ) {
            videoPlaybackView.setVisibility(GONE);
        } else {
            Utils.debugFormat("FaceStatusDebug showPreviewView is null");
        }
    }

    public void hideDownloadView(){
        if (previewContainer != null && faceModelDownloadView != null) {
            // The download view is hidden, not removed, so initDownloadView can show it again
            // later.
            playFadeAinimation(previewContainer,false);
            faceModelDownloadView.setVisibility(GONE);
        }
    }

    @Override
    protected void playRecordPreviewAnimation(boolean recordStart) {
        if (recordPreview != null && previewContainer != null && recordPreview.getRecordVideoView() != null) {
            RecordVideoView view = recordPreview.getRecordVideoView();
            // Zooms to 1.15 when recording starts and back to 1.0 when it stops.
            float s1 = recordStart ? 1.0f : 1.15f;
            float s2 = recordStart ? 1.15f : 1.0f;
            // The pivot is the horizontal centre, found by integer division before widening, and a
            // point above the bottom bars. For example, a container 1080 by 1800 with bars of 300,
            // 120 and 100 gives a pivot of (540, 1280).
            float pivotX = previewContainer.getWidth() / 2;
            float pivotY = previewContainer.getHeight() - (recorderViewHeight + getResources().getDimensionPixelSize(R.dimen.face_decrations_bar_h) + getResources().getDimensionPixelSize(R.dimen.face_recorder_bar_h));
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            ObjectAnimator zoomOutXPreviewAnim = ObjectAnimator.ofFloat(view,View.SCALE_X,s1, s2);
            ObjectAnimator zoomOutYPreviewAnim = ObjectAnimator.ofFloat(view,View.SCALE_Y,s1, s2);
            AnimatorSet previewAnimSet = new AnimatorSet();
            previewAnimSet.setInterpolator(new DecelerateInterpolator());
            previewAnimSet.setDuration(300);
            // One listener is enough: both animators share the set's timing, so a single update
            // per frame covers both axes.
            zoomOutYPreviewAnim.addUpdateListener(animation -> view.update());
            previewAnimSet.playTogether(zoomOutXPreviewAnim,zoomOutYPreviewAnim);
            previewAnimSet.start();
        }

    }

    @Override
    protected int getPreviewContainerColor() {
        return getResources().getColor(R.color.recorder_preview_bg);
    }

    /**
     * Serial "video_record" runs start and stop one at a time, in call order, on one background
     * queue. The recorder is prepared before the base preview starts.
     */
    @Override
    @Background(serial = "video_record")
    void startPreview(boolean isPreviewShow) {
        if(videoAudioRecorderView != null) {
            videoAudioRecorderView.prepareVideoRecorder(true);
        }
        super.startPreview(isPreviewShow);
    }

    @Override
    @Background(serial = "video_record")
    void stopPreview() {
        // Recording is un-prepared only after the base preview has stopped.
        super.stopPreview();
        faceStatusHandler.unPrepareRecordingVideoMessage();
    }

    @Override
    protected int getVideoType() {
        return 2;
    }

    @Override
    protected int getAlertBgResId() {
        return isBurned ? R.drawable.shape_bg_burn_toast : R.drawable.shape_bg_face_record_toast;
    }

    @Override
    protected int getRecordButtonBgRes() {
        return R.drawable.selector_bg_face_record;
    }

    @Override
    protected IconFontTextView createCameraSwitchButton() {
        return null;
    }

    @Override
    public ColorStateList getTabColor() {
        return getResources().getColorStateList(R.color.selector_color_face_recorder_bottom_text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventSender.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventSender.unregister(this);
    }

    @Override
    protected String getRecordStartInfoText() {
       return getResources().getString(R.string.click_to_record);
    }

    @Override
    protected String getRecordButtonIcon() {
        return getResources().getString(R.string.font_img_audio_record);
    }

    public void showOrHideGuildView(boolean isShow){
        if(guildView!=null) {
            String language = languageUtils.getCurrentLanguage();
            Utils.debugFormat("FaceStatusUIDebug showOrHideGuildView language %s, show "+isShow,language);
            // Arabic gets the left-pointing guide glyph. Every other language uses the default
            // arrow.
            if("ar".equals(language)) {
                imgFaceChooseGuild.setText(R.string.font_guild_to_left);
            }else {
                imgFaceChooseGuild.setText(R.string.font_img_guide_arrow);
            }
            if (isShow) {
                guildView.setVisibility(VISIBLE);
                boolean hasSelectAvatar = faceStatusHandler.hasSelectFaceAvatar();
                boolean hasDownloadFinish = faceStatusHandler.checkFaceModelExist();
                boolean isFacePanelShow = faceStatusHandler.isFacePanelShow();
                showHideFaceChooseButton(hasDownloadFinish);
                // The hint text and arrow appear only when the model exists, no avatar is chosen
                // and the panel is closed. For example, a downloaded model with no avatar and a
                // closed panel shows the hints; any one change hides them.
                if(hasSelectAvatar||!hasDownloadFinish||isFacePanelShow) {
                    txtFaceGuild.setVisibility(GONE);
                    imgFaceChooseGuild.setVisibility(GONE);
                }else {
                    txtFaceGuild.setVisibility(VISIBLE);
                    imgFaceChooseGuild.setVisibility(VISIBLE);
                }
            } else {
                guildView.setVisibility(GONE);
            }

        }

    }

    private void showOrHideFaceExpressionPanel(boolean show){
        Utils.debugFormat("FaceStatusUIDebug showOrHideFaceExpressionPanel show "+show);
        // The event is sent before any check, so listeners hear about a show even when the panel
        // is not attached below.
        eventSender.sendFacePannelHideOrShowEvent(show);
        if(show){
            if(faceDecrationPanel == null){
                faceDecrationPanel = FaceDecrationPanelView_.build(getContext());
            }

            // Without the model or a selected avatar the panel is built but not attached.
            if(!faceStatusHandler.checkFaceModelExist()){
                Utils.debugFormat("FaceStatusDebug showOrHideFaceExpressionPanel model not exist");
                return;
            }

            if(!faceStatusHandler.hasSelectFaceAvatar()) {
                Utils.debugFormat("FaceStatusDebug showOrHideFaceExpressionPanel faceAvatar is not exist "+faceStatusHandler.hasSelectFaceAvatar());
                return;
            }

            ViewGroup parent = (ViewGroup)faceDecrationPanel.getParent();
            if(parent != null){
                parent.removeView(faceDecrationPanel);
            }

            // This local value shadows the field and comes from resources. The panel sits above
            // the recorder, overlapping it by the shadow height: with 300 and 5, the bottom margin
            // is 295.
            int recorderViewHeight = getResources().getDimensionPixelSize(R.dimen.video_audio_recorder_view_h);
            int shadowHeight = getResources().getDimensionPixelSize(R.dimen.dimen_5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = recorderViewHeight - shadowHeight;

            if(chatView != null){
                chatView.addView(faceDecrationPanel, layoutParams);
            }
            faceDecrationPanel.bringToFront();
        } else {
            if(faceDecrationPanel != null && chatView != null){
                chatView.removeView(faceDecrationPanel);
            }
        }
    }

    /**
     * Order matters: the base shows first, then the texture syncs with the burn state, the button
     * and guide are refreshed, the panel is attached, and finally the download view is added if
     * the model is missing.
     */
    @Override
    protected void showView() {
        Utils.debugFormat("FaceStatusUIDebug showView in %s", getClass().getSimpleName());
        super.showView();

        changeAvatar(isBurned);

        initStartButtonStatus();
        showFaceBar(true);
        showOrHideGuildView(true);
        showOrHideFaceExpressionPanel(true);

        // Closing the download view posts a preview-container hide event.
        initDownloadView(v -> hidePreviewContainer());

        // Prepares recording whenever a path is set, even though startVideoRecording also checks
        // that it is non-empty.
        if(config.getFaceAvatarPath() != null){
            faceStatusHandler.prepareRecordingVideoMessage(true);
        }

    }

    @Override
    protected void hideView(boolean hideCameraImmediately) {
        Utils.debugFormat("FaceStatusUIDebug hideView in %s", getClass().getSimpleName());
        // Recording is un-prepared and the preview hidden before the panels and container are
        // dismantled.
        faceStatusHandler.unPrepareRecordingVideoMessage();
        hidePreviewView(hideCameraImmediately);

        showFaceBar(false);

        hideDownloadView();

        showOrHideGuildView(false);

        showHideFacePanel(false);
        // 隐藏时候，重置状态为隐藏.
        faceStatusHandler.setFacePanelShow(false);
        showOrHideFaceExpressionPanel(false);


        // Empties and detaches the container so the next show rebuilds it. The guide references
        // are nulled afterwards for the same reason.
        if(previewContainer != null && chatView != null){
            previewContainer.removeAllViews();
            chatView.removeView(previewContainer);
            previewContainer = null;
        }

        guildView = null;
        btnFaceChoose = null;
        imgFaceChooseGuild = null;
    }

    private void showFaceBar(boolean isShow){
        // Only stores the flag in config. No views are changed here.
        config.setFaceEnable(isShow);
    }

    @Override
    public void setChatView(RelativeLayout chatView) {
        super.setChatView(chatView);

    }

    private void hidePreviewContainer()
    {
        // Delegates hiding of the preview container to whoever handles this event.
        eventSender.sendPreviewContainerHideEvent();
    }

    @Override
    protected void changeAvatar(boolean isBurn2) {
        if (recordPreview!=null) {
            recordPreview.setTexture2(isBurn2);
        }

    }
}
