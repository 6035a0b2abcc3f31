/*
 * Builds UserClickableSpan objects ready to handle clicks. The constructor stores the context and
 * the optional view, and init_ passes the context to the span and fetches an animUtils bound to
 * this span.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;

import me.torrenor.mobilecg.util.AnimUtils_;

public class UserClickableSpan_
    extends UserClickableSpan
{

    private Context context_;
    private Object view_;

    private UserClickableSpan_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static UserClickableSpan_ getInstance_(Context context, Object view) {
        return new UserClickableSpan_(context, view);
    }

    public static UserClickableSpan_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    /**
     * Points the span at another context; init_ then fetches animUtils again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
