/*
 * Builds a VoipImageHandler and wires its two dependencies as soon as it is constructed. Each
 * getInstance_ call returns a new object, and rebind swaps the context and wires the dependencies
 * again.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.util.ImageUtils_;

public class VoipImageHandler_
    extends VoipImageHandler
{

    private Context context_;
    private Object view_;

    private VoipImageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static VoipImageHandler_ getInstance_(Context context, Object view) {
        return new VoipImageHandler_(context, view);
    }

    public static VoipImageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        imageUtils = ImageUtils_.getInstance_(context_, this);
        // This is the process-wide manager singleton, so each handler, including one after rebind,
        // shares the same manager.
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
