/*
 * Shows one contact list screen, either the blacklist or new friends, chosen by the
 * contact_list_type extra. After the views are bound, afterViews sets the title, shows or hides
 * the add button, attaches the list fragment, then asks contactsActions for the matching list. The
 * two response methods run on the UI thread and hand the returned array to that fragment. Local
 * broadcasts about an added friend or a changed new-contact count reload the new-contact list. Row
 * actions open either the chat screen or a contact detail screen.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.ContactBlackListFragment;
import me.torrenor.mobilecg.fragment.ContactBlackListFragment_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_contacts_block)
public class ContactsBlacklistActivity extends BaseActivity {
    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.relative_title_right)
    RelativeLayout addContactLayout;
    @ViewById(R.id.add_contact)
    ImageView addContact;

    @Extra("contact_list_type")
    ContactListType contactListType;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    private ContactBlackListFragment fragment;

    /**
     * The order matters: the fragment must exist before loadContactsListData asks for data,
     * because setContactsData writes straight into it.
     */
    @AfterViews
    void afterViews() {
        setTitle();
        initViews();
        addContactListFragment();
        loadContactsListData();
        notifyUtils.cancelNotification(10110);
    }

    /**
     * Only the new-friends list offers adding a contact. Otherwise the right title area is hidden
     * but still takes up space, and the icon is removed from the layout.
     */
    private void initViews() {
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
        // Creates the fragment only once per activity instance. The type is set before the
        // fragment is added, so it knows which list it holds when it attaches.
        if (null == fragment) {
            fragment = new ContactBlackListFragment_();
        }
        fragment.setType(contactListType);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the add can then be lost when that state is restored.
        ft.add(R.id.frame_container, fragment).commitAllowingStateLoss();
    }

    @UiThread
    @ViewInterfaceMethod
    public void getNewContactResp(DuduContact[] contacts) {
        setContactsData(contacts);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getBlackContactResp(DuduContact[] contacts) {
        setContactsData(contacts);
    }

    @Click(R.id.relative_title_right)
    void addContact() {
        Intent intent = new Intent(context, FindContactActivity_.class);
        startActivity(intent);
    }


    /**
     * A null array is passed on as null, so the fragment decides what an empty response shows. A
     * non-null array is wrapped as a fixed-size list backed by the array.
     */
    private void setContactsData(DuduContact[] contacts) {
        if (contacts == null) {
            fragment.setContactsData(null);
        } else {
            fragment.setContactsData(Arrays.asList(contacts));
        }
    }

    private void setTitle() {
        txtTitle.setVisibility(View.VISIBLE);
        // There is no default branch, so any other list type keeps the title text from the layout,
        // now made visible.
        switch (contactListType) {
            case BLACK_LIST:
                txtTitle.setText(getString(R.string.title_black_list));
                break;
            case NEW_FRIEND:
                txtTitle.setText(getString(R.string.title_new_friends));
                break;
        }
    }


    /**
     * Uses the same type split as setTitle: a blacklist request for BLACK_LIST, a new-contact
     * request for NEW_FRIEND, and nothing for any other type.
     */
    private void loadContactsListData() {
        switch (contactListType) {
            case BLACK_LIST:
                contactsActions.getBlackContactList();
                break;
            case NEW_FRIEND:
                contactsActions.getNewContactList();
                break;
        }
    }

    /**
     * Reloads the new-contact list whatever contactListType is. It is posted to the UI thread
     * because the broadcast receiver calls it.
     */
    @UiThread
    void refreshData() {
        contactsActions.getNewContactList();
    }

    /**
     * local = true, so only broadcasts sent inside the app through the local broadcast manager
     * reach this method.
     */
    @Receiver(actions = {"me.torrenor.mobilecg_add_friend_success", "me.torrenor.mobilecg_new_contact_number_change"}, local = true)
    public void onDataChangedReceive() {
        refreshData();
    }

    @ViewInterfaceMethod
    void goToChatActivity(String uuid, boolean isBlack) {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("from", uuid);
        // The blacklist flag is added only when true, so chats opened from other lists carry no
        // such extra at all.
        if (isBlack) {
            intent.putExtra("is_from_black_list", true);
        }
        startActivity(intent);
        delayToFinish();
    }

    /**
     * The 300 ms delay lets MainActivity start before this screen closes, rather than finishing at
     * the same moment.
     */
    @UiThread(delay = 300)
    void delayToFinish() {
        finish();
    }

    @ViewInterfaceMethod
    void goToContactDetail(DuduContact contact) {
        boolean isNewFriend = contactListType == ContactListType.NEW_FRIEND;
        if (isNewFriend) {
            analyticsUtils.addSingleEvent("friend_add_invite");
        }

        Intent intent = new Intent(ContactsBlacklistActivity.this, RemoteContactInfoActivity_.class);
        // The flag is set on the contact before it is put into the intent, so the detail screen
        // receives it set.
        contact.setMatchById(true);
        intent.putExtra("dudu_contact", contact);
        intent.putExtra("is_stranger", true);
        startActivity(intent);
    }

    @Click(R.id.relative_title_left)
    void titleBackClick() {
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    /**
     * The title back button and the system back button both just close the screen.
     */
    private void handleBackpress() {
        finish();
    }
}
