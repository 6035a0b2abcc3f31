/*
 * Creates NewFriendContactsAdapter instances, setting their context field from the given context
 * and keeping the view argument alongside. The list comes from the parent's initializer, which
 * runs before this constructor body. rebind replaces the context and runs init_ again.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class NewFriendContactsAdapter_
    extends NewFriendContactsAdapter
{

    private Context context_;
    private Object view_;

    private NewFriendContactsAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static NewFriendContactsAdapter_ getInstance_(Context context, Object view) {
        return new NewFriendContactsAdapter_(context, view);
    }

    public static NewFriendContactsAdapter_ getInstance_(Context context) {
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
