/*
 * Lets the user pick contacts to add to an existing group, then submits them and reacts to the
 * result. afterViews sets up the title bar and keeps the Done button disabled until
 * onNextBtnEnable turns it on. It records whether the current user created the group, puts a
 * contact list fragment in checkbox mode into the container, and subscribes to events. Tapping
 * Done opens a progress dialog, reads the fragment's selection and hands it to groupActions.
 * addGroupContactResult closes that dialog and either finishes or shows a toast, depending on the
 * result code. A dismiss event for this same group also closes the screen.
 */
package me.torrenor.mobilecg.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.fragment.ContactsFragment_;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_group_contacts)
public class GroupContactAddActivity extends BaseActivity {

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @ViewById(R.id.txt_icon_back)
    TextView txtIconBack;

    @ViewById(R.id.txt_title)
    TextView tvTitle;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    /**
     * Passed unchanged into the fragment's arguments under the same key.
     */
    @Extra("dudu_contacts")
    SerializableContactsArray duduContacts;
    /**
     * Holds the whole group, although its key is "group_id". afterViews dereferences it, so the
     * launching intent must supply it.
     */
    @Extra("group_id")
    DuduGroup duduGroup;
    private Fragment currentFragment = null;

    private ArrayList<DuduContact> contacts;

    /**
     * Chooses which analytics event name a successful submission is counted under.
     */
    private boolean isOwner;

    @AfterViews
    void afterViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFragmentManager = getSupportFragmentManager();

        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(R.string.register_done);
        // The click is bound to the container relative_title_right, so it is disabled along with
        // the text.
        mBtnRight.setEnabled(false);
        mLayoutRight.setEnabled(false);

        txtIconBack.setTypeface(Typeface.DEFAULT);
        txtIconBack.setText(R.string.app_cancel);
        tvTitle.setText(R.string.group_add_members);
        // Calls equals on the stored uid, so the uid must be set before this screen opens.
        isOwner = userInfoSp.uid().get().equals(duduGroup.getGroupCreator());
        showAllContactsFragment();

        // Registered last; onDestroy unregisters, which stops dismiss events reaching a dead
        // activity.
        eventSender.register(this);
    }


    private void showAllContactsFragment() {
        // Reuses the existing fragment instance if one exists, but its arguments are replaced on
        // each call.
        if (mcontactsFragment == null) {
            mcontactsFragment = new ContactsFragment_();
        }
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_check", true);
        bundle.putSerializable("dudu_contacts", duduContacts);
        mcontactsFragment.setArguments(bundle);
        ft.replace(R.id.rl_fragment_container, mcontactsFragment);

        // Commits even if the activity state has already been saved; the change may then be lost
        // when that state is restored.
        ft.commitAllowingStateLoss();
        currentFragment = mcontactsFragment;
        setTitleBarStyle();
    }

    @Click(R.id.relative_title_right)
    void contactsClick() {
        // When contacts are selected, the progress dialog stays open until addGroupContactResult
        // or onDestroy closes it.
        dialogHandle.showProgressDialog(this, R.string.tip_dialog_waiting);
        //add members
        contacts = (ArrayList<DuduContact>) mcontactsFragment.getSelectedContacts();

        // On an empty or null selection the dialog opened above is closed at once, because no
        // result callback will follow.
        if (contacts == null || contacts.size() < 1) {
            dialogHandle.closeProgressDialog();
            mApp.toast(R.string.need_at_least_one);
        } else {
            if (contacts != null) {
                DuduContact[] array = contacts.toArray(new DuduContact[contacts.size()]);
                groupActions.addContactsIntoGroup(array, duduGroup);
                String element = isOwner ? "group_setting_add_member_count_owner" : "group_setting_add_member_count";
                // The count is the number of contacts submitted; for example, 3 selected contacts
                // are logged with value 3.
                analyticsUtils.addEvent(element, null, array.length);
            }
        }
    }

    private ContactsFragment_ mcontactsFragment;
    private FragmentManager mFragmentManager;

    public void setTitleBarStyle() {
        if (currentFragment instanceof ContactsFragment_) {
            setTitleText(R.string.group_add_members);
        }
    }

    @Click(R.id.layout_left)
    void backPress() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still showing, for example when the activity is destroyed before
        // addGroupContactResult arrives.
        dialogHandle.closeProgressDialog();
        super.onDestroy();
        eventSender.unregister(this);
    }

    @UiThread
    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enable) {
        // Both views change together so that the enabled look matches the clickable container.
        mLayoutRight.setEnabled(enable);
        mBtnRight.setEnabled(enable);
    }

    @ViewInterfaceMethod
    public void addGroupContactResult(int result, int member) {
        // The dialog is closed first, whatever the result code.
        dialogHandle.closeProgressDialog();
        switch (result) {
            // Code 2000 closes the screen without a message.
            case 2000:
                finish();
                break;

            // group member limit reached
            case 4042:
                // The member value is formatted into the message, so the toast shows the limit
                // that was sent back.
                mApp.toast(getString(R.string.create_group_fail_reach_max, member));
                break;

            // Code 4041 also closes the screen, just like 2000.
            case 4041:
                finish();
                break;
            // no network
            case 444:
                mApp.toast(R.string.need_network);
                break;
            default:
                mApp.toast(R.string.server_error);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDismissEvent(GroupDismissEvent groupDismissEvent) {
        if (groupDismissEvent != null) {
            String data = groupDismissEvent.getData();
            // Finishes only for a dismiss of the group shown here; getGroupId must be non-null
            // because equals is called on it.
            if (duduGroup.getGroupId().equals(data)) {
                finish();
            }
        }
    }
}
