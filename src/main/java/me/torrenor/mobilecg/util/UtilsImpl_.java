/*
 * Builds a new UtilsImpl on each call and fills its injected fields from the given context. init_
 * sets the context first, then fetches the config, language and resource helpers with this object
 * as their owner. rebind swaps in a new context and repeats the same wiring.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.ResouceUtil_;

public class UtilsImpl_
        extends UtilsImpl {

    private Context context_;
    private Object view_;

    private UtilsImpl_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static UtilsImpl_ getInstance_(Context context, Object view) {
        return new UtilsImpl_(context, view);
    }

    public static UtilsImpl_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        languageUtils = LanguageUtils_.getInstance_(context_, this);
        resource = ResouceUtil_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
