/*
 * Subclass that supplies the inherited context field: the private constructor stores the context,
 * and init_ copies it across, so new instances come only from getInstance_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class FbCommentListAdapter_
    extends FbCommentListAdapter
{

    private Context context_;
    private Object view_;

    private FbCommentListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FbCommentListAdapter_ getInstance_(Context context, Object view) {
        return new FbCommentListAdapter_(context, view);
    }

    public static FbCommentListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Assigns the new context and copies it into the parent's field again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
