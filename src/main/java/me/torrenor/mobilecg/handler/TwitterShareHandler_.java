/*
 * Creates a fresh TwitterShareHandler on each getInstance_ call and sets its context field from
 * the given context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class TwitterShareHandler_
    extends TwitterShareHandler
{

    private Context context_;
    private Object view_;

    private TwitterShareHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static TwitterShareHandler_ getInstance_(Context context, Object view) {
        return new TwitterShareHandler_(context, view);
    }

    public static TwitterShareHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Points the handler at another context by replacing the stored one and re-running init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
