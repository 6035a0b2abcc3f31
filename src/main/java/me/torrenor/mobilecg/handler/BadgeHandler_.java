/*
 * Builds a new BadgeHandler on every getInstance_ call. Construction runs afterInject, so the
 * updater is chosen straight away, and rebind repeats that choice with a new context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class BadgeHandler_
    extends BadgeHandler
{

    private Context context_;
    private Object view_;

    private BadgeHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static BadgeHandler_ getInstance_(Context context, Object view) {
        return new BadgeHandler_(context, view);
    }

    public static BadgeHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
