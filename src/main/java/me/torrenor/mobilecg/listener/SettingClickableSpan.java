/*
 * Makes a span of text clickable so that a tap runs enterStartUpSetting on settingGuildUtils.
 * Instances come from SettingClickableSpan_, which fills in context and settingGuildUtils.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import me.torrenor.mobilecg.util.SettingGuildUtils;
import me.torrenor.mobilecg.util.interfaces.ISettingGuildUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SettingClickableSpan extends ClickableSpan {
    private String actionType;
    private String extra;
    @RootContext
    Context context;

    /**
     * onClick depends on this being set, which happens when SettingClickableSpan_ initialises the
     * span.
     */
    @Bean(SettingGuildUtils.class)
    ISettingGuildUtils settingGuildUtils;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void onClick(View tv) {
        settingGuildUtils.enterStartUpSetting();
    }

}
