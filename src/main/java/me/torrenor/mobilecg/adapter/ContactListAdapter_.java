/*
 * Creates a ContactListAdapter whose context field and AnimUtils_ helper are both set from the
 * given context, with this adapter passed to the helper.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.util.AnimUtils_;

public class ContactListAdapter_ extends ContactListAdapter
{

    private Context context_;

    private Object view_;

    private ContactListAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings("unused")
    public static ContactListAdapter_ getInstance_(Context context, Object view) {
        return new ContactListAdapter_(context, view);
    }

    public static ContactListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        animUtils = AnimUtils_ .getInstance_(context_, this);
    }

    /**
     * Replaces the context and builds a new AnimUtils_ for it, dropping the previous helper.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
