/*
 * Builds a GameMessageHandler and fills its annotated fields. Each getInstance_ call returns a new
 * object, whose constructor stores the context and runs init_. init_ gets helper instances,
 * passing this handler as their owner, the MainApp singleton and the context. rebind swaps the
 * context and reruns init_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.util.JsonUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;

public class GameMessageHandler_ extends GameMessageHandler {
    private Context context_;
    private Object view_;

    private GameMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameMessageHandler_ getInstance_(Context context, Object view) {
        return new GameMessageHandler_(context, view);
    }

    public static GameMessageHandler_ getInstance_(Context context) {
        // The view is passed as null.
        return getInstance_(context, null);
    }

    private void init_() {
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        app = MainApp_.getInstance();
        context = context_;
        // The proxy forwards ICallService calls to context_ by reflection.
        callService = ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.call.ICallService.class, context_);
    }

    /**
     * Reruns init_, so every injected field is replaced, including new jsonUtils, imService and
     * dbHandler instances.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
