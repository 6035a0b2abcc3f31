/*
 * Subclass that creates FindContactsResultAdapter instances and copies the given Context into the
 * inherited context field, both at construction and on rebind. The root fragment object is stored,
 * but the shown code never reads it.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class FindContactsResultAdapter_
    extends FindContactsResultAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FindContactsResultAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FindContactsResultAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FindContactsResultAdapter_(context, rootFragment);
    }

    public static FindContactsResultAdapter_ getInstance_(Context context) {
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
