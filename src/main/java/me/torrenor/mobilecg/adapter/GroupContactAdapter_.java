package me.torrenor.mobilecg.adapter;

import android.content.Context;

/**
 * The private constructor copies the given context into the injected field. rebind swaps it for
 * another one.
 */
public class GroupContactAdapter_ extends GroupContactAdapter {
    private Context context_;
    private Object rootFragment_;

    private GroupContactAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GroupContactAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GroupContactAdapter_(context, rootFragment);
    }

    public static GroupContactAdapter_ getInstance_(Context context) {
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
