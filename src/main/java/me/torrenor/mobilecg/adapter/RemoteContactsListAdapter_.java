/*
 * Builds RemoteContactsListAdapter instances through the getInstance_ factories, since the
 * constructor is private, and copies the given Context into the parent's context field, which
 * getView needs to build rows.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class RemoteContactsListAdapter_ extends RemoteContactsListAdapter {
    private Context context_;
    private Object rootFragment_;

    private RemoteContactsListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RemoteContactsListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new RemoteContactsListAdapter_(context, rootFragment);
    }

    public static RemoteContactsListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;

    }

    /**
     * Rows built after this call use the new Context; rows already built keep the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
