/*
 * Factory subclass whose getInstance_ methods copy the given Context into the inherited context
 * field at construction; rebind repeats that copy with a new Context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ThirdPartyMayknowAdapter_
        extends ThirdPartyMayknowAdapter
{

    private Context context_;
    private Object view_;

    private ThirdPartyMayknowAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ThirdPartyMayknowAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static ThirdPartyMayknowAdapter_ getInstance_(Context context, Object view) {
        return new ThirdPartyMayknowAdapter_(context, view);
    }

    /**
     * Runs both from the constructor and from rebind, so the inherited context field always equals
     * the most recent Context passed in.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
