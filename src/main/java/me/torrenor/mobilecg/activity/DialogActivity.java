/*
 * Hosts a permission guidance dialog. afterViews asks systemActions for the setting config.
 * showPermissionSetting, run on the UI thread, then shows a camera or audio dialog chosen by the
 * dialog_type extra. The activity passes itself as the dialog's NormalCallback, and onCallback
 * closes it.
 */
package me.torrenor.mobilecg.activity;

import java.util.Map;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.DialogType;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity implements NormalCallback {

    /**
     * Set while a camera permission request or dialog is under way, so camera failures ask only
     * once; the dialog's buttons clear it.
     */
    public static boolean showCameraPermission = false;

    @Extra("dialog_type")
    DialogType type;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(SystemActions.class)
    ISystemActions systemActions;

    @AfterViews
    void afterViews() {
        systemActions.getSettingConfig();
    }

    @UiThread
    @ViewInterfaceMethod
    void showPermissionSetting(int requestType, String actionType, Map<String, String> extras) {
        // A null actionType means the config could not be fetched, so the activity closes without
        // showing any dialog.
        if (actionType == null) {
            finish();
            Utils.debug("PermissionSetting config get Fail");
        } else {
            // Only the two permission types show a dialog. Any other type leaves the activity open
            // with nothing shown.
            switch (type) {
                case PERMISSION_CAMERA:
                    dialogHandle.showCameraPermissionDialog(context, this, extras);
                    break;
                case PERMISSION_AUDIO:
                    dialogHandle.showAudioPermissionDialog(context, this, extras);
                    break;
            }
        }
    }

    /**
     * Called by the dialog handler through NormalCallback once the dialog is done, which ends this
     * host activity.
     */
    @Override
    public void onCallback() {
        finish();
    }
}
