/*
 * Creates a new NoOpHandler on every getInstance_ call. The handler has no dependencies, so init_
 * does nothing and rebind only records the new context.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

public class NoOpHandler_ extends NoOpHandler {
    private Context context_;
    private Object view_;

    private NoOpHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static NoOpHandler_ getInstance_(Context context, Object view) {
        return new NoOpHandler_(context, view);
    }

    public static NoOpHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
