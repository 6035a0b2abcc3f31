/*
 * A text span whose tap sends a local enter.chat broadcast with the stored uid under the key from.
 * A receiver can then act on the user the span names.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.style.ClickableSpan;
import android.view.View;

import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class UserClickableSpan extends ClickableSpan {
    private String uid;
    @RootContext
    Context context;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    /**
     * Sets the uid sent on click; if this is never called, the broadcast's from extra is null.
     */
    public void setUid(String messageFrom) {
        this.uid = messageFrom;
    }

    public void onClick(View tv) {
        //发起聊天
        Intent intentEnterChat = new Intent("enter.chat");
        intentEnterChat.putExtra("from", uid);
        // Needs context to be set, which UserClickableSpan_ does when it builds the span.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentEnterChat);
    }

}
