/*
 * Creates a fresh CallMessageHandler on each getInstance_ call and, in init_, wires both of its
 * helpers (resources and time formatting) from the stored context. rebind replaces the context and
 * repeats that wiring, so both helpers are obtained again for the new context.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

import me.torrenor.mobilecg.handler.ResouceUtil_;
import me.torrenor.mobilecg.util.TimeUtils_;

public class CallMessageHandler_ extends CallMessageHandler {
    private Context context_;
    private Object view_;

    private CallMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static CallMessageHandler_ getInstance_(Context context, Object view) {
        return new CallMessageHandler_(context, view);
    }

    public static CallMessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        resourceUtils = ResouceUtil_.getInstance_(context_, this);
        timeUtils = TimeUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
