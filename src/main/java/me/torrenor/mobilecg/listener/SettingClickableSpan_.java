/*
 * Creates SettingClickableSpan objects with their dependencies in place. The constructor stores
 * the context and the optional view, then init_ copies the context into the span and fetches a
 * settingGuildUtils bound to this span.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;

import me.torrenor.mobilecg.util.SettingGuildUtils_;

public class SettingClickableSpan_
    extends SettingClickableSpan
{

    private Context context_;
    private Object view_;

    private SettingClickableSpan_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static SettingClickableSpan_ getInstance_(Context context, Object view) {
        return new SettingClickableSpan_(context, view);
    }

    public static SettingClickableSpan_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        settingGuildUtils = SettingGuildUtils_.getInstance_(context_, this);
    }

    /**
     * Swaps in a new context and reruns init_, so settingGuildUtils is fetched again for that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
