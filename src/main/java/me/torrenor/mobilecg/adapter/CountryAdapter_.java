/*
 * Subclass that sets the inherited context field: getInstance_ calls the private constructor,
 * which saves the context and then runs init_ to copy it into the parent's field.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class CountryAdapter_
    extends CountryAdapter
{

    private Context context_;
    private Object view_;

    private CountryAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static CountryAdapter_ getInstance_(Context context, Object view) {
        return new CountryAdapter_(context, view);
    }

    public static CountryAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Calling this switches the adapter to a new context without creating a new instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
