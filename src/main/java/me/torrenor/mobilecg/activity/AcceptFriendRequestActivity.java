/*
 * Shows an incoming contact request using the contact held by the base class: its info views are
 * filled, refreshed from the server, and the request text is drawn with face images.
 * NicknameModifyView gets the contact and this activity, and the save button hands acceptance to
 * it.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.NicknameModifyView;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 接受陌生人或好友的请求
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_accept_friend_request)
public class AcceptFriendRequestActivity extends BaseContactInfoActivity  {

    @ViewById(R.id.txt_request_message)
    TextView txtRequestMessage;
    @ViewById(R.id.nickname_modify)
    NicknameModifyView nickNameModifyView;

    @Extra("is_stranger")
    boolean isStranger;

    @AfterViews
    void afterViews() {
        // With no contact there is nothing to show, so the screen closes at once.
        if (mDuduContact == null) {
            finish();
        } else {
            setTitleText(R.string.title_contact_remote);
            mViewLayoutRight.setVisibility(View.INVISIBLE);
            fillInContactInfoViews();
            checkContactInfoFromServer();
            // An empty request text hides the message line completely.
            if (TextUtils.isEmpty(mDuduContact.getExtra())) {
                txtRequestMessage.setVisibility(View.GONE);
            } else {
                txtRequestMessage.setText(faceUtils.getFaceTextImage(mDuduContact.getExtra(), txtRequestMessage));
            }
            // The view needs the contact and this activity before acceptFriend can run on it.
            nickNameModifyView.init(mDuduContact, false);
            nickNameModifyView.setActivity(this);
        }

    }

    @Click({R.id.body, R.id.relative_body})
    void closeKeyBoard() {
        Utils.autoCloseKeyboard(this, txtRequestMessage);
    }

    @Click(R.id.txt_save)
    void acceptFriend() {
        nickNameModifyView.acceptFriend();
    }
}
