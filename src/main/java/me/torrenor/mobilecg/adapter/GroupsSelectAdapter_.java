/*
 * Builds GroupsSelectAdapter instances and fills in their injected fields. init_ copies the stored
 * context into the inherited context field and creates animUtils. rebind swaps the context and
 * runs init_ again, which also replaces animUtils.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.util.AnimUtils_;

public class GroupsSelectAdapter_
    extends GroupsSelectAdapter
{

    private Context context_;
    private Object view_;

    private GroupsSelectAdapter_(Context context, Object rootView) {
        context_ = context;
        view_ = rootView;
        init_();
    }

    public static GroupsSelectAdapter_ getInstance_(Context context, Object rootView) {
        return new GroupsSelectAdapter_(context, rootView);
    }

    public static GroupsSelectAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
