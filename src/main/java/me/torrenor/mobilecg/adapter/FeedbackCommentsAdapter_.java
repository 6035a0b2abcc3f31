/*
 * Subclass that provides the inherited context field: each getInstance_ call builds an instance
 * whose private constructor keeps the context and hands it to the parent through init_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class FeedbackCommentsAdapter_
    extends FeedbackCommentsAdapter
{

    private Context context_;
    private Object view_;

    private FeedbackCommentsAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FeedbackCommentsAdapter_ getInstance_(Context context, Object view) {
        return new FeedbackCommentsAdapter_(context, view);
    }

    public static FeedbackCommentsAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Copies the stored context into the parent's field, both on construction and after every
     * rebind.
     */
    private void init_() {
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
