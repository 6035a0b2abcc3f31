/*
 * Creates ShortCutCreator objects with their fields set. Each getInstance_ call makes a new
 * object, and init_ assigns the app singleton to mApp and a ConfigHandler for the stored context
 * to config. rebind replaces the context and wires both fields again.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

public class ShortCutCreator_
    extends ShortCutCreator
{
    private Context context_;
    private Object view_;

    private ShortCutCreator_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ShortCutCreator_ getInstance_(Context context, Object view) {
        return new ShortCutCreator_(context, view);
    }

    public static ShortCutCreator_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mApp = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
