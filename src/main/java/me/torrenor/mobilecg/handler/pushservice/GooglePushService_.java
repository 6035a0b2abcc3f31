/*
 * Fills GooglePushService's preference field by hand. Each getInstance_ call returns a new object
 * whose init_ builds a PushSP_ on the given context. rebind swaps in another context and builds a
 * fresh PushSP_ on it.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import me.torrenor.mobilecg.sp.PushSP_;

public class GooglePushService_
    extends GooglePushService
{

    private Context context_;
    private Object rootFragment_;

    private GooglePushService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GooglePushService_ getInstance_(Context context, Object rootFragment) {
        return new GooglePushService_(context, rootFragment);
    }

    public static GooglePushService_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Only pushSp is set here, since GooglePushService declares no root-context field to copy
     * into.
     */
    private void init_() {
        pushSp = new PushSP_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
