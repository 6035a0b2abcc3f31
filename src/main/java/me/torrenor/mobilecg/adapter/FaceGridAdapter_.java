/*
 * Subclass that wires the inherited context field: getInstance_ runs the private constructor,
 * which saves the context and then lets init_ copy it into the parent's field.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class FaceGridAdapter_
    extends FaceGridAdapter
{

    private Context context_;
    private Object view_;

    private FaceGridAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FaceGridAdapter_ getInstance_(Context context, Object view) {
        return new FaceGridAdapter_(context, view);
    }

    public static FaceGridAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Swapping the context here updates the inherited field through init_, so the same adapter can
     * be reused.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
