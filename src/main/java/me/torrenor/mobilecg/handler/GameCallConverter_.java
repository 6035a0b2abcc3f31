/*
 * Subclass that creates a new GameCallConverter on each getInstance_ call. The converter has no
 * injected fields, so init_ and rebind only store the context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class GameCallConverter_
        extends GameCallConverter {

    private Context context_;

    private Object view_;

    private GameCallConverter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameCallConverter_ getInstance_(Context context, Object view) {
        return new GameCallConverter_(context, view);
    }

    public static GameCallConverter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
