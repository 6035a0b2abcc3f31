package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.ChatSettingActivity_;
import me.torrenor.mobilecg.adapter.SingleChatListAdapter;
import me.torrenor.mobilecg.adapter.SingleChatListAdapter_;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Chat with one contact: the title with the contact's name, buttons for a video or voice call,
 * the banner for a stranger (add or block), and the send editor for all message kinds. A
 * presentation can be started in a call with the contact.
 */
@EViewGroup(R.layout.view_single_chat)
public class SingleChatView extends BaseChatView<SingleChatListAdapter, DuduContact> {

    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(ContactsActions.class)
    IContactsActions contactsAction;

    @ViewById(R.id.txt_title_single)
    TextView txtTitle;
    @ViewById(R.id.txt_icon_video_call)
    IconFontTextView iconVideoCall;
    @ViewById(R.id.txt_icon_audio_call)
    IconFontTextView iconAudioCall;
    @ViewById(R.id.rl_stranger_contacts_tips)
    RelativeLayout rlStrangerContactsTips;
    @ViewById(R.id.relative_title_avatar)
    RelativeLayout rlTitleAvatar;

    private SingleChatSendEditorView singleSendEditorView;
    private ProgressDialog pDialog;

    public SingleChatView(Context context) {
        super(context);
    }

    public SingleChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        initChatList(SingleChatListAdapter_.getInstance_(getContext(), this));
        singleSendEditorView = SingleChatSendEditorView_.build(getContext());
        addSendEditorView(singleSendEditorView);
    }

    /**
     * Opens the chat with contact.
     */
    public void setContact(DuduContact contact) {
        this.chatEntity = contact;
        adapter.setChatEntity(contact);
        adapter.setChatNow(contact.getDuduUid());
        singleSendEditorView.setContact(contact);
        fillUserInfo();
        if (contact.isNeedUpdate()) {
            contactsAction.getRemoteUserInfo(contact.getDuduUid());
        }
        show();
    }

    public DuduContact getContact() {
        return chatEntity;
    }

    private void fillUserInfo() {
        if (txtTitle != null) {
            txtTitle.setText(faceUtils.getFaceTextImage(chatEntity.getShowName(), txtTitle));
        }
        showStrangerTips(ContactType.STRANGER.equals(chatEntity.getPersonType()));
    }

    private void showStrangerTips(boolean show) {
        if (rlStrangerContactsTips != null) {
            rlStrangerContactsTips.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void titleAvatarClick() {
        if (Utils.isFastDoubleClick() || chatEntity == null) return;
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, ChatSettingActivity_.class);
        intent.putExtra("dudu_contact", chatEntity);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    void iconVideoCallClick() {
        if (!Utils.isFastDoubleClick() && chatEntity != null) {
            liveActivity.startCall(chatEntity);
        }
    }

    void iconAudioCallClick() {
        if (!Utils.isFastDoubleClick() && chatEntity != null) {
            liveActivity.startAudioCall(chatEntity);
        }
    }

    void btnAddStranger() {
        showWaitingDialog();
        contactsAction.addContact(chatEntity, "", false);
    }

    void btnBlockStranger() {
        showWaitingDialog();
        contactsAction.setContactBlack(chatEntity, chatEntity.getDuduUid(), true, 0);
    }

    private void showWaitingDialog() {
        pDialog = ProgressDialog.show(getContext(), null, getContext().getString(R.string.tip_dialog_waiting));
        pDialog.setCancelable(true);
    }

    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = null;
    }

    /**
     * 2000 added, 112 already a friend of mine, 40000 already in my contacts: the stranger banner
     * goes away. Any other status shows why adding failed.
     */
    @UiThread
    @ViewInterfaceMethod
    void processAddContactResp(int reason) {
        closeDialog();
        int tip;
        switch (reason) {
            case 2000:
                tip = R.string.str_add_contact_success;
                break;
            case 112:
                tip = R.string.contact_item_action_added;
                break;
            case 110:
                tip = R.string.can_not_add_yourself;
                break;
            case 40000:
                tip = R.string.str_is_my_friend;
                break;
            case 100:
                tip = R.string.str_add_contact_server_error;
                break;
            default:
                tip = R.string.str_add_contact_failed;
                break;
        }
        if (reason == 2000 || reason == 112 || reason == 40000) {
            showStrangerTips(false);
            chatEntity.setPersonType(ContactType.NORMAL);
            contactCacheManager.put(chatEntity.getDuduUid(), chatEntity);
        } else {
            app.toast(tip);
        }
    }

    /**
     * A contact that ended up blocked closes the chat.
     */
    @UiThread
    @ViewInterfaceMethod
    void setContactBlackResultResp(DuduContact contact, boolean succ, boolean black, int messageFlag) {
        closeDialog();
        showStrangerTips(false);
        if (succ && black) {
            String tips = getContext().getString(R.string.tips_move_to_black).replace("[$$$]", chatEntity.getShowName());
            app.toast(tips);
            exitChat(true);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void getUserInfoResultResp(String tag, DuduContact returnContact) {
        if (returnContact == null || chatEntity == null || !returnContact.getDuduUid().equals(chatEntity.getDuduUid())) {
            return;
        }
        chatEntity = returnContact;
        adapter.setChatEntity(returnContact);
        singleSendEditorView.setContact(returnContact);
        fillUserInfo();
    }

    /**
     * Keeps a message shared from this chat to another app in the chat's history.
     */
    @Background
    void saveLocalShareMessage(DuduMessage message) {
        dbHandler.addDuduMessage(message, 0);
        refresh();
    }

    /**
     * Starts a presentation in the running call with this contact.
     */
    @Background
    void createSceneOnBackground() {
        String roomId = CallState.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        VideoSceneInfo info = sceneActions.createNewScene(CallService.getInstance().getSceneRegion(), roomId, null, 1);
        if (info != null) {
            CallState.getInstance().setVideoSceneInfo(info);
            processCreateSceneResult(info);
        }
    }

    @Background
    void stopSceneOnBackground() {
        VideoSceneInfo info = videoSceneInfo;
        if (info == null) {
            return;
        }
        boolean succ = sceneActions.stopScene(CallService.getInstance().getSceneRegion(), info.getRoomId(), info, null);
        processStopSceneResult(succ);
    }

    @UiThread
    void processStopSceneResult(boolean succ) {
        if (succ) {
            videoSceneInfo = null;
            CallState.getInstance().setVideoSceneInfo(null);
        }
        updateSceneView();
    }
}
