/*
 * Builds a new UpdateHandler on every getInstance_ call, unlike the singleton beans, and fills its
 * fields directly from the given context. The network handler is wrapped in a retry proxy after
 * creation, so every INetHandler call goes through NetHandlerRetryInvocationHandler. rebind swaps
 * in a new context and rebuilds all dependencies from it.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

public class UpdateHandler_ extends UpdateHandler {
    private Context context_;
    private Object view_;

    private UpdateHandler_(Context context, Object rootView) {
        // The given context is kept as passed, not converted to the application context.
        context_ = context;
        view_ = rootView;
        init_();
    }

    public static UpdateHandler_ getInstance_(Context context, Object rootView) {
        return new UpdateHandler_(context, rootView);
    }

    public static UpdateHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
        this.device = Device_.getInstance_(context_, this);
        this.netHandler = NetHandler_.getInstance_(context_, this);
        this.netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(this.netHandler);
        this.config = ConfigHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
