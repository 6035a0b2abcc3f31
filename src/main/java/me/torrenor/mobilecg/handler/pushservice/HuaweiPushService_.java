/*
 * Fills HuaweiPushService's preference field by hand. Each getInstance_ call returns a new object
 * whose init_ builds a PushSP_ on the given context. rebind keeps the object but swaps its context
 * and rebuilds the PushSP_.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import me.torrenor.mobilecg.sp.PushSP_;

public class HuaweiPushService_
    extends HuaweiPushService
{

    private Context context_;
    private Object rootFragment_;

    private HuaweiPushService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static HuaweiPushService_ getInstance_(Context context, Object rootFragment) {
        return new HuaweiPushService_(context, rootFragment);
    }

    public static HuaweiPushService_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        pushSp = new PushSP_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
