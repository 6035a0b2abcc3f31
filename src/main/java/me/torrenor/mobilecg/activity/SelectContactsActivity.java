package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.fragment.ContactsSelectFragment_;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Contact picker for sharing. Normally it returns the chosen contact ids to the caller; with
 * from_third set, it sends the image at pic_path to them instead. A listener set through
 * setContactsSelectListener takes the chosen contacts in place of the result. The picker options
 * its callers pass (multi-select, recent contacts, groups, right icon, search behaviour) are the
 * arguments of ContactsSelectFragment and go on to it; the title, the right button and the
 * contacts that can't be picked are this screen's.
 */
@EActivity(R.layout.activity_select_contact)
public class SelectContactsActivity extends BaseActivity {

    @App
    MainApp mApp;

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    @Extra("from_third")
    boolean fromThird = false;

    @Extra("message")
    DuduMessage message;

    @Extra("pic_path")
    String imagePath;

    @Extra("select_contacts_title")
    String title;

    @Extra("right_btn_title")
    String rightBtnTitle;

    @Extra("need_right_btn")
    boolean needRightButton = true;

    @Extra("dudu_contacts")
    SerializableContactsArray contactsDontNeedShow;

    @ViewById(R.id.edit_search)
    EditText editSearch;

    private ArrayList<DuduContact> contacts;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;

    private FragmentManager mFragmentManager;

    private Fragment currentFragment = null;
    private ContactsSelectFragment_ mcontactsFragment;

    @AfterViews
    void afterViews(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); // keep the soft keyboard hidden

        mFragmentManager = getSupportFragmentManager();
        mBtnRight.setVisibility(needRightButton ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(rightBtnTitle)) {
            mBtnRight.setText(R.string.contact_send);
        } else {
            mBtnRight.setText(rightBtnTitle);
        }
        // Send stays disabled until the picker reports a selection.
        mBtnRight.setEnabled(false);
        mLayoutRight.setEnabled(false);
        showAllContactsFragment();
    }


    private void showAllContactsFragment() {
        if (mcontactsFragment == null) {
            mcontactsFragment = new ContactsSelectFragment_();
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The picker options travel as this screen's extras under the fragment's argument keys.
        Bundle fragBundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        mcontactsFragment.setArguments(fragBundle);
        if (contactsDontNeedShow != null) {
            mcontactsFragment.setContactsDontShow(contactsDontNeedShow.getContactsArray());
        }
        ft.replace(R.id.rl_fragment_container, mcontactsFragment);
        // Allows the commit even after the activity state was saved; the transaction can then be
        // lost if the activity is restored.
        ft.commitAllowingStateLoss();
        currentFragment = mcontactsFragment;
        setTitleBarStyle();
    }

    @Click(R.id.txt_title_right)
    void contactsClick(){
        // The cast assumes the fragment hands back an ArrayList.
        contacts = (ArrayList<DuduContact>) mcontactsFragment.getSelectedContacts();
        if(contacts != null && contacts.size() >= 1){

            // The share path returns without setResult; the screen closes later, in
            // compressImagesResp.
            if (fromThird) {
                shareImage(contacts);
                return;
            }

            // This picker lists contacts only, so the group list is always empty here.
            onChooseContacts(contacts, new ArrayList<DuduGroup>());
        }else
            mApp.toast(R.string.need_at_least_one);

    }

    /**
     * Receives a confirmed selection in place of the default result. The listener is static: a
     * caller sets it right before starting the picker, and it stays until it is replaced or
     * cleared with null.
     */
    public interface ContactsSelectListener {
        void onContactsSelected(SelectContactsActivity activity, List<DuduContact> contacts,
                List<DuduGroup> groups);
    }

    private static ContactsSelectListener contactsSelectListener;

    public static void setContactsSelectListener(ContactsSelectListener listener) {
        contactsSelectListener = listener;
    }

    /**
     * Hands the selection to the listener when one is set. Otherwise the uids go back to the
     * caller as the result, together with the message to forward. Subclasses override it to act
     * on the selection themselves.
     */
    public void onChooseContacts(List<DuduContact> contacts, List<DuduGroup> groups) {
        if (contactsSelectListener != null) {
            contactsSelectListener.onContactsSelected(this, contacts, groups);
            return;
        }
        Intent mIntent = new Intent();
        setSelectedIntent(mIntent, contacts, groups);
        mIntent.putExtra("message", message);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Puts the selected uids and their settings into a result intent. The groups are not written:
     * the readers of this result take user uids only.
     */
    public static void setSelectedIntent(Intent mIntent, List<DuduContact> contacts, List<DuduGroup> groups) {
        // Parallel arrays: index i of the settings array belongs to the uid at index i of the
        // uid array.
        String[] str = new String[contacts.size()];
        int[] settings = new int[contacts.size()];  //settings
        for(int i = 0; i < str.length; i++){
            str[i] = contacts.get(i).getDuduUid();
            settings[i] = contacts.get(i).getSetting();
        }
        mIntent.putExtra("selected_contacts", str);
        mIntent.putExtra("selected_contacts_settings", settings);
    }

    /**
     * A single contact picked from the list when the picker is not multi-select; rightButtonClick
     * tells a tap on the row's right button. The base takes it as the whole selection.
     */
    protected void onSelectContact(DuduContact entity, boolean rightButtonClick) {
        if (fromThird) {
            shareImage(Collections.singletonList(entity));
            return;
        }
        onChooseContacts(Collections.singletonList(entity), new ArrayList<DuduGroup>());
    }

    /**
     * A single group picked from the list when groups are listed and the picker is not
     * multi-select.
     */
    @ViewInterfaceMethod
    public void onSelectGroup(DuduGroup group) {
        onChooseContacts(new ArrayList<DuduContact>(), Collections.singletonList(group));
    }

    public void setTitleBarStyle() {
        if (currentFragment instanceof ContactsSelectFragment_) {
            if (TextUtils.isEmpty(title)) {
                setTitleText(R.string.title_select_contacts);
            } else {
                setTitleText(title);
            }
        }
    }

    @AfterTextChange(R.id.edit_search)
    void onSearch(Editable text) {
        if (mcontactsFragment != null) {
            mcontactsFragment.doSearch(text.toString().trim());
        }
    }

    private void shareImage(List<DuduContact> contact) {
        // With no image path, the method only logs and the picker stays open.
        if (Utils.isNull(imagePath)) {
            Utils.debug("debug:your share imagepath is null ");
            return;
        }
        DuduContact[] c = contact.toArray(new DuduContact[0]);
        duduMessageAction.compressImagesAndSend(new String[]{imagePath}, c, false);
    }

    @UiThread
    @ViewInterfaceMethod
    public void compressImagesResp(boolean isEmpty) {
        LocalBroadcastManager.getInstance
                (this).sendBroadcast(new Intent("me.torrenor.mobilecg_contact_refresh_chatting"));
        finish();
    }


    @UiThread
    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enable){
        mLayoutRight.setEnabled(enable);
        mBtnRight.setEnabled(enable);
    }

    /**
     * The picker reports how many contacts are selected; send is enabled from one on.
     */
    @ViewInterfaceMethod
    public void onContactsSelected(int count) {
        onNextBtnEnable(count > 0);
    }

    @ViewInterfaceMethod
    public void onGroupSelected(int count) {
        onNextBtnEnable(count > 0);
    }

    @Click(R.id.txt_back)
    void btnActionBack() {
        finish();
    }

}
