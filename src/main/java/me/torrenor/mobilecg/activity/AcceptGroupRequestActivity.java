/*
 * Shows a pending group-membership record passed as the group_contact extra, with the applicant's
 * avatar, id, nickname and a request text built from either an inviter or the apply message.
 * Saving approves the record in one of two ways. REQUEST_APPROVE_BY_OTHER records are approved in
 * the local database and reported straight to approveGroupContactResult with status 2000, then a
 * group system message is sent. Other record types show a progress dialog and call
 * groupActions.approveGroupContact; the reply arrives through approveGroupContactResult on the UI
 * thread. Status 2000 opens the group chat and finishes the screen.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.NicknameModifyView;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_accept_friend_request)
public class AcceptGroupRequestActivity extends BaseActivity {
   
    @App
    MainApp mApp;
    /**
     * Reuses the friend-request layout, so views that don't apply to groups are hidden in
     * afterViews.
     */
    @ViewById(R.id.iv_select_photo)    CGImageView mImageThumb;
    @ViewById(R.id.txt_id)    TextView mViewId;
    @ViewById(R.id.img_gender)    IconFontTextView imgGender;
    @Bean(DialogHandle.class)
    IDialogHandle mDialog;
    @ViewById(R.id.relative_title_right)    RelativeLayout mViewLayoutRight;
    @ViewById(R.id.txt_nickname)    TextView mViewNickName;
    @Extra("group_contact")    GroupContactRecord groupContactRecord;
    /**
     * Taken from groupContactRecord in afterViews; the click handlers below read it afterwards.
     */
    private DuduContact mDuduContact;
    @ViewById(R.id.txt_request_message)
    TextView txtRequestMessage;
    @ViewById(R.id.nickname_modify)
    NicknameModifyView nickNameModifyView;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(ContactsActions.class)
    IContactsActions contactsAction;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(LocalMessageUtils.class)
    ILocalMesssageUtils localMesssageUtils;
    @Bean(NetworkUtils.class)
    INetwork network;

    /**
     * Looked up from the group cache by the record's group id; it supplies the chat target and the
     * system-message group.
     */
    private DuduGroup duduGroup = null;

    @AfterViews
    void afterViews() {

        // The screen closes when the record, its contact or the cached group is missing.
        if (groupContactRecord == null) {
            finish();
        } else {
            mDuduContact = groupContactRecord.getContact();
            if (mDuduContact == null) {
                finish();
            } else {

                duduGroup = groupCacheManager.getDuduGroup(groupContactRecord.getGroupId());
                if(duduGroup==null){
                    finish();
                }
                setTitleText(R.string.title_contact_remote);
                mViewLayoutRight.setVisibility(View.INVISIBLE);

                mImageThumb.load(mDuduContact.getAvatarUrl(), ImageLoadType.THUMB_ONLY);
                String string = null;
                // With no inviter, the apply message is used, or contact_reqeust filled with the
                // applicant's show name when that message is empty. With an inviter,
                // group_invite_request is filled with the inviter's name first, then the
                // applicant's.
                if(TextUtils.isEmpty(groupContactRecord.getInviter())){
                    if(TextUtils.isEmpty(groupContactRecord.getApplyMessage()))
                        string = String.format(getString(R.string.contact_reqeust), mDuduContact.getShowName());
                    else
                        string = groupContactRecord.getApplyMessage();


                }else{
                    DuduContact inviterContact = userHandler.getUserInfo(groupContactRecord.getInviter());
                    string = String.format(getString(R.string.group_invite_request), inviterContact.getShowName(),mDuduContact.getShowName());
                }
                
                // A null account becomes "" so the formatted id doesn't read "null".
                String account = mDuduContact.getAccount() == null ? "" : mDuduContact.getAccount();
                String id = String.format(mApp.getResources().getString(R.string.contact_remote_id), account);
                mViewId.setText(faceUtils.getFaceTextImage(id, mViewId));
                mViewNickName.setText(faceUtils.getFaceTextImage(mDuduContact.getDuduNickname(), mViewNickName));
                // The gender icon and nickname editor from the shared layout are hidden for group
                // requests.
                imgGender.setVisibility(View.GONE);
                txtRequestMessage.setText(faceUtils.getFaceTextImage(string, txtRequestMessage));
                nickNameModifyView.setVisibility(View.GONE);

            }

        }

    }

    @Click(R.id.body)
    void closeKeyBoard() {
        Utils.autoCloseKeyboard(this, txtRequestMessage);
    }

    @Click(R.id.goback)
    void backClick() {
        // goback uses the normal back path.
        onBackPressed();
    }

    @Click(R.id.relative_body)
    void hideKeyBoard() {
        Utils.autoCloseKeyboard(this, txtRequestMessage);
    }

    @Click(R.id.iv_select_photo)
    void imgAvatarClick() {
        if (!Utils.isFastDoubleClick()) {
            // A preview opens only when Utils.isNull doesn't flag the avatar URL; it is sent with
            // the SINGLE preview type.
            String avatarUrl = mDuduContact.getAvatarUrl();
            if (!Utils.isNull(avatarUrl)) {
                final Intent intent = new Intent(this, ImagePreviewActivity_.class);
                intent.putExtra("preview_type", PreviewType.SINGLE);
                intent.putExtra("pic_url", avatarUrl);
                startActivity(intent);
            }
        }
    }

    @Click(R.id.txt_save)
    void acceptFriend() {
        if (groupContactRecord.getContactType() == GroupContactType.REQUEST_APPROVE_BY_OTHER) {
            dbHandler.approvedApplyRecord(groupContactRecord);
            // The local path passes status 2000 and a max of 0 to the same handler a server reply
            // would use, which opens the chat and finishes before the system message below is
            // sent.
            approveGroupContactResult(groupContactRecord, groupContactRecord.getGroupId(), 2000, 0);
            // 发送群系统消息
            localMesssageUtils.sendGroupSystemMessage(duduGroup, groupContactRecord.getContact());
        } else {
            // Server approval shows a progress dialog, which approveGroupContactResult closes.
            dialogHandle.showProgressDialog(this, R.string.tip_dialog_waiting);
            groupActions.approveGroupContact(groupContactRecord.getGroupId(), groupContactRecord);
        }

    }

    @Click(R.id.txt_message)
    void messageClick() {
        // 进入聊天

        Intent intent = new Intent(context, MainActivity_.class);
        // Opens the main screen with the applicant's uid as "from", then closes this one.
        intent.putExtra("from", mDuduContact.getDuduUid());
        startActivity(intent);
        finish();

    }

    @UiThread
    @ViewInterfaceMethod
    public void approveGroupContactResult(final GroupContactRecord groupContactRecord, final String groupId, final int status, final int maxContactsInGroup) {
        dialogHandle.closeProgressDialog();
        switch (status) {
            case 444:
                mApp.toast(R.string.need_network);
                break;
            case 2000:
                mApp.toast(R.string.contact_item_action_added);
                // Opens the group chat for the cached group, passing its id, the group entity and
                // chat type "group_chat".
                MainActivity_.intent(context).from(duduGroup.getGroupId()).fromEntity(duduGroup).chatType("group_chat").start();
                finish();

                break;
            case 4042:
                mApp.toast(getString(R.string.create_group_fail_reach_max, maxContactsInGroup));
                break;
            default:
                mApp.toast(R.string.server_error);
                break;
        }

    }
    
}
