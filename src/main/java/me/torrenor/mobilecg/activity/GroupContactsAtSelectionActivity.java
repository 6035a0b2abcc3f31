/*
 * Lets the user pick several members of a group, excluding themselves, and returns them to the
 * caller. It embeds the contacts fragment set up for multi-select with check marks and "at" mode.
 * The title bar's OK control starts disabled until onNextBtnEnable(true) is called. Tapping OK
 * reads the fragment's selected contacts and finishes with RESULT_OK and a "selected_contacts"
 * extra. Back goes through onBackPressed without setting a result here, and a local refresh
 * broadcast reloads the fragment.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.GroupContactsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressWarnings("unused")
@EActivity(R.layout.activity_group_contacts)
public class GroupContactsAtSelectionActivity extends BaseActivity {

    @Extra("group")
    DuduGroup duduGroup;

    @ViewById(R.id.txt_icon_back)
    TextView txtIconBack;

    @ViewById(R.id.txt_title_right)
    TextView titleTextRight;

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    private FragmentManager mFragmentManager;
    private GroupContactsFragment_ groupContactsFragment;

    @AfterViews
    void afterViews() {
        // The back icon's typeface is replaced with the default one so the view can show the plain
        // "cancel" text instead.
        txtIconBack.setTypeface(Typeface.DEFAULT);
        txtIconBack.setText(R.string.app_cancel);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mFragmentManager = getSupportFragmentManager();
        // Disabled before the fragment is attached, so OK stays inert until onNextBtnEnable(true)
        // is called.
        onNextBtnEnable(false);
        showAllContactsFragment();
    }

    private void showAllContactsFragment() {
        if (groupContactsFragment == null) {
            groupContactsFragment = new GroupContactsFragment_();
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        // The group is read from the "group" extra but handed to the fragment under the key
        // "group_id".
        bundle.putSerializable("group_id", duduGroup);
        bundle.putBoolean("is_all_contacts", false);
        bundle.putSerializable("is_multi", true);
        bundle.putBoolean("is_check", true);
        bundle.putSerializable("is_exclude_self", true);
        bundle.putBoolean("is_at_contacts", true);
        groupContactsFragment.setArguments(bundle);
        ft.replace(R.id.rl_fragment_container, groupContactsFragment);
        ft.commitAllowingStateLoss();
        setTitleBarStyle();
    }

    @Receiver(actions = "me.torrenor.mobilecg_group_contact_refresh", local = true)
    void refreshContacts() {
        if (groupContactsFragment != null) {
            groupContactsFragment.reload();
        }
    }

    @ViewInterfaceMethod
    @UiThread
    public void onNextBtnEnable(boolean enabled) {
        mLayoutRight.setEnabled(enabled);
        titleTextRight.setEnabled(enabled);
    }

    public void setTitleBarStyle() {
        setTitleText(R.string.group_select_reply_member);
        titleTextRight.setVisibility(View.VISIBLE);
        titleTextRight.setText(R.string.app_ok);
    }

    @Click(R.id.back)
    void backPress() {
        onBackPressed();
    }


    @Click(R.id.relative_title_right)
    void onTitleRightClick() {
        // If the fragment was never created, tapping OK does nothing and the screen stays open.
        if (groupContactsFragment != null) {

            List<DuduContact> contacts = groupContactsFragment.getSelectedContacts();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast needs the returned List to be Serializable at runtime, such as an
            // ArrayList; otherwise it throws ClassCastException.
            bundle.putSerializable("selected_contacts", (Serializable) contacts);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
