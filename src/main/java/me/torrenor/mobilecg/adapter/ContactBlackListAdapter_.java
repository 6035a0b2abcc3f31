/*
 * Creates a ContactBlackListAdapter whose context is set and whose dbHandler comes from DBHandler_
 * and is then wrapped by BeanLogger, so later IDBHandler calls go through that wrapper.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;

public class ContactBlackListAdapter_ extends ContactBlackListAdapter {

    private Context context_;

    private Object view_;

    private ContactBlackListAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings("unused")
    public static ContactBlackListAdapter_ getInstance_(Context context, Object view) {
        return new ContactBlackListAdapter_(context, view);
    }

    public static ContactBlackListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        dbHandler = DBHandler_.getInstance_(context_, this);
        // The wrapper replaces the plain handler in the same field, so nothing keeps the unwrapped
        // instance.
        dbHandler = (IDBHandler) BeanLogger.newInstance(dbHandler);
    }

    /**
     * A new context yields a fresh handler and a fresh wrapper.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
