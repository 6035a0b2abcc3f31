/*
 * Reuses the contact picker to send one image file, from the file_path extra, to the chosen
 * contacts and groups. onChooseContacts hands the selection to sharImages, which runs on a
 * background thread, shows a progress dialog and asks duduMessageActions to compress and send.
 * sendMessageResponse announces the sent message through eventSender, closes the dialog and
 * returns to the main screen.
 */
package me.torrenor.mobilecg.activity;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_select_contact)
public class ShareImageActivity extends SelectContactsActivity {

    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;
    @Extra("file_path")
    String filePath;

    @Override
    public void onChooseContacts(List<DuduContact> contacts, List<DuduGroup> groups) {
        // Only the single file_path image is sent, whatever was selected.
        sharImages(filePath, contacts, groups);
    }

    @Background
    void sharImages(String imagePath, List<DuduContact> contacts, List<DuduGroup> groups) {
        dialogHandle.showProgressDialog(this, R.string.tip_dialog_waiting);
        // The path is wrapped as a one-element array and both lists become arrays. An empty list
        // becomes an empty array rather than null.
        duduMessageActions.compressImagesAndSend(new String[]{imagePath}, contacts.toArray(new DuduContact[]{}), groups.toArray(new DuduGroup[]{}));
    }

    void sendMessageResponse(DuduMessage data) {
        // Wraps the single message into a one-element array for the event.
        eventSender.newMessages(new DuduMessage[]{data}, false);
        dialogHandle.closeProgressDialog();
        // Opens the main screen and closes this one only after the dialog is gone.
        MainActivity_.intent(this).start();
        finish();
    }
}
