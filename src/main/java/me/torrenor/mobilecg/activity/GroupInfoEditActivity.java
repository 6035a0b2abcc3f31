/*
 * Edits a group's name and description and returns the saved values to the caller. With no group
 * extra it finishes at once. Otherwise it fills both fields and caps their lengths. Save is
 * enabled only when the trimmed name is non-empty and either field differs from the stored value.
 * Saving shows a progress dialog and calls groupActions.modifyGroupNameAndDescription. The reply
 * arrives in modifyGroupNameAndDescriptionResp, which closes the dialog, shows a toast and, on
 * code 2000, returns result code 200 with the new texts.
 */
package me.torrenor.mobilecg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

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

@EActivity(R.layout.activity_group_info_edit)
public class GroupInfoEditActivity extends BaseActivity {

    @App
    MainApp app;

    @Extra("group_id")
    DuduGroup duduGroup;

    @ViewById(R.id.edit_group_name)
    EditText editGroupName;

    @ViewById(R.id.edit_group_desp)
    EditText editGroupDesp;

    @ViewById(R.id.relative_title_right)
    RelativeLayout relativeTitleRight;

    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    private ProgressDialog pDialog;
    private String groupNameNew;
    private String groupDespNew;

    @AfterViews
    void afterViews() {
        if (duduGroup == null) {
            finish();
        } else {
            setTitleText(R.string.group_info_edit_title);
            txtTitleRight.setVisibility(View.VISIBLE);
            txtTitleRight.setText(R.string.menu_save);
            // Save starts disabled. The setText calls below fire the after-text-change handlers,
            // and since the text then equals the stored values, Save normally stays disabled.
            txtTitleRight.setEnabled(false);
            relativeTitleRight.setEnabled(false);

            // Caps the name at 20 characters and the description at 140, applied before the fields
            // are filled.
            faceUtils.filterEditTextWithLength(editGroupName, 20);
            faceUtils.filterEditTextWithLength(editGroupDesp, 140);

            editGroupName.setText(faceUtils.getFaceTextImage(getGroupName(), editGroupName));
            editGroupDesp.setText(faceUtils.getFaceTextImage(getGroupDesp(), editGroupDesp));
        }
    }

    /**
     * A null stored value maps to "", so the comparisons in checkContentValid never meet null.
     */
    private String getGroupName() {
        return duduGroup.getGroupName() == null ? "" : duduGroup.getGroupName();
    }

    private String getGroupDesp() {
        return duduGroup.getGroupDesp() == null ? "" : duduGroup.getGroupDesp();
    }

    @AfterTextChange(R.id.edit_group_name)
    void editGroupNameChange() {
        checkContentValid();
    }

    @AfterTextChange(R.id.edit_group_desp)
    void editGroupDespChange() {
        checkContentValid();
    }

    private void checkContentValid() {
        boolean enable = false;

        String name = editGroupName.getText().toString().trim();
        String desp = editGroupDesp.getText().toString().trim();
        if (Utils.isNotNull(name)) {
            // Example: stored name "A" and a null description (read as ""). Typing "hi" into the
            // description with the name still "A" enables Save, while clearing the name disables
            // it whatever else changed. Stored values are not trimmed, so a stored name "A "
            // compares unequal to the trimmed input "A".
            if (!name.equals(getGroupName()) || !desp.equals(getGroupDesp())) {
                enable = true;
            }
        }
        txtTitleRight.setEnabled(enable);
        relativeTitleRight.setEnabled(enable);
    }

    @Click(R.id.back)
    void backPress() {
        onBackPressed();
    }

    @Click(R.id.relative_title_right)
    void titleRightClick() {
        // The trimmed values are kept in fields so the response handler returns exactly what was
        // sent.
        groupNameNew = editGroupName.getText().toString().trim();
        groupDespNew = editGroupDesp.getText().toString().trim();

        showProgressDialog();
        groupActions.modifyGroupNameAndDescription(duduGroup, groupNameNew, groupDespNew);
    }

    @UiThread
    void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, getString(R.string.tip_dialog_waiting));
    }

    @UiThread
    void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @ViewInterfaceMethod
    @UiThread
    void modifyGroupNameAndDescriptionResp(String groupId, int http_code) {
        closeDialog();
        // Replies for another group id are ignored apart from closing the dialog.
        if (groupId.equals(duduGroup.getGroupId())) {
            int toastResId = (http_code == 2000) ? R.string.contact_modify_nickname : R.string.contact_modify_nickname_fail;
            app.toast(toastResId);

            if (http_code == 2000) {
                Intent intent = new Intent();
                intent.putExtra("group_name", groupNameNew);
                intent.putExtra("group_desp", groupDespNew);
                // The result code is 200, not RESULT_OK, so the caller has to test for 200.
                setResult(200, intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Closing the dialog on every finish path, including the early finish in afterViews, stops
        // it outliving the activity. closeDialog is posted to the UI thread.
        super.finish();
        closeDialog();
    }
}
