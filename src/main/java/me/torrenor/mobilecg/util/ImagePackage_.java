/*
 * Creates ImagePackage objects with image utilities and VoIP manager filled in from the given
 * context; rebind switches context and fetches both again.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.VoipAndroidManager_;

public class ImagePackage_
    extends ImagePackage
{

    private Context context_;
    private Object rootFragment_;

    private ImagePackage_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Every call returns a new object, so each caller gets its own frame buffers and bitmaps
     * instead of sharing them.
     */
    public static me.torrenor.mobilecg.util.ImagePackage_ getInstance_(Context context, Object rootFragment) {
        return new ImagePackage_(context, rootFragment);
    }

    public static me.torrenor.mobilecg.util.ImagePackage_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.imageUtils = ImageUtils_.getInstance_(context_, this);
        this.voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
