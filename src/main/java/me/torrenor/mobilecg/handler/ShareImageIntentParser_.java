/*
 * Creates ShareImageIntentParser instances, a new one per getInstance_ call, and fills mApp from
 * MainApp_.getInstance(); the context and view are stored but init_ does not use them.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class ShareImageIntentParser_ extends ShareImageIntentParser {

    private Context context_;
    private Object view_;

    private ShareImageIntentParser_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ShareImageIntentParser_ getInstance_(Context context, Object view) {
        return new ShareImageIntentParser_(context, view);
    }

    public static ShareImageIntentParser_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mApp = MainApp_.getInstance();
    }

    /**
     * Stores the new context and fetches mApp again, which does not depend on that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
