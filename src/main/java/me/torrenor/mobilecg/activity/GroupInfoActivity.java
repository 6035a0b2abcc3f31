/*
 * Shows a group's public profile (name, account, description and avatar) and lets a non-member
 * send a join request. Display fields are filled at once from the DuduGroup extra. Membership is
 * checked on a background thread through the database handler, and the answer is posted back to
 * the UI thread, which shows either the join controls or an "already in group" hint. Tapping join
 * sends the typed message, or the hint text if the message is empty, through
 * groupActions.applyJoinGroup. The outcome returns as a status code in applyJoinGroupResult, which
 * shows a toast and, on success, broadcasts the group locally and closes.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressWarnings("unused")
@EActivity(R.layout.activity_group_info)
public class GroupInfoActivity extends BaseActivity {

    @Extra("group")
    DuduGroup duduGroup;

    @ViewById(R.id.txt_nickname)
    TextView txtGroupName;

    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;

    @ViewById(R.id.rl_request_join_group)
    RelativeLayout rlRequestJoinGroup;

    @ViewById(R.id.request_message_layout)
    RelativeLayout rlRequestMessageLayout;

    @ViewById(R.id.txt_id)
    TextView txtGroupId;

    @ViewById(R.id.txt_group_desp)
    TextView txtGroupDesp;

    @ViewById(R.id.txt_already_in_group_hint)
    TextView txtAlreadyInGroupHint;


    @ViewById(R.id.iv_select_photo)
    CGImageView mImageThumb;

    @ViewById(R.id.txt_request_message)
    EditText editRequestMessage;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @AfterViews
    void afterViews() {
        // Hides the layout's gender icon; nothing on this screen sets it.
        imgGender.setVisibility(View.GONE);
        setTitleText(R.string.grop_info_title);

        // loadGroupInfo fills views synchronously. checkNeedJoinGroupBtn returns at once, because
        // @Background runs it off the main thread.
        loadGroupInfo();
        checkNeedJoinGroupBtn();
    }

    @Background
    void checkNeedJoinGroupBtn(){
        // needShowJoinBtn is true when the current uid is not a member of this group. The database
        // lookup is why this runs in the background.
        boolean needShowJoinBtn = !dbHandler.isInGroup(duduGroup, configHandler.getUid());
        showJoinButton(needShowJoinBtn);
    }

    @UiThread
    void showJoinButton(boolean needShowJoinBtn){
        // For non-members the join row and message box are made visible and the hint is hidden.
        // For members only the hint is shown, and the other views keep whatever state the layout
        // gives them.
        if(needShowJoinBtn){
            rlRequestJoinGroup.setVisibility(View.VISIBLE);
            rlRequestMessageLayout.setVisibility(View.VISIBLE);
            txtAlreadyInGroupHint.setVisibility(View.GONE);
            // The hint is the request template filled with the user's nickname, and it doubles as
            // the default message in requestJoinGroupClick.
            editRequestMessage.setHint(String.format(getString(R.string.contact_reqeust), configHandler.getNickname()));
        }else{
            txtAlreadyInGroupHint.setVisibility(View.VISIBLE);
        }
    }

    private void loadGroupInfo() {
        // The name goes through faceUtils.getFaceTextImage, which is given the target view, before
        // being shown.
        txtGroupName.setText(faceUtils.getFaceTextImage(duduGroup.getGroupName(), txtGroupName));
        txtGroupId.setText(String.format(getString(R.string.group_info_account), duduGroup.getAccount()));
        txtGroupDesp.setText(duduGroup.getGroupDesp());

        mImageThumb.load(duduGroup.getAvatarUrl(), ImageLoadType.THUMB_ONLY);
    }

    @Click(R.id.txt_request_join_group)
    void requestJoinGroupClick(){
        // Utils.isFastDoubleClick drops quick repeat taps so one press sends one request.
        if (!Utils.isFastDoubleClick()) {
            String requestMessage = editRequestMessage.getText().toString();
            if(TextUtils.isEmpty(requestMessage)){
                // An empty field, for example after the delete button clears it, falls back to the
                // nickname hint, so the request still carries text.
                requestMessage = editRequestMessage.getHint().toString();
            }
            groupActions.applyJoinGroup(duduGroup, requestMessage);
        }
    }

    @Click(R.id.txt_delete_request_message)
    void btnDeleteRequestMessage(){
        editRequestMessage.setText("");
    }

    @Click(R.id.iv_select_photo)
    void imgAvatarClick(){
        if (!Utils.isFastDoubleClick()) {
            String avatarUrl = duduGroup.getAvatarUrl();
            // The preview opens only when Utils.isNull reports the avatar URL as present.
            if(!Utils.isNull(avatarUrl)) {
                Intent intent = new Intent(this, ImagePreviewActivity_.class);
                intent.putExtra("preview_type", PreviewType.SINGLE);
                intent.putExtra("pic_url", avatarUrl);
                startActivity(intent);
            }
        }
    }

    @Click(R.id.back)
    void backClick() {
        GroupInfoActivity.this.finish();
    }


    @ViewInterfaceMethod
    void applyJoinGroupResult(int status) {
        // 2000 means success. 100, 4043 and 4044 show a toast and keep the screen open. Any other
        // code, say 5000, closes the screen without a toast.
        switch (status) {
            case 100:
                mApp.toast(R.string.server_error);
                break;
            case 2000:
                mApp.toast(R.string.group_apply_join_group);
                // The local broadcast carries the group and is sent before finish, so listeners
                // learn of the request while this screen closes.
                sendGroupRequestBroadcast();
                GroupInfoActivity.this.finish();
                break;
            case 4043:
                mApp.toast(R.string.group_already_in_group);
                break;
            case 4044:
                mApp.toast(R.string.group_not_support_the_feature);
                break;
            default:
                GroupInfoActivity.this.finish();
                break;
        }
    }

    private void sendGroupRequestBroadcast() {
        Intent intent = new Intent("me.torrenor.mobilecg_send_friend_request");
        intent.putExtra("group", duduGroup);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
