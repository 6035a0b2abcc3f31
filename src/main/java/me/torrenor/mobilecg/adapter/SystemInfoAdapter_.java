/*
 * Builds SystemInfoAdapter instances through the getInstance_ factories, since the constructor is
 * private; the one-argument form passes a null root fragment.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class SystemInfoAdapter_ extends SystemInfoAdapter {
    private Context context_;
    private Object rootFragment_;

    private SystemInfoAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SystemInfoAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SystemInfoAdapter_(context, rootFragment);
    }

    public static SystemInfoAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        // Assigns the inherited context field, so it follows the latest Context given at
        // construction or through rebind.
        context = context_;

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
