/*
 * Concrete subclass that supplies the application reference. Every getInstance_ call builds a new
 * object, and init_ sets mApp from MainApp_.getInstance(), which parserIntent needs before it can
 * query.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class ContactIntentParser_ extends ContactIntentParser {

    private Context context_;
    private Object view_;

    private ContactIntentParser_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ContactIntentParser_ getInstance_(Context context, Object view) {
        return new ContactIntentParser_(context, view);
    }

    public static ContactIntentParser_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mApp = MainApp_.getInstance();
    }

    /**
     * Replaces the stored context and runs init_ again, so mApp is fetched anew.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
