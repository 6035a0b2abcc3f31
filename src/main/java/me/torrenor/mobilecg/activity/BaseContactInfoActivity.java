/*
 * Fills a contact profile screen from the DuduContact passed in the "dudu_contact" extra: avatar
 * thumbnail, nickname and account id with inline face images, and a gender icon and colour.
 * checkContactInfoFromServer asks contactsAction to refresh that contact by uid.
 * updateContactInfoResp swaps in a returned contact on the UI thread, redraws the views, and sends
 * a local broadcast that carries the "from" extra as group_id. Tapping the avatar opens a
 * single-image preview of its URL.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity
public class BaseContactInfoActivity extends BaseActivity {

    @App
    MainApp mApp;

    /** 数据缓存*/
    @Bean(DBHandler.class)
    IDBHandler dbhandler;

    @Bean(CallUtils.class)
    ICallUtils mCallUtils;

    /**
     * Must be non-null before fillInContactInfoViews, imgAvatarClick or checkContactInfoFromServer
     * run, since they dereference it directly. Each non-null update replaces it.
     */
    @Extra("dudu_contact")
    DuduContact mDuduContact;

    /*right button*/
    @ViewById(R.id.relative_title_right)
    RelativeLayout mViewLayoutRight;


    /*联系人头像*/
    @ViewById(R.id.iv_select_photo)
    CGImageView mImageThumb;

    /*联系人昵称*/
    @ViewById(R.id.txt_nickname)
    TextView mViewNickName;

    /*联系人好号*/
    @ViewById(R.id.txt_id)
    TextView mViewId;

    /*性别*/
    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;

    /*弹出提示 */
    @Bean(DialogHandle.class)
    IDialogHandle mDialog;
    /**
     * Optional. It is sent as group_id in the refresh broadcast and, only when non-null, passed on
     * to the image preview.
     */
    @Extra("from")
    String from;

    @Bean(ContactsActions.class)
    IContactsActions contactsAction;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    /**
     * Posted to the UI thread because it updates views. A null contact is ignored and the current
     * one stays.
     */
    @UiThread
    @ViewInterfaceMethod
    void updateContactInfoResp(String duduUid, DuduContact contact) {
        DuduContact newContact = contact;
        if (newContact != null) {
            this.mDuduContact = newContact;
            this.fillInContactInfoViews();
            // Notifies receivers registered locally for this action. group_id is null when no
            // "from" extra was given.
            Intent intent = new Intent("me.torrenor.mobilecg_group_contact_refresh");
            intent.putExtra("group_id", from);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    protected void checkContactInfoFromServer() {
        // Passes only the uid and does not touch the views itself.
        this.contactsAction.updateContactInfoFromServer(this.mDuduContact.getDuduUid());
    }

    @Click({R.id.iv_back})
    void backClick() {
        this.onBackPressed();
    }

    @Click(R.id.contact_avatar)
    void imgAvatarClick() {
        // Utils.isFastDoubleClick filters rapid repeat taps so that one tap opens one preview.
        // When Utils.isNull rejects the URL, nothing opens.
        if(!Utils.isFastDoubleClick()) {
            String avatarUrl = this.mDuduContact.getAvatarUrl();
            if (!Utils.isNull(avatarUrl)) {
                Intent intent = new Intent(this, ImagePreviewActivity_.class);
                intent.putExtra("preview_type", PreviewType.SINGLE);
                intent.putExtra("pic_url", avatarUrl);
                if (from != null) {
                    intent.putExtra("from", from);
                }
                this.startActivity(intent);

            }
        }
    }

    protected void fillInContactInfoViews() {
        this.mImageThumb.load(this.mDuduContact.getAvatarUrl(), ImageLoadType.THUMB_ONLY);
        this.mViewNickName.setText(this.faceUtils.getFaceTextImage(this.mDuduContact.getDuduNickname(), this.mViewNickName));
        String nickName = this.mDuduContact.getAccount();
        // A null account is formatted into the contact_remote_id template as an empty string.
        String id = String.format(this.mApp.getResources().getString(R.string.contact_remote_id), nickName == null?"":nickName);
        this.mViewId.setText(this.faceUtils.getFaceTextImage(id, this.mViewId));
        // Gender picks the icon and the colour together: male gives the male icon and
        // color_gender_male, female gives the female icon and R1, and any other value gives the
        // unknown icon and A5.
        int gender = this.mDuduContact.getSex();
        int iconId;
        if(gender ==  Gender.MALE.getType()) {
            iconId = R.string.font_img_gender_male;
        } else if(gender ==  Gender.FEMALE.getType()) {
            iconId = R.string.font_img_gender_female;
        } else {
            iconId = R.string.font_img_gender_unknown;
        }
        int color = gender == Gender.MALE.getType() ? R.color.color_gender_male:(gender == Gender.FEMALE.getType() ? R.color.R1 : R.color.A5);
        this.imgGender.setText(iconId);
        this.imgGender.setTextColor(this.getResources().getColor(color));
    }
}
