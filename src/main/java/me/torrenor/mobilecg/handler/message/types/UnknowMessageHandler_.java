/*
 * Returns a new UnknowMessageHandler on each getInstance_ call. With nothing to inject, init_ is
 * empty and rebind only replaces the stored context, so the handler's answers stay the same after
 * a rebind.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

public class UnknowMessageHandler_ extends UnknowMessageHandler {
    private Context context_;
    private Object view_;

    private UnknowMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static UnknowMessageHandler_ getInstance_(Context context, Object view) {
        return new UnknowMessageHandler_(context, view);
    }

    public static UnknowMessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
