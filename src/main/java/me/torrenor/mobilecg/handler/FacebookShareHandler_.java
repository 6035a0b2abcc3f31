/*
 * Subclass that builds FacebookShareHandler instances and fills their injected fields.
 * getInstance_ makes a new instance on every call, with no caching. init_ sets the context and
 * creates the network, dialog and database helpers. The network helper is wrapped in a retry
 * proxy. rebind swaps the context and runs init_ again, so all helpers are replaced.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;

public class FacebookShareHandler_
        extends FacebookShareHandler {

    private Context context_;

    private Object view_;

    private FacebookShareHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FacebookShareHandler_ getInstance_(Context context, Object view) {
        return new FacebookShareHandler_(context, view);
    }

    public static FacebookShareHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        netHandler = NetHandler_.getInstance_(context_, this);
        // The plain network handler is replaced by a proxy from NetHandlerRetryInvocationHandler,
        // so calls such as upload go through its retry handling.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        dialogHandle = DialogHandle_.getInstance_(context_, this);
        dBHandler = DBHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
