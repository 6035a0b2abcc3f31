/*
 * Subclass that fills in the inherited context field: the private constructor stores the given
 * context, and init_ copies it across, so instances can only be obtained through the getInstance_
 * factories.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class ConversationListAdapter_
    extends ConversationListAdapter
{

    private Context context_;
    private Object view_;

    private ConversationListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ConversationListAdapter_ getInstance_(Context context, Object view) {
        return new ConversationListAdapter_(context, view);
    }

    public static ConversationListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.context = context_;
    }

    public void rebind(Context context) {
        // Replaces the stored context, and init_ then pushes it into the inherited field again.
        context_ = context;
        init_();
    }

}
