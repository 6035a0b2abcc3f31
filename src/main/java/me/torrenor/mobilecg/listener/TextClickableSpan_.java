/*
 * Fills TextClickableSpan's injected fields. Each getInstance_ call builds a new span, and init_
 * copies the given context into the context field. It then obtains an AnimUtils_ for that context,
 * with this span passed as its root.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;

import me.torrenor.mobilecg.util.AnimUtils_;

public class TextClickableSpan_
    extends TextClickableSpan
{

    private Context context_;
    private Object rootFragment_;

    private TextClickableSpan_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TextClickableSpan_ getInstance_(Context context, Object rootFragment) {
        return new TextClickableSpan_(context, rootFragment);
    }

    public static TextClickableSpan_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        animUtils = AnimUtils_.getInstance_(context_, this);
    }

    /**
     * Replaces the stored context and reruns init_, so both the context field and animUtils are
     * refreshed for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
