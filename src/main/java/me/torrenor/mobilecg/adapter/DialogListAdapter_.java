/*
 * Subclass that feeds the inherited context field: each getInstance_ builds a new instance through
 * the private constructor, which keeps the context and copies it across with init_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class DialogListAdapter_
    extends DialogListAdapter
{

    private Context context_;
    private Object view_;

    private DialogListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static DialogListAdapter_ getInstance_(Context context, Object view) {
        return new DialogListAdapter_(context, view);
    }

    public static DialogListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
    }

    public void rebind(Context context) {
        // A later context replaces the earlier one, so the inherited field always holds the latest
        // value passed in.
        context_ = context;
        init_();
    }

}
