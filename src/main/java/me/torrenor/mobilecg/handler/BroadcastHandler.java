/*
 * Sends intents through LocalBroadcastManager, so they reach only receivers registered with that
 * manager inside this app.
 */
package me.torrenor.mobilecg.handler;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.torrenor.mobilecg.MainApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean
public class BroadcastHandler implements IBroadcastHandler {

    @App
    MainApp app;

    @Override
    public void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }
}
