/*
 * Shows one group's settings screen: header with name, account, description and avatar, a member
 * grid, switches for do-not-disturb, stick-to-top and join validation, and actions to clear
 * history or quit or dismiss the group. Owner status is recomputed from the current uid and the
 * group's creator. It decides which controls are shown and whether quitting dismisses the group or
 * leaves it. Changes go out through groupActions and systemActions, and their results come back
 * through @ViewInterfaceMethod callbacks that close the progress dialog, toast on failure or
 * refresh views. Changing the avatar chains four steps in order: gallery pick, square crop,
 * upload, then the group avatar update.
 */
package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.activity.view.GroupContactsView;
import me.torrenor.mobilecg.activity.view.GroupContactsView_;
import me.torrenor.mobilecg.activity.view.interfaces.ISettingActivity;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.events.GroupInfoUpdateEvent;
import me.torrenor.mobilecg.events.UpdateGroupMemberEvent;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_group_setting)
public class GroupSettingActivity extends BaseActivity implements ISettingActivity {
    /**
     * Despite the "group_id" key, this extra carries the whole DuduGroup. When it is null,
     * afterViews finishes at once. When a GroupInfoUpdateEvent arrives, it is replaced with the
     * copy from groupCacheManager.
     */
    @Extra("group_id")
    DuduGroup duduGroup;
    /**
     * Whatever value arrives here is overwritten in afterViews before any handler reads it.
     */
    @Extra("group_owner")
    boolean isGroupOwner;
    @App
    MainApp app;

    @ViewById(R.id.img_edit)
    IconFontTextView imgEdit;
    @ViewById(R.id.img_change_avatar)
    IconFontTextView imgChangeAvatar;

    @ViewById(R.id.iv_group_avatar)
    CGImageView ivGroupAvatar;
    @ViewById(R.id.txt_group_name)
    TextView txtGroupName;
    @ViewById(R.id.txt_group_id)
    TextView txtGroupId;
    @ViewById(R.id.txt_group_desp)
    TextView txtGroupDesp;
    @ViewById(R.id.check_not_disturb)
    CheckBox checkNotDisturb;
    @ViewById(R.id.check_stick_top)
    CheckBox checkStickTop;
    @ViewById(R.id.rl_need_validate)
    RelativeLayout rlNeedValidate;
    @ViewById(R.id.check_need_validate)
    CheckBox checkNeedValidate;
    @ViewById(R.id.txt_quit)
    TextView txtQuit;

    @ViewById(R.id.rl_group_contact_container)
    RelativeLayout rlGroupContactContainer;

    private GroupContactsView contactsView;
    // 编辑群资料数据
    private String avatarLocalPath = "";
    /**
     * Remote URL returned by the avatar upload. It is reset to empty when the upload fails.
     */
    private String avatarUrl = "";
    /**
     * A single progress dialog shared by the avatar upload and by quitting or dismissing.
     * showProgressDialog creates it and closeDialog dismisses it and clears it.
     */
    private ProgressDialog pDialog;

    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    @Bean(SystemActions.class)
    ISystemActions systemActions;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(SDCard.class)
    ISDCard sdCard;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.group_setting_title);
        if (duduGroup == null) {
            finish();
        }
        else {
            // The user counts as owner when their uid equals the group creator, or when the
            // creator field is empty. With an empty creator, any user gets the owner controls.
            isGroupOwner = configHandler.getUid().equals(duduGroup.getGroupCreator()) || TextUtils.isEmpty(duduGroup.getGroupCreator());
            // Only owners get the close-group text, the validation row and the edit and avatar
            // icons. For members these views keep whatever the layout gives them.
            if (isGroupOwner) {
                txtQuit.setText(R.string.group_setting_close_group);
                rlNeedValidate.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.VISIBLE);
                imgChangeAvatar.setVisibility(View.VISIBLE);
            }

            setGroupInfo();

            // The member grid is built before the event bus registration below. Handlers that call
            // contactsView.refreshViews therefore cannot run before it exists.
            contactsView = GroupContactsView_.build(this);
            contactsView.afterViews(duduGroup, isGroupOwner);

            // 群设置
            checkStickTop.setChecked(GroupSettingType.isTop(duduGroup.getSetting()));
            checkNotDisturb.setChecked(GroupSettingType.isNotDisturb(duduGroup.getSetting()));
            checkNeedValidate.setChecked(duduGroup.isNeedValidation());

            rlGroupContactContainer.addView(contactsView);
            // Pixel width used as a square resize target when the freshly uploaded avatar is
            // displayed. It stays 0 until this line runs.
            avatarW = app.getPxFromDp(R.dimen.group_info_avatar_w);
            // Registration happens only on the non-null path. onDestroy unregisters
            // unconditionally.
            eventSender.register(this);
        }
    }

    /**
     * Redraws the header from the current duduGroup. It is called on start, after a successful
     * edit result, and after a GroupInfoUpdateEvent for this group.
     */
    private void setGroupInfo() {
        // Name and description are passed through faceUtils.getFaceTextImage together with the
        // view they go into, instead of being set as plain text.
        txtGroupName.setText(faceUtils.getFaceTextImage(duduGroup.getGroupName(), txtGroupName));
        txtGroupId.setText(String.format(getString(R.string.group_info_account), duduGroup.getAccount()));
        txtGroupDesp.setText(faceUtils.getFaceTextImage(getGroupDesp(), txtGroupDesp));
        ivGroupAvatar.load(duduGroup.getAvatarUrl(), ImageLoadType.THUMB_ONLY);
    }

    /**
     * Returns the group_no_desp text when the stored description is null or empty, so the field
     * never shows blank.
     */
    private String getGroupDesp() {
        String desp = duduGroup.getGroupDesp();
        if(TextUtils.isEmpty(desp)){
            desp = getString(R.string.group_no_desp);
        }

        return desp;
    }

    /**
     * 打开群头像，放大
     */
    @Click(R.id.iv_group_avatar)
    void groupAvatarClick() {
        // Rapid repeat taps are ignored. The preview opens only when the group has an avatar URL,
        // and "from" is added only when the group id is non-null.
        if (!Utils.isFastDoubleClick()) {
            String avatarUrl = duduGroup.getAvatarUrl();
            if (!Utils.isNull(avatarUrl)) {
                Intent intent = new Intent(this, ImagePreviewActivity_.class);
                intent.putExtra("preview_type", PreviewType.SINGLE);
                intent.putExtra("pic_url", avatarUrl);
                if(duduGroup.getGroupId() != null){
                    intent.putExtra("from", duduGroup.getGroupId());
                }
                startActivity(intent);
            }
        }
    }

    @Click(R.id.img_edit)
    void editGroupInfoClick() {
        // Sends the whole group under "group_id" and waits for the GROUP_INFO_EDIT result.
        Intent intent = new Intent(this, GroupInfoEditActivity_.class);
        intent.putExtra("group_id", duduGroup);
        startActivityForResult(intent, ReqCode.GROUP_INFO_EDIT);
    }

    @OnActivityResult(ReqCode.GROUP_INFO_EDIT)
    void onResultOfGroupInfoEdit(int resultCode, Intent data) {
        // The editor signals success with result code 200, not RESULT_OK. Only then are the
        // returned name and description copied into duduGroup and the header redrawn. On that
        // code, data is dereferenced without a null check.
        if (resultCode == 200) {
            String name = data.getStringExtra("group_name");
            String desp = data.getStringExtra("group_desp");
            duduGroup.setGroupName(name);
            duduGroup.setGroupDesp(desp);
            setGroupInfo();
        }
    }

    @Click(R.id.img_change_avatar)
    void editGroupAvatarClick() {
        // Asks for one picked image through a custom action. If nothing handles the action, the
        // exception is printed and the screen stays as it is.
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        try {
            startActivityForResult(intent, ReqCode.GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen file path under "pic_path". A path that Utils.isNull
            // rejects stops the flow before cropping.
            String path = data.getStringExtra("pic_path");
            if (!Utils.isNull(path)) {
                cropImage(path);
            }
        }
    }

    /**
     * Checks that there is free space for at least the source file's size before cropping. The
     * output file goes in the avatar cache dir, named with the current millis, so each crop writes
     * a new file. The result returns under Crop.REQUEST_CROP.
     */
    private void cropImage(String path) {
        File f = new File(path);
        if (!sdCard.isAvaiableSpace(f.length())) {
            app.toast(R.string.need_more_space);
        }
        else {
            Uri uri = Uri.fromFile(new File(path));
            String dstPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR) + "avatar_" + System.currentTimeMillis() + ".png";
            Uri dstUri = Uri.fromFile(new File(dstPath));
            // Output is square and capped at 400 x 400.
            Crop.of(uri, dstUri).asSquare().withMaxSize(400, 400).start(this);
        }
    }

    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultOfCropImage(int resultCode, Intent data) {
        // Any result other than OK reopens the gallery picker, so cancelling the crop sends the
        // user back to picking. An OK result with null data does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                avatarLocalPath = Crop.getOutput(data).getPath();
                refreshAvatar();
            }
        }
        else {
            editGroupAvatarClick();
        }
    }

    /**
     * Without a network, the user gets a toast and no upload happens, although avatarLocalPath is
     * already updated. With a network, the dialog is shown and uploadAvatarResp receives the
     * outcome.
     */
    private void refreshAvatar() {
        if(!network.isNetworkAvailable()){
            app.toast(R.string.need_network);
        } else {
            showProgressDialog();
            systemActions.uploadAvatar(avatarLocalPath);
        }

    }

    /**
     * A new dialog is built only when none is currently showing, so repeated calls don't stack
     * dialogs. It is cancelable, so the user can dismiss it before a result arrives.
     */
    void showProgressDialog() {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.tip_dialog_waiting));
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void uploadAvatarResp(String url) {
        closeDialog();
        if (url == null) {
            app.toast(R.string.tips_avatar_upload_failed);
            avatarUrl = "";
        }
        else {
            avatarUrl = url;
            ivGroupAvatar.load(avatarLocalPath, ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(avatarW, avatarW));
            groupActions.modifyGroupAvatar(duduGroup, avatarUrl);
        }
    }

    private int avatarW = 0;

    @UiThread
    @ViewInterfaceMethod
    void modifyGroupAvatarResp(String groupId, int status) {
        if(groupId.equals(duduGroup.getGroupId())) {
            if(status != 2000){
                app.toast(R.string.tips_avatar_upload_failed);
            }
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void uploadAvatarProgress(int percent) {
        // Progress is applied only while a dialog exists. Updates after closeDialog are dropped.
        if (pDialog != null) {
            pDialog.setProgress(percent);
        }
    }

    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            // pDialog is cleared after dismissal so that the next showProgressDialog builds a
            // fresh dialog.
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * 清除聊天记录
     */
    @Click(R.id.clear_history)
    void clearHistory() {
        showDeleteMsgDialog();
    }

    /**
     * 返回
     */
    @Click(R.id.btn_action_back)
    void backPress() {
        finish();
        // Passing 0, 0 closes the screen without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 免打扰设置
     */
    @Click(R.id.rl_not_disturb)
    void notDisturbClick() {
        // A tap on the row flips its box, and the box state is taken as the requested value.
        // Without a network it is flipped back and no request is sent.
        checkNotDisturb.toggle();
        boolean isChecked = checkNotDisturb.isChecked();
        if(!network.isNetworkAvailable()){
            mApp.toast(R.string.need_network);
            checkNotDisturb.setChecked(!isChecked);
        } else {
            // The server result arrives in setNotDisturbResultResp. The analytics name depends on
            // role and new state, for example an owner turning it on logs
            // "group_setting_dnd_on_owner".
            groupActions.setGroupNotDisturb(duduGroup, isChecked);
            String s;
            if (isGroupOwner) {
                s = isChecked ? "group_setting_dnd_on_owner" : "group_setting_dnd_off_owner";
            }
            else {
                s = isChecked ? "group_setting_dnd_on" : "group_setting_dnd_off";
            }
            analyticsUtils.addSingleEvent(s);
        }
    }

    /**
     * 置顶会话设置
     */
    @Click(R.id.stick_top)
    void checkStickTop() {
        // Uses the same toggle-then-request pattern as do-not-disturb. The result arrives in
        // setConversationTopResultResp.
        checkStickTop.toggle();
        boolean isChecked = checkStickTop.isChecked();
        if(!network.isNetworkAvailable()){
            mApp.toast(R.string.need_network);
            checkStickTop.setChecked(!isChecked);
        } else {
            setConversationTop(isChecked);
            String s;
            if (isGroupOwner) {
                s = isChecked ? "group_setting_top_on_owner" : "group_setting_top_off_owner";
            }
            else {
                s = isChecked ? "group_setting_top_on" : "group_setting_top_off";
            }
            analyticsUtils.addSingleEvent(s);
        }
    }

    @Click(R.id.rl_need_validate)
    void checkValidate(){
        // Same pattern as the other switches: flip the box, request its state, or flip it back
        // when offline.
        checkNeedValidate.toggle();
        boolean isNeedValidation = checkNeedValidate.isChecked();
        if(!network.isNetworkAvailable()){
            mApp.toast(R.string.need_network);
            checkNeedValidate.setChecked(!isNeedValidation);
        } else {
            // The result arrives in setNeedValidationResp, which restores the stored value on
            // failure.
            groupActions.setGroupNeedValidation(duduGroup, isNeedValidation);
        }
    }

    /**
     * 群二维码
     */
    @Click(R.id.rl_qrcode)
    void qrcodeClick() {
        // The double-click guard here is keyed by its own tag, separate from the avatar tap guard.
        if(!Utils.isFastDoubleClick("group_setting_enter_qrcode")){
            MyQRCodeActivity_.intent(this).extra("group", duduGroup).extra("is_group", true).start();
        }
    }

    /**
     * 退出群聊
     */
    @Click(R.id.txt_quit)
    void quitGroup() {
        // Network availability is checked before the confirmation dialog opens, not again when OK
        // is pressed.
        if(!network.isNetworkAvailable()){
            mApp.toast(R.string.need_network);
        } else {
            int dialogContentResource;
            if (isGroupOwner) {
                dialogContentResource = R.string.tip_dialog_content_owner_logout;
            } else {
                dialogContentResource = R.string.tip_dialog_content_group_logout;
            }

            // Owners see dismiss wording and members see leave wording. The same flag chooses the
            // request in onOkClick.
            int dialogTitleResource = isGroupOwner ? R.string.tip_dialog_group_dismiss : R.string.tip_dialog_group_logout;
            dialogHandle.showNormalDialog(this, dialogTitleResource, dialogContentResource, R.string.app_ok, R.string.app_cancel, true, new DialogCallback() {
                @Override
                public void onOkClick() {
                    // deleteGroupResult or quitGroupResult closes this dialog when the response
                    // comes back.
                    showProgressDialog();
                    if (isGroupOwner) {
                        groupActions.deleteOnwGroup(duduGroup.getGroupId());
                    }
                    else {
                        groupActions.quitOneGroup(duduGroup.getGroupId());
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void setNeedValidationResp(String groupId, int status, boolean isNeedValidate) {
        // The local flag changes only on status 2000 for this group. On failure the checkbox goes
        // back to the group's stored setting.
        if(status == 2000 && groupId.equals(duduGroup.getGroupId())){
            duduGroup.setNeedValidation(isNeedValidate);
            if(isNeedValidate) {
                mApp.toast(R.string.group_need_validation_toast);
            }
        } else if(groupId.equals(duduGroup.getGroupId())){
            checkNeedValidate.setChecked(duduGroup.isNeedValidation());
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void deleteGroupResult(int status, String groupId) {
        closeDialog();
        if (status == 2000) {
            Intent intent = new Intent("me.torrenor.mobilecg_finish_chat_activity");
            intent.putExtra("group_id", groupId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
        else {
            handleErrorCode(status);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void quitGroupResult(int status, String groupId) {
        closeDialog();
        if (status == 2000) {
            // Unlike dismissal, leaving also sends an exit-group event before the same finish-chat
            // broadcast.
            eventSender.sendExitOneGroupEvent(groupId);
            Intent intent = new Intent("me.torrenor.mobilecg_finish_chat_activity");
            intent.putExtra("group_id", groupId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();

            analyticsUtils.addSingleEvent("group_setting_exit_succ");
        }
        else {
            handleErrorCode(status);
        }
    }

    /**
     * 更新头像昵称
     *
     * @param intent
     */
    @Receiver(actions = "me.torrenor.mobilecg_group_contact_refresh", local = true)
    void refreshContactsViewWhenChanged(Intent intent) {
        // Local broadcast receiver. The member grid is refreshed only when the broadcast names
        // this group.
        String groupId = intent.getStringExtra("group_id");
        if (duduGroup.getGroupId().equals(groupId)) {
            contactsView.refreshViews();
        }
    }

    private void showDeleteMsgDialog() {
        // On confirm, it deletes this group's stored messages, broadcasts the show-empty-tip
        // action with force_clear_chat_message set, then finishes.
        dialogHandle.showNormalDialog(this, R.string.chear_history, R.string.tips_conv_dissolution, R.string.app_yes, R.string.app_cancel, true, new DialogCallback() {
            @Override
            public void onOkClick() {
                deleteAllMessage();
                Intent intent = new Intent("me.torrenor.mobilecg_show_empty_tip_in_chat");
                intent.putExtra("force_clear_chat_message", true);
                LocalBroadcastManager.getInstance(mApp).sendBroadcast(intent);

                finish();

                analyticsUtils.addSingleEvent("group_setting_clear_history_succ");
            }

            @Override
            public void onCancelClick() {

            }
        });

    }

    // ------------------- 以下为请求结果回调 -----------------------------

    /**
     * 设置置顶
     *
     * @param isTop
     */
    private void setConversationTop(boolean isTop) {
        groupActions.setGroupConversationTop(duduGroup, isTop);
    }

    @ViewInterfaceMethod
    public void setConversationTopResultResp(String groupId, int status) {
        // On 2000, a conversation update is sent through eventSender. Other statuses do nothing
        // here, and groupId is not compared with this group.
        if (status == 2000) {
            refreshConversation();
        }
    }

    @ViewInterfaceMethod
    public void setNotDisturbResultResp(String groupId, int status) {
        // Same handling as the stick-top result: 2000 triggers a conversation update and other
        // statuses are ignored.
        if (status == 2000) {
            refreshConversation();
        }
    }

    private void refreshConversation() {
        eventSender.conversationUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventSender.unregister(this);
    }

    // ------- 删除会话消息
    private void deleteAllMessage() {
        // Deletes this group's stored messages from the database by group id.
        dbHandler.deleteConversationMessages(duduGroup.getGroupId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDismissEvent(GroupDismissEvent groupDismissEvent) {
        // A null event is ignored. Only a dismiss event for this group closes the screen.
        if (groupDismissEvent != null) {
            String groupId = groupDismissEvent.getData();
            if (duduGroup.getGroupId().equals(groupId)) {
                finish();

                analyticsUtils.addSingleEvent("group_setting_dismiss_succ_owner");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupInfoReceiver(GroupInfoUpdateEvent event) {
        String groupId = event.getData();
        if (duduGroup.getGroupId().equals(groupId)) {
            // Replaces the held group with the cached copy before redrawing the header, so later
            // actions use the updated data.
            duduGroup = groupCacheManager.getDuduGroup(groupId);
            setGroupInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupMember(UpdateGroupMemberEvent event){
        // The null check keeps this handler from dereferencing duduGroup. TextUtils.equals also
        // tolerates a null event id.
        if(duduGroup != null) {
            if(TextUtils.equals(event.getData(), duduGroup.getGroupId())){
                contactsView.refreshViews();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactInfoUpdate(ContactRefreshAllEvent event){
        // Every contact refresh redraws the member grid, with no group check.
        contactsView.refreshViews();
    }
}
