/*
 * Creates MessagePannelAdapter instances through getInstance_ and fills their inherited app,
 * mContext and imageUtils fields, with imageUtils obtained using the same Context and this adapter
 * as its view.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.ImageUtils_;

public class MessagePannelAdapter_
    extends MessagePannelAdapter
{

    private Context context_;
    private Object view_;

    private MessagePannelAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static MessagePannelAdapter_ getInstance_(Context context, Object view) {
        return new MessagePannelAdapter_(context, view);
    }

    public static MessagePannelAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        mContext = context_;
        imageUtils = ImageUtils_.getInstance_(context_, this);
    }

    /**
     * Reruns init_ with the new Context, so app, mContext and imageUtils are all reassigned, while
     * view_ is unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
