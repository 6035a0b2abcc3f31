/*
 * Builds AbstractLivePreview instances tied to a Context and fills in their ImagePackage bean at
 * construction. rebind swaps in a new Context and creates a fresh ImagePackage for it, replacing
 * the old one.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import me.torrenor.mobilecg.util.ImagePackage_;

public class AbstractLivePreview_ extends AbstractLivePreview {

    private Context context_;
    private Object view_;

    private AbstractLivePreview_(Context context, Object twowayview) {
        context_ = context;
        view_ = twowayview;
        init_();
    }

    public static AbstractLivePreview_ getInstance_(Context context, Object twowayview) {
        return new AbstractLivePreview_(context, twowayview);
    }

    public static AbstractLivePreview_ getInstance_(Context context) {
        // Same as the two-argument factory, with no view.
        return getInstance_(context, null);
    }

    private void init_() {
        // Passes this instance as the owner when it obtains the ImagePackage for the current
        // context_.
        myImagePackage = ImagePackage_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
