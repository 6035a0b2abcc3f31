/*
 * Hosts one GroupContactsFragment_ that lists a group's contacts in single-select, all-contacts
 * mode, and keeps that list current. The group arrives as a serializable extra and is passed to
 * the fragment in its argument bundle. A local broadcast, nickname-change events and
 * contact-refresh-all events each call reload() on the fragment, if it exists. The activity
 * registers with the event sender before super.onCreate and unregisters in onDestroy. It closes
 * itself when a dismiss event names its own group.
 */
package me.torrenor.mobilecg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.events.NicknameModifyEvent;
import me.torrenor.mobilecg.fragment.GroupContactsFragment_;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
@EActivity(R.layout.activity_group_contacts)
public class GroupContactsActivity extends BaseActivity {

    /**
     * Holds a whole DuduGroup, not an id. It is passed on unchanged under the same key in
     * showAllContactsFragment, and its group id is compared in onGroupDismissEvent.
     */
    @Extra("group_id")
    DuduGroup duduGroup;

    @Bean(EventSender.class)
    IEventSender eventSender;

    private FragmentManager mFragmentManager;
    private GroupContactsFragment_ groupContactsFragment;

    private ArrayList<DuduContact> contacts;

    @AfterViews
    void afterViews() {
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mFragmentManager = getSupportFragmentManager();
        showAllContactsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the @Subscribe methods below before the superclass creation runs; onDestroy
        // undoes this so events stop reaching the activity once it is destroyed.
        eventSender.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        eventSender.unregister(this);
        super.onDestroy();
    }

    //show all contacts to select
    private void showAllContactsFragment() {
        // The same fragment instance is reused, and its arguments are reset before every replace.
        if (groupContactsFragment == null) {
            groupContactsFragment = new GroupContactsFragment_();
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("group_id", duduGroup);
        // is_multi is written with putSerializable while the other flags use putBoolean; in both
        // cases a Boolean is stored under the key.
        bundle.putSerializable("is_multi", false);
        bundle.putBoolean("is_all_contacts", true);
        bundle.putBoolean("is_show_slide_bar", false);

        groupContactsFragment.setArguments(bundle);

        ft.replace(R.id.rl_fragment_container, groupContactsFragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // accepting that it may be lost on restore.
        ft.commitAllowingStateLoss();
        setTitleBarStyle();
    }


    @Receiver(actions = "me.torrenor.mobilecg_group_contact_refresh", local = true)
    void refreshContacts() {
        // The null check covers a refresh broadcast that arrives before afterViews has created the
        // fragment.
        if (groupContactsFragment != null) {
            groupContactsFragment.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyNickname(NicknameModifyEvent event) {
        if (groupContactsFragment != null) {
            groupContactsFragment.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactListUpdate(ContactRefreshAllEvent event) {
        if (groupContactsFragment != null) {
            groupContactsFragment.reload();
        }
    }


    public void setTitleBarStyle() {
        setTitleText(R.string.group_setting_title_all);
    }

    @Click(R.id.back)
    void backPress() {
        GroupContactsActivity.this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDismissEvent(GroupDismissEvent groupDismissEvent) {
        if (groupDismissEvent != null) {
            String groupId = groupDismissEvent.getData();
            // Only the dismissal of the group shown here closes the screen; dismiss events for
            // other group ids are ignored.
            if (duduGroup.getGroupId().equals(groupId)) {
                this.finish();
            }
        }
    }
}
