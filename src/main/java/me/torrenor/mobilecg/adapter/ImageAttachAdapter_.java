/*
 * Wraps ImageAttachAdapter so callers create instances only through getInstance_, with the
 * inherited context field filled from the given Context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ImageAttachAdapter_
    extends ImageAttachAdapter
{

    private Context context_;
    private Object view_;

    private ImageAttachAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ImageAttachAdapter_ getInstance_(Context context, Object view) {
        return new ImageAttachAdapter_(context, view);
    }

    /**
     * The one-argument form passes a null view.
     */
    public static ImageAttachAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the stored Context and reruns init_, so the inherited context follows it, while
     * view_ keeps its value from construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
