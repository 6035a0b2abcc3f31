/*
 * Gives out a new BroadcastHandler on each getInstance_ call and sets its app from
 * MainApp_.getInstance().
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class BroadcastHandler_
    extends BroadcastHandler
{

    private Context context_;
    private Object view_;

    private BroadcastHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        // init_ only sets app, so the stored context and view do not affect how broadcasts are
        // sent.
        init_();
    }

    public static BroadcastHandler_ getInstance_(Context context, Object view) {
        return new BroadcastHandler_(context, view);
    }

    public static BroadcastHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
    }

    public void rebind(Context context) {
        // The new context is stored, but init_ reads MainApp_ again rather than using it.
        context_ = context;
        init_();
    }

}
