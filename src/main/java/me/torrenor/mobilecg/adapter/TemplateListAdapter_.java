/*
 * Builds TemplateListAdapter instances through the getInstance_ factories, since the constructor
 * is private; the one-argument form passes a null root fragment.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class TemplateListAdapter_ extends TemplateListAdapter {
    private Context context_;
    private Object rootFragment_;

    private TemplateListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TemplateListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TemplateListAdapter_(context, rootFragment);
    }

    public static TemplateListAdapter_ getInstance_(Context context) {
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
