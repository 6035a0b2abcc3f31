/*
 * Wires SettingGuildUtils by hand: the constructor stores the context and runs init_, which
 * assigns the bean's context and a new LanguageUtils_ bean. rebind swaps the context and runs
 * init_ again, so languageUtils is replaced as well.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

public class SettingGuildUtils_ extends SettingGuildUtils {
    private Context context_;
    private Object view_;

    private SettingGuildUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static SettingGuildUtils_ getInstance_(Context context, Object view) {
        return new SettingGuildUtils_(context, view);
    }

    public static SettingGuildUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {

        this.context = context_;

        languageUtils = LanguageUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;

        init_();
    }

}
