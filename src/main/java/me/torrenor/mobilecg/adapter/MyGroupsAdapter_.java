/*
 * Creates MyGroupsAdapter instances with their context field set from the given context and keeps
 * the view argument alongside. rebind points an existing instance at a new context by storing it
 * and repeating init_.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class MyGroupsAdapter_
    extends MyGroupsAdapter
{

    private Context context_;
    private Object view_;

    private MyGroupsAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static MyGroupsAdapter_ getInstance_(Context context, Object view) {
        return new MyGroupsAdapter_(context, view);
    }

    public static MyGroupsAdapter_ getInstance_(Context context) {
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
