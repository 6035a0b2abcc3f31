/*
 * Builds the remote contacts adapter for a given context and copies that context into the
 * inherited context field used to build row views. init_ runs during construction and again from
 * rebind, so the field always holds the latest context passed in.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class RemoteContactsWithFromAdapter_
    extends RemoteContactsWithFromAdapter
{

    private Context context_;
    private Object view_;

    private RemoteContactsWithFromAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static RemoteContactsWithFromAdapter_ getInstance_(Context context, Object view) {
        return new RemoteContactsWithFromAdapter_(context, view);
    }

    public static RemoteContactsWithFromAdapter_ getInstance_(Context context) {
        // Same as the two-argument factory with a null view.
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
