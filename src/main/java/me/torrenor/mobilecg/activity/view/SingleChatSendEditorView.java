/*
 * A chat input editor for a one-to-one conversation. It hands its bound views to the base editor,
 * then sends text, images, audio and recorded video to the current contact. For one fixed contact
 * uid, a recorded video goes through a share flow instead: the message is built and uploaded while
 * a share panel shows, the upload result requests a share URL, and fields hold either the URL or
 * the picked share item until both exist. Flags remember a failed upload or an empty URL so that
 * the next share click retries that step. The view also shows a game list popup with a full-size
 * mask that dismisses it on tap.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.RecorderMode;
import me.torrenor.mobilecg.constant.ShareMoreType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.ShareMoreUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.IShareMoreUtils;
import me.torrenor.mobilecg.views.GameListPopupWindow;
import me.torrenor.mobilecg.views.GameListPopupWindow_;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EViewGroup(R.layout.view_chat_send_editor)
public class SingleChatSendEditorView extends BaseSendEditorView {

    @ViewById(R.id.edit_chat)
    MonitoringEditText editChat;

    @ViewById(R.id.btn_chat_emoji)
    ImageView btnChatEmoji;

    @ViewById(R.id.btn_chat_audio)
    TextView btnAudio;

    @ViewById(R.id.btn_chat_send)
    TextView btnChatSend;

    @ViewById(R.id.id_edit_region)
    View editRegion;

    @ViewById(R.id.id_editview_function_region)
    View functionRegion;

    @ViewById(R.id.func_btn_game)
    TextView funcGameBtn;

    /**
     * Created on the first game click and then reused; the mask covers chatView while the popup is
     * open.
     */
    private GameListPopupWindow gameListPopupWindow;
    private View maskView;

    /**
     * While null, every send method and the share-flow handlers do nothing.
     */
    private DuduContact contact;

    @Bean(CallUtils.class)
    ICallUtils callUtils;

    @ContextEvent
    IChatEvent chatEvent;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(ShareMoreUtils.class)
    IShareMoreUtils shareMoreUtils;

    @ViewById(R.id.rl_my_share_video_record)
    RelativeLayout rlMyShareVideoRecord;


    /**
     * Set by onVideoPreviewThumbObtained and used as the thumbnail in every ShareMoreData built
     * here.
     */
    private String previewThumbPath;
    /**
     * Set when the video upload failed, and set back to false by the next share click that retries
     * the upload.
     */
    private boolean needReupload = false;
    /**
     * Set when the share URL response was empty, and set back to false by the next share click
     * that requests the URL again.
     */
    private boolean needRerefetchUrl = false;
    /**
     * Kept from the last recording so that a retried upload uses the same burn flag.
     */
    private boolean isBurned=false;
    /**
     * Video message in the share flow; replaced by the upload and URL responses and cleared by
     * refreshChatList.
     */
    private DuduMessage currentMessage;
    /**
     * tempShareUrl and tempMessage hold a URL that arrived before any share item was picked;
     * tempShareMoreData holds an item picked before the URL arrived. Whichever arrives second
     * triggers the share.
     */
    private String tempShareUrl;
    private ShareMoreData tempShareMoreData;
    private DuduMessage tempMessage;

    public SingleChatSendEditorView(Context context) {
        super(context);
    }

    public SingleChatSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChatSendEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads funcGameBtn, so it relies on the views already being bound when it is called.
     */
    public void setContact(DuduContact contact) {
        this.contact = contact;
        // 与该特殊会话聊天时，禁用游戏按钮
        if (contact != null
                && TextUtils.equals(contact.getDuduUid(), "88888888888888888888888888888888")) {
            funcGameBtn.setEnabled(false);
        } else {
            funcGameBtn.setEnabled(true);
        }
    }

    public DuduContact getContact() {
        return contact;
    }

    @Override
    @AfterViews
    public void afterViews() {
        // The base-class fields are filled before super.afterViews() runs, so the shared base
        // logic works on this layout's views.
        baseEditChat = editChat;
        baseBtnEmoji = btnChatEmoji;
        baseBtnRecorder = btnAudio;
        baseBtnSend = btnChatSend;

        baseEditRegion = editRegion;
        baseFunctionRegion = functionRegion;
        configFuncButtons();
        super.afterViews();

        // 编辑区域消费所有触摸事件
        editRegion.setOnTouchListener((v, event) -> true);

        // If a call is already in the ChatLiving state when the views are bound, the editor starts
        // in video chat mode.
        if (CallState.getInstance().isStatus(CallState.Status.ChatLiving)) {
            setVideoChatMode(true);
        }
    }

    @Override
    protected void configFuncButtons() {
        // Removes the function region's padding and shows the input switch, game and ppt buttons
        // held by the base class.
        functionRegion.setPadding(0, 0, 0, 0);
        funcInputSwitchView.setVisibility(VISIBLE);
        funcGameView.setVisibility(VISIBLE);
        funcPptView.setVisibility(VISIBLE);
    }

    @Override
    @UiThread
    @ViewInterfaceMethod
    public void sendMessageResponse(DuduMessage message) {
        Utils.debug("sendMessageResponse");
        // Adds the response to the list only when its conversation id matches the current
        // contact's uid; responses for other conversations are dropped.
        if (contact != null && message.getConversationId().equals(contact.getDuduUid())) {
            if (messageAddListener != null)
                messageAddListener.onAddOneMessage(message);
        }
    }

    @Override
    public void onAudioRecorded(int audioDurationSeconds, String audioFilePath) {
        super.onAudioRecorded(audioDurationSeconds, audioFilePath);
        // The base class handles the recording first, then the audio is sent to the contact.
        if (contact != null)
            duduMessageAction.sendAudioMessage(audioFilePath, contact.getDuduUid(), false, contact.getSetting(), audioDurationSeconds);
    }

    @Override
    public void onVideoPreviewThumbObtained(String path) {
        previewThumbPath = path;
    }

    @Override
    public void onVideoRecorded(String videoFilePath, String thumbImageFilePath, int videoDurationSeconds,
            boolean isBurned, int orientation, boolean isFrontCamera) {
        super.onVideoRecorded(videoFilePath, thumbImageFilePath, videoDurationSeconds, isBurned, orientation, isFrontCamera);
        if (contact != null) {
            // For this fixed uid, the share panel opens at once with no URL or message. The
            // message is built, kept as currentMessage and its upload started; the upload result
            // later arrives through uploadVideoResult. Any other contact gets a single plain video
            // send.
            if (contact.getDuduUid().equals("99999999999999999999999999999999")) {
                ShareMoreData shareMoreDatas = buildShareMoreData(null, null);
                videoAudioRecorderView.showShareView(shareMoreDatas);
                currentMessage = duduMessageAction.buildJumpVideoMessage(videoFilePath, thumbImageFilePath, videoDurationSeconds, contact.getDuduUid(), false,
                        contact.getSetting(), isBurned, orientation, isFrontCamera);
                Utils.debug("CurrentMessage: build >>" + currentMessage);
                this.isBurned=isBurned;
                duduMessageAction.sendJumpVideoFile(currentMessage, 0,isBurned);
            } else {
                duduMessageAction.sendJumpVideoMessage(videoFilePath, thumbImageFilePath, videoDurationSeconds, contact.getDuduUid(), false,
                        contact.getSetting(), isBurned, orientation, isFrontCamera);
            }
        }
    }

    @Override
    public void showOrHideRecorderView(boolean show, boolean needAnimation) {
        // The tempShareMoreData check runs now, before refreshChatList clears it 300 ms later. So
        // the cancel event is logged only when the panel closes with no share item picked.
        String event ="local_share_video_fail_cancel";
        if (!show) {
            refreshChatList(currentMessage);
            if (tempShareMoreData == null) {
                analyticsUtils.addSingleEvent(event);
            }

        }
        super.showOrHideRecorderView(show, needAnimation);
    }

    /**
     * Handled only for local contacts. On success the returned message is saved and the share URL
     * is requested, with the answer arriving in getVideoShareUrlResp. On failure the dialog
     * closes, a toast shows and the upload is marked for retry on the next share click.
     */
    public void uploadVideoResult(DuduMessage duduMessage, boolean isSuccessful) {
        if (contact != null && contact.isLocal()) {
            Utils.debug("UploadVideo: uploadVideoResult end >> getURL");
            currentMessage = duduMessage;
            dbHandler.updateDuduMessage(currentMessage);
            if (isSuccessful) {
                duduMessageAction.getVideoShareUrl(currentMessage, true);
            } else {
                dialogHandle.closeProgressDialog();
                app.toast(R.string.tips_avatar_upload_failed);
                needReupload = true;
            }
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void getVideoShareUrlResp(String shareUrl, DuduMessage message, boolean isInteractive) {
        Utils.debug("UploadVideo: getVideoShareUrlResp");
        Utils.debug("ShareMore: getVideoShareUrlResp func >> tempShareMoreData is Null " + (tempShareMoreData == null));

        if (Utils.isNull(shareUrl)) {
            dialogHandle.closeProgressDialog();
            needRerefetchUrl = true;
        } else {
            currentMessage = message;
            dbHandler.updateDuduMessage(currentMessage);
            Utils.debug("CurrentMessage: Resp >>" + currentMessage);
            if (tempShareMoreData == null) {
                tempMessage = message;
                tempShareUrl = shareUrl;
            } else {
                updateDataAndShare(shareUrl, message, tempShareMoreData.getType());
                refreshAndHideShareMoreView();
            }

        }
    }

    @UiThread(delay = 300)
    void refreshAndHideShareMoreView() {
        showOrHideRecorderView(false, true);
    }

    /**
     * There are three cases. With no network, only a toast shows and nothing is stored. With no
     * URL yet, the item is stored, a progress dialog shows and any failed step is retried; for
     * example, after a failed upload the message status is set to -1 and the upload restarts, and
     * the later URL response finds the stored item and shares it. With a URL already present, the
     * share runs at once.
     */
    public void clickShareMoreItem(ShareMoreData data) {
        Utils.debug("ShareMore: clickShareMoreItem func >> tempShareUrl is Null " + (tempShareUrl == null));
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else if (tempShareUrl == null) {
            tempShareMoreData = data;
            dialogHandle.showProgressDialog(getContext(), getDialogContent(data), false);
            if (needReupload) {
                currentMessage.setMsgStatus(-1);
                duduMessageAction.sendJumpVideoFile(currentMessage, 0,isBurned);
                needReupload = false;
            }
            if (needRerefetchUrl) {
                duduMessageAction.getVideoShareUrl(currentMessage, true);
                needRerefetchUrl = false;
            }
        } else {
            tempShareMoreData = data;
            updateDataAndShare(tempShareUrl, tempMessage, data.getType());
            refreshAndHideShareMoreView();
        }
    }

    private int getDialogContent(ShareMoreData data) {
        // The dialog text names the step being waited on: COPY and MORE show the fetching-URL
        // message, every other type the uploading one.
        return data.getType() == ShareMoreType.COPY
                || data.getType() == ShareMoreType.MORE ?
                R.string.tip_dialog_fetching_url : R.string.tip_dialog_uploading;
    }

    /**
     * Hiding the recorder view first queues the message for the chat list. The share data is then
     * rebuilt with the real URL and message, given the picked type, pushed to the share panel and
     * shared.
     */
    private void updateDataAndShare(String tempShareUrl, DuduMessage tempMessage, int type) {
        dialogHandle.closeProgressDialog();
        showOrHideRecorderView(false, true);

        ShareMoreData shareMoreData = buildShareMoreData(tempShareUrl, tempMessage);
        shareMoreData.setType(type);
        videoAudioRecorderView.updateShareMoreDatas(shareMoreData);

        shareMoreUtils.share(shareMoreData);
    }

    /**
     * Clears the URL and the picked item so that the next recording waits for both again.
     */
    private void clearShareMoreTemp() {
        tempShareUrl = null;
        tempShareMoreData = null;
        tempShareMoreData = null;
    }

    @UiThread(delay = 300)
    void refreshChatList(DuduMessage messages) {
        if (contact != null && contact.isLocal() && messages != null) {
            if (videoAudioRecorderView != null) {
                videoAudioRecorderView.playRecordSendSound();
            }
            eventSender.newMessages(new DuduMessage[] { messages }, false);
            currentMessage = null;
            clearShareMoreTemp();
            Utils.debug("CurrentMessage: reset to null >> " + currentMessage);
        }
    }

    /**
     * content is the share URL, which is null when the data is built before the upload. It reads
     * contact.isLocal(), so every caller here checks contact first.
     */
    private ShareMoreData buildShareMoreData(String content, DuduMessage message) {
        String title = getContext().getString(R.string.share_invite_title);
        String desc = getContext().getString(R.string.share_invite_content);
        ShareMoreData moreData = new ShareMoreData(ShareMoreType.NONE, title, desc, content, previewThumbPath,
                message, contact.isLocal());
        return moreData;
    }

    public void showMyShareVideoRecordBar(boolean isShow) {
        // When shown, the share bar replaces the edit and function regions.
        if (isShow) {
            showMyShareBar();
        } else {
            hideMyShareBar();
        }
    }

    @Override
    public void setRecorderMode(RecorderMode model) {
        super.setRecorderMode(model);
        // SHARE 和 LOCAL_CONTACT 模式只显示一个录制标签
        if (model == RecorderMode.SHARE || model == RecorderMode.LOCAL_CONTACT) {
            configRecorderTabs(0);
        } else {
            configRecorderTabs(0, 1);
        }
    }

    private void showMyShareBar() {
        rlMyShareVideoRecord.setVisibility(VISIBLE);
        editRegion.setVisibility(GONE);
        functionRegion.setVisibility(GONE);
    }

    private void hideMyShareBar() {
        rlMyShareVideoRecord.setVisibility(GONE);

        // Instead of showing the edit and function regions directly, video chat mode is applied
        // again from the call state, using either ChatLiving or Living.
        boolean isVideoChatMode = CallState.getInstance().isStatus(CallState.Status.ChatLiving) ||
                CallState.getInstance().isStatus(CallState.Status.Living);
        setVideoChatMode(isVideoChatMode);
    }

    @Click(R.id.rl_my_share_video_record)
    void onMyShareVideoRecordClick() {
        // The key string groups repeated taps, so a quick second tap is ignored.
        if (!Utils.isFastDoubleClick("my_share_video_record_click")) {
            // 录制视频
            onRecorderButtonClick();
        }
    }

    @Override
    public void onKeyBoardShow() {
        super.onKeyBoardShow();
        // Keyboard changes go through the base handling first, then on to liveActivity.
        liveActivity.onKeyBoardShow();
    }

    @Override
    public void onKeyBoardHide() {
        super.onKeyBoardHide();
        liveActivity.onKeyBoardHide();

        // 未在添加表情时，按录制模式显示或隐藏分享录制条
        if (!isAddEmoji()) {
            // The share bar shows only in SHARE or LOCAL_CONTACT recorder mode.
            showMyShareVideoRecordBar(recorderMode == RecorderMode.SHARE
                    || recorderMode == RecorderMode.LOCAL_CONTACT);
        }
    }

    @Override
    protected void sendTextMessage(String text) {
        if (contact != null)
            sendTextMessage(text, contact.getDuduUid(), contact.getSetting(), ConversationType.USER, 0);
    }

    @Override
    protected void sendImage(String[] imgPaths) {
        if (contact != null)
            duduMessageAction.compressImagesAndSend(imgPaths, new DuduContact[] { contact }, null);
    }

    @Override
    public EditText getEditText() {
        return editChat;
    }


    @Override
    public void setVideoChatMode(boolean isInChatFunction) {
        super.setVideoChatMode(isInChatFunction);
        // The send button shows whenever the record button should not.
        showTextSendButton(!needShowRecordButtonOnTextChange());
    }

    @Override
    protected boolean needShowRecordButtonOnTextChange() {
        // Video chat mode never shows the record button; otherwise it shows only when the call
        // state is idle. For example, with no video chat but a call that is not idle, this returns
        // false and the send button shows.
        return isVideoChatMode() ? false : CallState.getInstance().isIdle();
    }

    @Click(R.id.func_btn_game)
    void clickFuncGame() {
        if (!Utils.isFastDoubleClick("clickfuncgame")) {
            // The popup and the mask are created only once; the mask's click listener closes both.
            if (gameListPopupWindow == null) {
                gameListPopupWindow = GameListPopupWindow_.getInstance_(getContext());

                maskView = new View(getContext());
                maskView.setOnClickListener(v -> {
                    dismissGameListWindow();
                });
            }

            gameListPopupWindow.showWindow(funcGameView);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A View can have only one parent, and addView throws if it already has one. So the
            // mask is detached from any earlier parent before it is added to chatView at full
            // size.
            ViewGroup parent = (ViewGroup) maskView.getParent();
            if (parent != null) {
                parent.removeView(maskView);
            }
            chatView.addView(maskView, lp);
        }
    }

    /**
     * 关闭游戏列表并移除遮罩
     */
    public void dismissGameListWindow() {
        // Both null checks let this run before the first game click has created either object.
        if (gameListPopupWindow != null) {
            gameListPopupWindow.dismissWindow();
        }

        if (maskView != null) {
            chatView.removeView(maskView);
        }
    }

}
