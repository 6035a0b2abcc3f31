/*
 * Subclass of GameListAdapter whose private constructor, reached through the static getInstance_
 * factories, copies the given Context into the inherited context field. rebind replaces that
 * Context later and reassigns the field.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class GameListAdapter_
    extends GameListAdapter
{

    private Context context_;
    private Object view_;

    private GameListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameListAdapter_ getInstance_(Context context, Object view) {
        return new GameListAdapter_(context, view);
    }

    public static GameListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
