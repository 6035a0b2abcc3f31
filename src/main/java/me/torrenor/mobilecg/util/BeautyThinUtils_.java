/*
 * Creates a new BeautyThinUtils on every getInstance_ call and fills its config from
 * ConfigHandler_ with the given context. rebind swaps that context and runs the wiring again,
 * which replaces the config reference.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;

public class BeautyThinUtils_ extends BeautyThinUtils {

    private Context context_;
    private Object view_;

    private BeautyThinUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static BeautyThinUtils_ getInstance_(Context context, Object view) {
        return new BeautyThinUtils_(context, view);
    }

    public static BeautyThinUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        config = ConfigHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
