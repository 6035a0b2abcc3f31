/*
 * Shows the settings page for the contact passed in the "dudu_contact" extra. If the contact is
 * missing or has no uid, the activity closes right away. Local contacts get
 * LocalContactDetailFragment_ and all others get ContactSettingFragment_. Both receive the uid as
 * "from" and the contact itself. Back, from the title or the system button, closes with a fade.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.BaseFragment;
import me.torrenor.mobilecg.fragment.ContactSettingFragment_;
import me.torrenor.mobilecg.fragment.LocalContactDetailFragment_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_chat_setting)
public class ChatSettingActivity extends BaseActivity {

    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @Extra("dudu_contact")
    DuduContact contact;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Click(R.id.relative_title_center)
    void titleBackClick() {
        onBackPressed();
    }

    @AfterViews
    void afterViews() {
        // getUID gives an empty string when no contact extra was passed. That way the activity is
        // closed through Utils.isNull before contact.isLocal() is called.
        String uid = getUID();
        if (Utils.isNull(uid)) {
            finish();
        } else {
            setTitleText(R.string.title_contact_setting);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BaseFragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("from", uid);
            bundle.putSerializable("dudu_contact", contact);
            if (contact.isLocal()) {
                fragment = new LocalContactDetailFragment_();
            } else {
                fragment = new ContactSettingFragment_();
            }
            fragment.setArguments(bundle);
            // The fragment is added rather than replaced, and only on this first layout pass. The
            // commit allows state loss, so it does not throw if the activity's state has already
            // been saved.
            ft.add(R.id.frame_container, fragment).commitAllowingStateLoss();
        }
    }

    private String getUID() {
        return contact == null ? "" : contact.getDuduUid();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default transition with a fade. The title's back button also calls this
        // method, so it gets the same fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
