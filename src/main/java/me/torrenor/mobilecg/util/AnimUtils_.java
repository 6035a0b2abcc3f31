/*
 * Builds a new AnimUtils on each getInstance_ call, storing the given context and wiring mContext
 * and a ConfigHandler_ to it. rebind swaps in another context and rewires both fields.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;

public class AnimUtils_ extends AnimUtils {

    private Context context_;

    private AnimUtils_(Context context, Object rootFragment) {
        context_ = context;
        view_ = rootFragment;
        init_();
    }

    public static AnimUtils_ getInstance_(Context context, Object rootFragment) {
        return new AnimUtils_(context, rootFragment);
    }

    public static AnimUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mContext = context_;
        // The config handler is fetched again on every init_, so it follows the current context.
        configHandler = ConfigHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        // rebind replaces only the context; rootFragment stays as it was given to the constructor.
        context_ = context;
        init_();
    }

    private Object view_;

}
