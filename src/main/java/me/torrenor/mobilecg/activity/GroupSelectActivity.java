/*
 * Lets the user choose one group to invite a given contact into. It embeds a GroupListFragment_
 * set to single selection and not all groups, passing the contact along. onGroupSelected enables
 * OK whenever the selected count is positive. Tapping OK shows a cancelable progress dialog and
 * asks groupActions to add the contact to the first selected group. addGroupContactResult closes
 * the dialog, shows a toast that depends on the code, and always closes the screen.
 */
package me.torrenor.mobilecg.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.GroupListFragment_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_container)
public class GroupSelectActivity extends BaseActivity {

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    @Extra("dudu_contact")
    DuduContact duduContact;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    private GroupListFragment_ groupListFragment;

    private ProgressDialog pDialog;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.title_invite_into_group);

        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(R.string.app_ok);
        // OK starts disabled until onGroupSelected reports a positive count.
        mBtnRight.setEnabled(false);
        mLayoutRight.setEnabled(false);

        addGroupFragment();
    }

    private void addGroupFragment(){
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (groupListFragment == null) {
            groupListFragment = new GroupListFragment_();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_only_select_one", true);
        bundle.putBoolean("is_not_all_group", true);
        bundle.putSerializable("dudu_contact", duduContact);
        groupListFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        ft.replace(R.id.rl_fragment_container, groupListFragment).commitAllowingStateLoss();
    }

    @Click(R.id.back)
    void titleBackClick(){
        handleBackpress();
    }

    /**
     * System back and the title bar's back both go through handleBackpress, so they behave the
     * same.
     */
    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        GroupSelectActivity.this.finish();
    }

    @ViewInterfaceMethod
    public void onGroupSelected(int groupSelectedNum){
            mBtnRight.setEnabled(groupSelectedNum > 0);
            mLayoutRight.setEnabled(groupSelectedNum > 0);
    }

    @Click(R.id.relative_title_right)
    void inviteGroupClick() {
        // The guard is keyed by "invite_group_result_click", so a second tap in quick succession
        // is dropped.
        if(Utils.isFastDoubleClick("invite_group_result_click")){
            return ;
        }else{
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(this.getString(R.string.tip_dialog_waiting));
            pDialog.setCancelable(true);
            pDialog.show();

            // Only the first selected group is sent; the fragment was configured for single
            // selection.
            List<DuduGroup> groupList = groupListFragment.getSelectedGroups();

            if(groupList != null && groupList.size() > 0){
                groupActions.addContactIntoGroups(duduContact, groupList.get(0));
            }
        }
    }

    @ViewInterfaceMethod
    void addGroupContactResult(int httpCode, int maxCount){
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        // Each listed code gets its own toast. 4042 formats maxCount into the message, so maxCount
        // 500 puts 500 in the text. Unlisted codes close the screen with no toast.
        switch (httpCode) {
            case 4019:
                mApp.toast(R.string.group_not_exist);
                break;
            case 4043:
                mApp.toast(R.string.group_already_in_group);
                break;
            case 4042:
                mApp.toast(this.getString(R.string.create_group_fail_reach_max, maxCount));
                break;
            case 444:
                mApp.toast(R.string.need_network);
                break;
            case 4020:
                mApp.toast(R.string.action_invite_group_fail);
                break;
            default:
                break;
        }

        // The screen closes whatever the code, including after failure toasts.
        GroupSelectActivity.this.finish();
    }
}
