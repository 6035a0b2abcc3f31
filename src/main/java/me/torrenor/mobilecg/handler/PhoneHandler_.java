/*
 * Builds a PhoneHandler whose netHandler is a NetHandler_ created with this handler, then passed
 * through NetHandlerRetryInvocationHandler.newInstance and used as an INetHandler. Each
 * getInstance_ call makes a new object.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

public class PhoneHandler_ extends PhoneHandler {

    private Context context_;
    private Object view_;

    private PhoneHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static PhoneHandler_ getInstance_(Context context, Object view) {
        return new PhoneHandler_(context, view);
    }

    public static PhoneHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(context_, this);
        // The wrap must follow the line above, as it takes the freshly built handler; rebind
        // repeats both steps, dropping any earlier handler.
        netHandler = ((INetHandler) (NetHandlerRetryInvocationHandler.newInstance(netHandler)));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
