/*
 * Shows the available languages in a list, lets the user pick one and applies it on save. The list
 * comes from languageUtils on a background thread and is handed to the adapter on the UI thread.
 * Each tap marks the item in the adapter and enables save only when the item differs from the
 * applied language. Saving writes the choice through configHandler, updates the locale in
 * systemActions and languageUtils, broadcasts a local "setting.update.language" intent and closes
 * the screen.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.adapter.MultiLanguageAdapter;
import me.torrenor.mobilecg.bean.MultiLanguageItem;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_language)
public class LanguageSelectActivity extends BaseActivity {

    /**
     * Last tapped item that differed from the applied language. saveSelected reads it, and the
     * save button only becomes enabled after such a tap has set it.
     */
    private MultiLanguageItem selectedItem;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @ViewById(R.id.lv_language)
    ListView listLanguage;

    @ViewById(R.id.txt_title)
    TextView mTitle;
    @ViewById(R.id.txt_title_right)
    TextView mBtnDone;
    @ViewById(R.id.relative_title_right)
    RelativeLayout mRightLayout;
    @Bean
    MultiLanguageAdapter multiLanguageAdapter;
    @Bean(SystemActions.class)
    ISystemActions systemActions;

    @AfterViews
    void afterViews() {
        mTitle.setText(R.string.contact_multi_language);
        mBtnDone.setText(R.string.menu_save);
        mBtnDone.setVisibility(View.VISIBLE);
        // Save starts disabled, so nothing is written until the user picks a language other than
        // the one already applied.
        enableSaveButton(false);

        // The adapter is initialised and attached before loading starts, so updateData can add
        // rows to a list that is already on screen.
        multiLanguageAdapter.init();
        listLanguage.setAdapter(multiLanguageAdapter);
        loadCountryData();
    }

    @Background
    void loadCountryData() {
        List<MultiLanguageItem> datas = languageUtils.getAllLaunguages();
        // A null result becomes an empty list, so updateData always receives a list and the screen
        // simply shows no rows.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        updateData(datas);
    }

    @UiThread
    void updateData(List<MultiLanguageItem> datas) {
        multiLanguageAdapter.addAll(datas);
    }

    @ItemClick(R.id.lv_language)
    void itemClick(int position) {
        MultiLanguageItem item = multiLanguageAdapter.getItem(position);
        multiLanguageAdapter.setSelectedItem(item);
        multiLanguageAdapter.notifyDataSetChanged();
        // Re-tapping the applied language disables save again but leaves selectedItem holding its
        // earlier value.
        if (item != null && !isCurrentAppliedLanguage(item)) {
            selectedItem = item;
            enableSaveButton(true);
        } else {
            enableSaveButton(false);
        }
    }

    @Click(R.id.relative_title_right)
    void changeLanguageClick() {
        saveSelected();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("setting.update.language"));
        finish();
    }

    @Click(R.id.relative_left_title)
    void backClick() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private boolean isCurrentAppliedLanguage(MultiLanguageItem item) {
        MultiLanguageItem currentAppliedLanguage = languageUtils.getCurrentSelectedLanguage();
        // Follow-system items match whenever the applied language also follows the system,
        // whatever their codes; other items are compared with equals. For example, tapping
        // follow-system while already following the system keeps save disabled.
        return item.isFollowSystem() ? currentAppliedLanguage.isFollowSystem() : item.equals(currentAppliedLanguage);
    }

    private void saveSelected() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // In follow-system mode the first two arguments are empty and the current default locale's
        // language and country fill the second pair. Otherwise the item's codes fill both pairs.
        // Either way, that same language and country pair then builds the new Locale.
        if (selectedItem.isFollowSystem()) {
            configHandler.updateLanguageInfo("", "", language, country, true);
        } else {
            language = selectedItem.getLanguageCode();
            country = selectedItem.getCountryCode();
            configHandler.updateLanguageInfo(language, country, language, country, true);
        }
        systemActions.updateLocale(new Locale(language, country));
        languageUtils.setContextLocale(new Locale(language, country));
    }

    private void enableSaveButton(boolean enable) {
        mBtnDone.setEnabled(enable);
        mRightLayout.setEnabled(enable);
    }
}
