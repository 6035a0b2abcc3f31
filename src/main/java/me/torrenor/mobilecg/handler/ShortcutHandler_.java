package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.util.ImageUtils_;

/**
 * A fresh instance per call, holding the caller's context as the root context.
 */
public class ShortcutHandler_
        extends ShortcutHandler {

    private Context context_;

    private Object view_;

    private ShortcutHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ShortcutHandler_ getInstance_(Context context, Object view) {
        return new ShortcutHandler_(context, view);
    }

    public static ShortcutHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        imageUtils = ImageUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
