package me.torrenor.mobilecg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.GroupContactsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Lets the group owner check members, the owner left out, and removes them from the group with
 * removeContactsFromGroup. The screen closes once the server confirms.
 */
@EActivity(R.layout.activity_group_contacts)
public class GroupContactRemoveActivity extends BaseActivity {

    /**
     * The "group_id" extra carries the whole DuduGroup, as for the other member screens.
     */
    @Extra("group_id")
    DuduGroup duduGroup;

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    private GroupContactsFragment_ groupContactsFragment;

    @AfterViews
    void afterViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(R.string.register_done);
        // Done waits until at least one member is checked.
        onNextBtnEnable(false);

        groupContactsFragment = new GroupContactsFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_id", duduGroup);
        bundle.putBoolean("is_multi", true);
        bundle.putBoolean("is_check", true);
        bundle.putBoolean("is_exclude_self", true);
        groupContactsFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rl_fragment_container, groupContactsFragment);
        ft.commitAllowingStateLoss();
        setTitleText(R.string.contact_item_action_remove);
    }

    @ViewInterfaceMethod
    @UiThread
    public void onNextBtnEnable(boolean enabled) {
        mLayoutRight.setEnabled(enabled);
        mBtnRight.setEnabled(enabled);
    }

    @Click(R.id.relative_title_right)
    void removeClick() {
        List<DuduContact> contacts = groupContactsFragment.getSelectedContacts();
        if (contacts == null || contacts.size() < 1) {
            mApp.toast(R.string.need_at_least_one);
        } else {
            // Disabled while the request runs; removeGroupContactResult enables it again on
            // failure.
            onNextBtnEnable(false);
            groupActions.removeContactsFromGroup(contacts.toArray(new DuduContact[contacts.size()]), duduGroup);
        }
    }

    /**
     * 2000 closes the screen (the member list refreshes through the group contact broadcast), 444
     * means no network, and anything else is a server error.
     */
    @UiThread
    @ViewInterfaceMethod
    public void removeGroupContactResult(int result) {
        switch (result) {
            case 2000:
                finish();
                break;
            case 444:
                mApp.toast(R.string.need_network);
                onNextBtnEnable(true);
                break;
            default:
                mApp.toast(R.string.server_error);
                onNextBtnEnable(true);
                break;
        }
    }

    @Click(R.id.layout_left)
    void backPress() {
        onBackPressed();
    }
}
