/*
 * Shows a local-contact fragment in invite mode and puts an invite button in the title bar that
 * hands the tap to that fragment. The button starts disabled, and onNextBtnEnable turns it on or
 * off. Both the title back button and the system back button just finish the activity.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.LocalContactFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_invite)
public class InviteFriendActivity extends BaseActivity {

    /**
     * Passed to the contact fragment as game_id.
     */
    @Extra("game_id")
    int gameId;

    @ViewById(R.id.relative_title_right)
    RelativeLayout relativeTitleRight;

    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;

    private LocalContactFragment_ localContactFragment;

    @AfterViews
    void afterViews() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (localContactFragment == null) {
            localContactFragment = new LocalContactFragment_();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // is_check and game_id are set before replace so the fragment receives them as its
        // arguments.
        bundle.putBoolean("is_check", true);
        bundle.putInt("game_id", gameId);
        localContactFragment.setArguments(bundle);
        ft.replace(R.id.frame_container, localContactFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        initTitleBar();
    }

    private void initTitleBar() {
        txtTitle.setText(R.string.friends_phone_local);
        txtTitleRight.setText(R.string.local_title_btn_invite);
        // Both the text and its container stay disabled until onNextBtnEnable(true) is called.
        txtTitleRight.setEnabled(false);
        txtTitleRight.setVisibility(View.VISIBLE);
        relativeTitleRight.setVisibility(View.VISIBLE);
        relativeTitleRight.setEnabled(false);
    }

    @Click(R.id.relative_title_right)
    void sendInviteMsg() {
        // localContactFragment is set in afterViews, before the button can be tapped.
        localContactFragment.sendInviteMsg();
    }

    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enabled) {
        relativeTitleRight.setEnabled(enabled);
        txtTitleRight.setEnabled(enabled);
    }

    @Click(R.id.btnActionBack)
    void backClick() {
        handleBackpress();
    }

    /**
     * Back finishes at once instead of first popping the fragment transaction added in afterViews.
     */
    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        finish();
    }
}
