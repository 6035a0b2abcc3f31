/*
 * Shows one manufacturer-specific guide view, chosen from the launch extras, inside viewContainer,
 * and closes when the background is tapped. For huawei, page_type 1 shows the startup guide and
 * any other value shows the permission guide. For samsung the protect view is shown whatever the
 * page type. Any other manufacturer, or a null one, finishes at once without showing anything.
 */
package me.torrenor.mobilecg.activity;

import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.HuaweiPermissionView;
import me.torrenor.mobilecg.activity.view.HuaweiPermissionView_;
import me.torrenor.mobilecg.activity.view.HuaweiStartUpView;
import me.torrenor.mobilecg.activity.view.HuaweiStartUpView_;
import me.torrenor.mobilecg.activity.view.SamSungPermissionView;
import me.torrenor.mobilecg.activity.view.SamSungPermissionView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_guild)
public class SettingGuildActivity extends BaseActivity {
    @ViewById(R.id.view_container)
    RelativeLayout viewContainer;
    @Extra("page_type")
    int pageType;
    @Extra("manufacture")
    String manufacture;
    @Extra("os_version")
    String osVersion;

    HuaweiPermissionView huaweiPermissionView;

    HuaweiStartUpView huaweiStartUpView;

    SamSungPermissionView samSungPermissionView;

    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();
        showView();
    }

    private void showView() {
        // Calling equalsIgnoreCase on the literal means a null manufacture extra falls through to
        // finish instead of throwing.
        if ("huawei".equalsIgnoreCase(manufacture)) {
            // With pageType 1 the startup guide is shown. With 0, or with no extra so the int
            // stays 0, the permission guide is shown.
            if (pageType == 1) {
                showHuaweiStartupView();
            } else {
                showHuaweiPermissoinView();
            }
        } else if ("samsung".equalsIgnoreCase(manufacture)) {
            showSamsungProtectView();
        } else {
            finish();
        }
    }

    private void showSamsungProtectView() {
        // Each guide view is built with the application context and added on top of whatever
        // viewContainer already holds.
        samSungPermissionView = SamSungPermissionView_.build(getApplicationContext());
        viewContainer.addView(samSungPermissionView);
    }

    private void showHuaweiStartupView() {
        huaweiStartUpView = HuaweiStartUpView_.build(getApplicationContext());
        viewContainer.addView(huaweiStartUpView);
    }

    private void showHuaweiPermissoinView() {
        huaweiPermissionView = HuaweiPermissionView_.build(getApplicationContext());
        viewContainer.addView(huaweiPermissionView);
    }

    @Click(R.id.background_view)
    void backgroundClick() {
        finish();
        // Replaces the default exit animation with a fade-out and no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

}
