package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shares the description and link as text through WhatsApp.
 */
@EBean
public class WhatsAppShareHandler extends BaseShareHandler {

    @RootContext
    Context context;

    /**
     * The intent is addressed to the WhatsApp package, so startActivity throws
     * ActivityNotFoundException when WhatsApp is not installed.
     */
    @Override
    void shareImpl() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getDesc() + "\n" + getUrl());
        context.startActivity(intent);
    }

}
