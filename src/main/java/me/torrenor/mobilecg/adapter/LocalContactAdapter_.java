/*
 * Creates LocalContactAdapter instances with their fields wired from the given context: the
 * application singleton, the root context, and a next-step event object. That object comes from
 * ReflectInterfaceProxy, which implements IActivityNext on top of the context. The view argument
 * is only stored. rebind replaces the context and redoes all the wiring, including a new proxy.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.fragment.events.IActivityNext;

import org.androidannotations.api.ReflectInterfaceProxy;

public class LocalContactAdapter_
    extends LocalContactAdapter
{

    private Context context_;
    private Object view_;

    private LocalContactAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings({
        "unused"
    })
    public static LocalContactAdapter_ getInstance_(Context context, Object view) {
        return new LocalContactAdapter_(context, view);
    }

    public static LocalContactAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        mContext = context_;
        nextEvent = ReflectInterfaceProxy.newInstance(IActivityNext.class, context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
