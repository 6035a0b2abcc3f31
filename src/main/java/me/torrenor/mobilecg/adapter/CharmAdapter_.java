/*
 * Creates a CharmAdapter by storing the context and view object, then copying the context into the
 * adapter's context field through init_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class CharmAdapter_ extends CharmAdapter
{

    private Context context_;

    private Object view_;

    private CharmAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings("unused")
    public static CharmAdapter_ getInstance_(Context context, Object view) {
        return new CharmAdapter_(context, view);
    }

    public static CharmAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Swaps the stored context and copies it into the adapter field again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
