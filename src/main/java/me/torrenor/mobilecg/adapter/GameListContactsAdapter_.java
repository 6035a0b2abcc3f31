/*
 * Subclass of GameListContactsAdapter that fills its injected fields in init_: the app from
 * MainApp_.getInstance, and the context from the Context given to the getInstance_ factories. Its
 * constructor is private, so those factories are the only way to create one, and rebind swaps the
 * Context afterwards.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;

public class GameListContactsAdapter_
    extends GameListContactsAdapter
{

    private Context context_;
    private Object view_;

    private GameListContactsAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameListContactsAdapter_ getInstance_(Context context, Object view) {
        return new GameListContactsAdapter_(context, view);
    }

    public static GameListContactsAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
