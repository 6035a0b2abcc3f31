/*
 * Builds ImageGridAdapter instances through getInstance_ and fills their inherited fields: app
 * from MainApp_.getInstance, context from the given Context, and animUtils from AnimUtils_ called
 * with that Context and this adapter as its view.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.AnimUtils_;

public class ImageGridAdapter_
    extends ImageGridAdapter
{

    private Context context_;
    private Object view_;

    private ImageGridAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ImageGridAdapter_ getInstance_(Context context, Object view) {
        return new ImageGridAdapter_(context, view);
    }

    public static ImageGridAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * This also runs on rebind, so animUtils is reassigned from a call made with the new Context.
     */
    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
