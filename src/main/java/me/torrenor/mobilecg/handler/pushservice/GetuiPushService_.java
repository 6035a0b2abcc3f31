/*
 * Wires GetuiPushService's fields by hand. Each getInstance_ call builds a new object whose init_
 * creates a PushSP_ on the given context and copies that context into the inherited context field.
 * rebind repeats the same steps for a new context on the existing object.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import me.torrenor.mobilecg.sp.PushSP_;

public class GetuiPushService_
    extends GetuiPushService
{

    private Context context_;
    private Object rootFragment_;

    private GetuiPushService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a fresh object on every call with nothing cached, so one shared instance exists only
     * if the caller keeps it.
     */
    public static GetuiPushService_ getInstance_(Context context, Object rootFragment) {
        return new GetuiPushService_(context, rootFragment);
    }

    public static GetuiPushService_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        pushSp = new PushSP_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
