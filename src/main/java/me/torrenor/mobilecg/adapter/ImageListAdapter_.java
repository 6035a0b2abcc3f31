/*
 * Provides ImageListAdapter instances only through getInstance_, copying the given Context into
 * the inherited context field.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ImageListAdapter_
    extends ImageListAdapter
{

    private Context context_;
    private Object view_;

    private ImageListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ImageListAdapter_ getInstance_(Context context, Object view) {
        return new ImageListAdapter_(context, view);
    }

    /**
     * The one-argument form passes a null view.
     */
    public static ImageListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the stored Context and reruns init_ so the inherited context matches it, while
     * view_ keeps its value from construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
