/*
 * Handles every broadcast it receives the same way: the action is only logged, then start requests
 * go to the push service, the message service and the call service.
 */
package me.torrenor.mobilecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.call.CallService_;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class UniversalReceiver extends BroadcastReceiver {
    @App
    MainApp app;
    @Bean(PushHandler.class)
    IPushHandler pushHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
       	Utils.debug("Action in UniversalReceiver : " + action);
        // The action is not checked, so the same three starts happen for every intent.
        pushHandler.startPushService();
        MessageService_.intent(context).start();
        CallService_.intent(context).start();
    }
}
