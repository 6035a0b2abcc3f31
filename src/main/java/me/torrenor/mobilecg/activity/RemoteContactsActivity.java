/*
 * Lists contacts for the ContactListType passed in the intent: either the black list or incoming
 * new-friend requests. afterViews sets the title and the add button, attaches exactly one of two
 * fragments to frame_container, then requests the data. The black list arrives in a single
 * response that goes straight to ContactsListNoFromFragment. New-friend data comes from two
 * separate requests, one for contacts and one for group contacts. Their UI-thread callbacks both
 * feed joinWork, which waits in a ResultHolder until both halves are present, merges them newest
 * first and hands them to NewFriendContactsFragment. Fragment callbacks lead on to chat, contact
 * detail or the find-contact screen.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.fragment.ContactsListNoFromFragment;
import me.torrenor.mobilecg.fragment.ContactsListNoFromFragment_;
import me.torrenor.mobilecg.fragment.NewFriendContactsFragment;
import me.torrenor.mobilecg.fragment.NewFriendContactsFragment_;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_remote_contacts)
public class RemoteContactsActivity extends BaseActivity {

    /**
     * May be null; setTitle and loadContactsListData then do nothing, while afterViews still
     * attaches the plain list fragment.
     */
    @Extra("contact_list_type")
    ContactListType contactListType;

    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;
    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.relative_title_right)
    RelativeLayout addContactLayout;
    @ViewById(R.id.add_contact)
    IconFontTextView addContact;

    /**
     * Only the fragment matching contactListType is created; the other stays null. So the
     * black-list path uses only this field, and the new-friend path uses only the next.
     */
    private ContactsListNoFromFragment fragment;
    private NewFriendContactsFragment newFriendContactsFragment;

    /**
     * Null until a NEW_FRIEND load, which always builds a new holder first. A null field inside
     * means that half has not arrived yet.
     */
    private ResultHolder resultHolder = null;

    @AfterViews
    void afterViews() {
        setTitle();
        initViews();
        if (contactListType == ContactListType.NEW_FRIEND) {
            addNewFriendContactsFragment();
        } else {
            addContactListFragment();
        }
        loadContactsListData();

        notifyUtils.cancelNotification(10110);
    }

    private void initViews() {
        // The add button exists only in new-friend mode. INVISIBLE on the layout keeps its space
        // in the title bar, while GONE removes the icon itself.
        if (contactListType == ContactListType.NEW_FRIEND) {
            addContactLayout.setVisibility(View.VISIBLE);
            addContact.setVisibility(View.VISIBLE);
        } else {
            addContactLayout.setVisibility(View.INVISIBLE);
            addContact.setVisibility(View.GONE);
        }
    }

    private void addContactListFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Reuses an existing instance. commitAllowingStateLoss lets the transaction go through
        // even after the activity state has been saved.
        if (fragment == null) {
            fragment = new ContactsListNoFromFragment_();
        }
        fragment.setType(contactListType);
        ft.add(R.id.frame_container, fragment).commitAllowingStateLoss();
    }

    private void addNewFriendContactsFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (newFriendContactsFragment == null) {
            newFriendContactsFragment = new NewFriendContactsFragment_();
        }
        ft.add(R.id.frame_container, newFriendContactsFragment).commitAllowingStateLoss();
    }

    @UiThread
    @ViewInterfaceMethod
    public void getNewContactResp(DuduContact[] contacts) {
        // A null response becomes an empty array, so joinWork still records this half as arrived.
        // Inside joinWork, null means "not this half".
        joinWork(contacts == null ? new DuduContact[0] : contacts, null);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getNewGroupContactResp(GroupContactRecord[] groupContacts) {
        joinWork(null, groupContacts == null ? new GroupContactRecord[0] : groupContacts);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getBlackContactResp(DuduContact[] contacts) {
        // A null array reaches the fragment as a null list rather than an empty one.
        setContactsData(contacts);
    }

    @Click(R.id.relative_title_right)
    void addContact() {
        Intent intent = new Intent(context, FindContactActivity_.class);
        startActivity(intent);
    }

    private void setContactsData(DuduContact[] contacts) {
        if (contacts == null) {
            fragment.setContactsData(null);
        } else {
            fragment.setContactsData(Arrays.asList(contacts));
        }
    }

    private void setNewFriendContactsData(List<Object> contacts) {
        if (contacts == null) {
            newFriendContactsFragment.addContactsToList(null);
        } else {
            newFriendContactsFragment.addContactsToList(contacts);
        }
    }

    private void setTitle() {
        // Only BLACK_LIST and NEW_FRIEND set a title string; other types keep the layout's text.
        // The add icon is styled for every non-null type.
        if (contactListType != null) {
            txtTitle.setVisibility(View.VISIBLE);
            addContact.setText(R.string.font_img_add);
            addContact.setTextColor(getResources().getColor(R.color.color_title_fg));

            switch (contactListType) {
                case BLACK_LIST:
                    txtTitle.setText(getString(R.string.title_black_list));
                    break;
                case NEW_FRIEND:
                    txtTitle.setText(getString(R.string.title_new_friends));
                    break;
                default:
                    break;
            }
        }
    }

    private void loadContactsListData() {
        if (contactListType != null) {
            switch (contactListType) {
                case BLACK_LIST:
                    contactsActions.getBlackContactList();
                    break;
                case NEW_FRIEND:
                    // A fresh holder before both requests means the two responses for this load
                    // are merged together and never with halves left from an earlier load.
                    resultHolder = new ResultHolder();
                    contactsActions.getNewContactList();
                    groupActions.getNewGroupContactList();
                    // Marks the new requests as read when the list opens.
                    contactsActions.updateNewRequestAsRead();
                    break;
                default:
                    break;
            }
        }
    }

    @UiThread
    void refreshData() {
        contactsActions.getNewContactList();
    }

    @ViewInterfaceMethod
    void goToChatActivity(String uuid, boolean isBlack) {
        // Opens the main screen with the contact's uuid under "from". The black-list flag is added
        // only when isBlack is true, and this screen closes 300 ms later.
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("from", uuid);
        if (isBlack) {
            intent.putExtra("is_from_black_list", true);
        }
        startActivity(intent);
        delayToFinish();
    }

    @ViewInterfaceMethod
    void updateNewContacts() {
        // Forces new-friend mode and reloads, so a new holder makes joinWork wait for both halves
        // again.
        contactListType = ContactListType.NEW_FRIEND;
        loadContactsListData();
    }

    @UiThread(delay = 300)
    void delayToFinish() {
        finish();
    }

    @ViewInterfaceMethod
    void goToContactDetail(final DuduContact contact) {
        // 从新好友列表点击
        final boolean isFromRequestList = contactListType == ContactListType.NEW_FRIEND ? true : false;
        // The analytics event is logged only when the detail is opened from the new-friend list;
        // the page opens in every case.
        if (isFromRequestList) {
            analyticsUtils.addSingleEvent("friend_add_invite");
        }
        contactInfoUtils.showContactPage(contact);
    }

    @Click(R.id.relative_title_back)
    void titleBackClick() {
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    /**
     * The title back button and the system back key both just finish.
     */
    private void handleBackpress() {
        finish();
    }

    /**
     * Each call stores whichever half is non-null and merges only once both are present. For
     * example, 3 contacts arriving first show nothing; 2 group records arriving next produce one
     * sorted list of 5.
     */
    private void joinWork(DuduContact[] duduContacts, GroupContactRecord[] duduGroupContacts) {
        if (duduContacts != null)
            resultHolder.duduContacts = duduContacts;
        if (duduGroupContacts != null)
            resultHolder.duduGroupContacts = duduGroupContacts;

        if (resultHolder.duduContacts != null && resultHolder.duduGroupContacts != null) {
            List<Object> contacts = new ArrayList<Object>();
            if (resultHolder.duduContacts.length > 0) {
                Collections.addAll(contacts, resultHolder.duduContacts);
            }
            if (resultHolder.duduGroupContacts.length > 0) {
                Collections.addAll(contacts, resultHolder.duduGroupContacts);
            }

            // Sorted in place with the newest modify time first, so contacts and group requests
            // are interleaved by time.
            Collections.sort(contacts, new ContactsNewRequestComparator());

            setNewFriendContactsData(contacts);
        }
    }

    /**
     * Sorts a mixed list of DuduContact and GroupContactRecord by modify time, newest first. Any
     * other object counts as time 0 and sorts last.
     */
    class ContactsNewRequestComparator implements Comparator<Object> {

        @Override
        public int compare(Object lObj, Object rObj) {
            long leftValue = getModifyTime(lObj);
            long rightValue = getModifyTime(rObj);

            return compareTwoLong(leftValue, rightValue);
        }

        private int compareTwoLong(long left, long right) {
            // Compares rather than subtracts, so a long difference is never cut down to an int.
            // Left 200 and right 100 gives -1, so 200 comes first.
            return left == right ? 0 : (left > right ? -1 : 1);
        }

        private long getModifyTime(Object obj) {
            return obj instanceof DuduContact ? ((DuduContact) obj).getModifyTime()
                    : (obj instanceof GroupContactRecord ? ((GroupContactRecord) obj).getModifyTime() : 0);
        }
    }

    /**
     * Holds the two response halves of one new-friend load. A null field means the half is
     * pending, and an empty array means it arrived with no entries.
     */
    static class ResultHolder {
        DuduContact[] duduContacts;
        GroupContactRecord[] duduGroupContacts;
    }
}
