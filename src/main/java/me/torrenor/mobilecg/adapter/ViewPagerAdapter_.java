/*
 * Builds ViewPagerAdapter instances through the getInstance_ factories, since the constructor is
 * private; the one-argument form passes a null root fragment.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ViewPagerAdapter_ extends ViewPagerAdapter {
    private Context context_;
    private Object rootFragment_;

    private ViewPagerAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ViewPagerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ViewPagerAdapter_(context, rootFragment);
    }

    public static ViewPagerAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Sets nothing on the parent, so rebind only replaces the Context kept in this class.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
