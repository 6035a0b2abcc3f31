/*
 * Builds the selected-image adapter for a given context and copies that context into the inherited
 * context field, which init uses to create its inflater. init_ runs during construction and again
 * from rebind.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class SelectedImageAdapter_
    extends SelectedImageAdapter
{

    private Context context_;
    private Object view_;

    private SelectedImageAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static SelectedImageAdapter_ getInstance_(Context context, Object view) {
        return new SelectedImageAdapter_(context, view);
    }

    public static SelectedImageAdapter_ getInstance_(Context context) {
        // Same as the two-argument factory with a null view.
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
