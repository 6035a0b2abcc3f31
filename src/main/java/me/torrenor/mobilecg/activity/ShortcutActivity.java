/*
 * Handles a launch from a shortcut and routes it. With no session it opens the splash screen. If a
 * call is already in progress, or there is no from target, it opens the main screen. A friend gets
 * a call request, and anyone else gets a failure dialog. When CallService is not running, it
 * starts MessageService_ and places the call only when the local "live.call.service.startup"
 * broadcast arrives, so in that case the activity stays open until then. needLogin returns false,
 * and the session check is done here instead.
 */
package me.torrenor.mobilecg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_shortcut)
public class ShortcutActivity extends BaseActivity {
    public static final String COME_FROM = "shortcut";

    @Bean(CallUtils.class)
    ICallUtils callUtils;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Extra("from")
    String from;

    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();
        // Order matters: the session is checked first, then whether a call is in progress, then
        // whether there is a target, and only then whether the target is a friend.
        if (Utils.isNull(configHandler.getSessionId())) {
            SplashActivity_.intent(this).start();
            finish();
        } else if (!CallState.getInstance().isIdle()) {
            startLiveActivity();
            finish();
        } else if (from == null) {
            // go to main page
            startLiveActivity();
            finish();
        } else if (dbHandler.isMyFriend(from)) {
            // A null instance means the service is not running. The request is then deferred to
            // onReceivedServiceStart, and the activity is not finished here.
            if (CallService.getInstance() == null) {
                // start the service, the call is made once it is up
                startService();
            } else {
                // request call now!
                callUtils.requestCallFromOtherActivity(from, "V", "");
                finish();
            }
        } else {
            showNotFriendDialog();
        }
    }

    private void startLiveActivity() {
        // NEW_TASK plus BROUGHT_TO_FRONT brings the main screen forward whether or not it is
        // already running.
        MainActivity_
                .intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .start();
    }

    private void showNotFriendDialog() {
        // On OK the activity finishes; the cancel callback does nothing.
        AlertDialog dialog = dialogHandle.showOkDialog(this, R.string.tip_dialog_title_call_fail, R.string.tip_dialog_content_call_fail, R.string
                .app_yes, true, new DialogCallback
                () {
            @Override
            public void onOkClick() {
                ShortcutActivity.this.finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
        // Dismissing the dialog in any way, including back or OK, also finishes the activity, so
        // it never stays open behind a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShortcutActivity.this.finish();
            }
        });
    }

    @Receiver(actions = {"live.call.service.startup"}, local = true)
    void onReceivedServiceStart() {
        Utils.debug("CallService ShorcutActivity service start");
        // call the user
        if (!this.isFinishing()) {
            callUtils.requestCallFromOtherActivity(from, "V", "");
            finish();
        }
    }

    @UiThread
    void startService() {
        // The annotation posts the service start to the UI thread.
        MessageService_.intent(this).start();
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the transition animation so the shortcut leaves no visible screen change.
        overridePendingTransition(0, 0);
    }
}
