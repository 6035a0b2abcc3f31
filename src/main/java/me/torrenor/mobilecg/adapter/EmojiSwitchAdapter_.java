/*
 * Subclass of EmojiSwitchAdapter that fills its context field: each getInstance_ call builds a new
 * adapter around the given context, and rebind swaps that context in later.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class EmojiSwitchAdapter_
    extends EmojiSwitchAdapter
{

    private Context context_;
    private Object rootFragment_;

    private EmojiSwitchAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static EmojiSwitchAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static EmojiSwitchAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EmojiSwitchAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
