/*
 * Fetches share content from the server as soon as the screen opens and hands it to the system's
 * plain-text share intent. afterViews hides the title, shows a progress dialog and sends the
 * request. responseOfShareContent closes the dialog and shares only when the status is 2000. Only
 * that case finishes the activity.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_invite)
@SuppressLint("Registered")
public class ShareAllActivity extends BaseActivity {

    @App
    MainApp app;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @ViewById(R.id.layout_title)
    RelativeLayout layoutTitle;

    @Extra("game_id")
    int gameId;

    @AfterViews
    void afterViews() {
        layoutTitle.setVisibility(View.GONE);
        dialogHandle.showProgressDialog(this, getString(R.string.tip_dialog_loading));
        // The reply arrives in responseOfShareContent on the UI thread.
        contactsActions.getShareContent(1, "", gameId);
    }

    @UiThread
    @ViewInterfaceMethod
    public void responseOfShareContent(int status, String desc, String clickUrl, String imageUrl) {
        dialogHandle.closeProgressDialog();
        // For any other status only the dialog closes; the activity stays open with its title
        // hidden.
        if (status == 2000) {
            // For example, a desc of "Play with me" and a clickUrl of "u" give the text "Play with
            // me u".
            String text = desc + " " + clickUrl;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            // Started without a chooser, so the system's default handling for ACTION_SEND applies.
            startActivity(share);
            finish();
        }
    }
}
