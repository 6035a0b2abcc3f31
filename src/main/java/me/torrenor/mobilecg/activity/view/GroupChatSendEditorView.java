package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GroupContactsAtSelectionActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * The send editor of a group chat: text with emoji and @-mentions of members, pictures and the
 * recorder, sent to the group.
 */
@EViewGroup(R.layout.view_chat_send_editor)
public class GroupChatSendEditorView extends BaseSendEditorView {

    /**
     * Request code of the member picker opened by typing '@'; its result goes to
     * onAtContactsSelected.
     */
    public static final int REQUEST_AT_CONTACTS = 507;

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

    private DuduGroup group;

    public GroupChatSendEditorView(Context context) {
        super(context);
    }

    public GroupChatSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatSendEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGroup(DuduGroup group) {
        this.group = group;
    }

    public DuduGroup getGroup() {
        return group;
    }

    @Override
    @AfterViews
    public void afterViews() {
        // The base-class fields point at this layout's views before the base setup runs.
        baseEditChat = editChat;
        baseBtnEmoji = btnChatEmoji;
        baseBtnRecorder = btnAudio;
        baseBtnSend = btnChatSend;
        baseEditRegion = editRegion;
        baseFunctionRegion = functionRegion;
        configFuncButtons();
        super.afterViews();
        editRegion.setOnTouchListener((v, event) -> true);
        if (CallState.getInstance().isStatus(CallState.Status.ChatLiving)) {
            setVideoChatMode(true);
        }
    }

    @Override
    protected void configFuncButtons() {
        functionRegion.setPadding(0, 0, 0, 0);
        funcInputSwitchView.setVisibility(VISIBLE);
        funcPptView.setVisibility(VISIBLE);
        // Games are played with one contact, not in a group.
        funcGameView.setVisibility(GONE);
    }

    /**
     * A typed '@' that starts a mention opens the member picker.
     */
    @Override
    void afterTextChange(EditText editText) {
        if (group == null || !isEditTextReady) {
            return;
        }
        String text = editText.getText().toString();
        if (needShowAtSelectPage(text, editText.getSelectionStart()) && !Utils.isFastDoubleClick("group_at_select")) {
            Intent intent = new Intent(getContext(), GroupContactsAtSelectionActivity_.class);
            intent.putExtra("group", group);
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_AT_CONTACTS);
        }
    }

    @Override
    protected void onShowUnsendMsg(String unSendMsg) {
        super.onShowUnsendMsg(unSendMsg);
        // Text put back from a draft must not open the member picker.
        post(() -> isEditTextReady = true);
    }

    @Override
    @UiThread
    @ViewInterfaceMethod
    public void sendMessageResponse(DuduMessage message) {
        if (group != null && message.getConversationId().equals(group.getGroupId()) && messageAddListener != null) {
            messageAddListener.onAddOneMessage(message);
        }
    }

    @Override
    protected void sendTextMessage(String text) {
        if (group != null) {
            sendTextMessage(text, group.getGroupId(), group.getSetting(), ConversationType.GROUP, 0);
        }
    }

    @Override
    protected void sendImage(String[] imgPaths) {
        if (group != null) {
            duduMessageAction.compressImagesAndSend(imgPaths, null, new DuduGroup[]{group});
        }
    }

    @Override
    public void onAudioRecorded(int audioDurationSeconds, String audioFilePath) {
        super.onAudioRecorded(audioDurationSeconds, audioFilePath);
        if (group != null) {
            duduMessageAction.sendAudioMessage(audioFilePath, group.getGroupId(), true, group.getSetting(), audioDurationSeconds);
        }
    }

    @Override
    public void onVideoRecorded(String videoFilePath, String thumbImageFilePath, int videoDurationSeconds,
                                boolean isBurned, int orientation, boolean isFrontCamera) {
        super.onVideoRecorded(videoFilePath, thumbImageFilePath, videoDurationSeconds, isBurned, orientation, isFrontCamera);
        if (group != null) {
            duduMessageAction.sendJumpVideoMessage(videoFilePath, thumbImageFilePath, videoDurationSeconds, group.getGroupId(), true,
                    group.getSetting(), isBurned, orientation, isFrontCamera);
        }
    }

    @Override
    public void onKeyBoardShow() {
        super.onKeyBoardShow();
        liveActivity.onKeyBoardShow();
    }

    @Override
    public void onKeyBoardHide() {
        super.onKeyBoardHide();
        liveActivity.onKeyBoardHide();
    }

    @Override
    public EditText getEditText() {
        return editChat;
    }

    @Override
    protected boolean needShowRecordButtonOnTextChange() {
        return isVideoChatMode() ? false : CallState.getInstance().isIdle();
    }
}
