/*
 * Subclass of GameDetailAdapter that fills its injected fields in init_: the app from
 * MainApp_.getInstance, the context from the factory argument, and animUtils from
 * AnimUtils_.getInstance_. rebind reruns init_ with a new Context, which also replaces the
 * animUtils instance.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.AnimUtils_;

public class GameDetailAdapter_
    extends GameDetailAdapter
{

    private Context context_;
    private Object view_;

    private GameDetailAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameDetailAdapter_ getInstance_(Context context, Object view) {
        return new GameDetailAdapter_(context, view);
    }

    public static GameDetailAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mApp = MainApp_.getInstance();
        context = context_;
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
