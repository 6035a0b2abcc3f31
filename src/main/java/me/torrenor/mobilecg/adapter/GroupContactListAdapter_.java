/*
 * Generated subclass that creates the contact list adapter. It sets the root context and creates
 * the animation helper with this adapter as root. rebind repeats that for a new context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.util.AnimUtils_;

public class GroupContactListAdapter_ extends GroupContactListAdapter {
    private Context context_;
    private Object rootFragment_;

    private GroupContactListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GroupContactListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GroupContactListAdapter_(context, rootFragment);
    }

    public static GroupContactListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        // A new AnimUtils instance is created on each init_, including after rebind.
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
