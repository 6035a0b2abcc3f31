/*
 * Factory subclass: getInstance_ stores the given Context and copies it into the inherited context
 * field, and rebind swaps in a new Context the same way.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ThirdPartyAdapter_
        extends ThirdPartyAdapter
{

    private Context context_;
    private Object view_;

    private ThirdPartyAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ThirdPartyAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static ThirdPartyAdapter_ getInstance_(Context context, Object view) {
        return new ThirdPartyAdapter_(context, view);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the Context after construction; init_ copies it into the inherited field, so later
     * calls see the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
