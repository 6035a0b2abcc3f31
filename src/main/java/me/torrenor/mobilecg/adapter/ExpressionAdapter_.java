/*
 * Subclass that injects the inherited context field: the private constructor remembers the context
 * and init_ copies it across, so callers obtain instances only via getInstance_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ExpressionAdapter_
    extends ExpressionAdapter
{

    private Context context_;
    private Object view_;

    private ExpressionAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ExpressionAdapter_ getInstance_(Context context, Object view) {
        return new ExpressionAdapter_(context, view);
    }

    public static ExpressionAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        // This assignment is what provides the parent with the context used to build its item
        // views.
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
