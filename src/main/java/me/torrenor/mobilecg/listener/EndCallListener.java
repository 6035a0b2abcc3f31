/*
 * Mirrors the phone's call state into the app. On each change it stores a system-calling flag in
 * config and sends a local broadcast naming the new state. Ringing and off-hook both set the flag
 * to true, and idle sets it to false. Other components can therefore read config or listen for the
 * three broadcasts.
 */
package me.torrenor.mobilecg.listener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.Utils;

public class EndCallListener extends PhoneStateListener {
    /**
     * Config is taken from the application instance once, when the listener object is created.
     */
    private IConfig config= ConfigHandler_.getInstance_(MainApp_.getInstance());

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:

                Utils.debug("debug:call end...");
               config.putIsSystemCalling(false);
                LocalBroadcastManager.getInstance(MainApp_.getInstance()).sendBroadcast(new Intent("me.torrenor.mobilecg_system_call_end"));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                config.putIsSystemCalling(true);
                LocalBroadcastManager.getInstance(MainApp_.getInstance()).sendBroadcast(new Intent("system_living"));
                Utils.debug("debug:call now chatting...");

                break;
            case TelephonyManager.CALL_STATE_RINGING:
                config.putIsSystemCalling(true);
                LocalBroadcastManager.getInstance(MainApp_.getInstance()).sendBroadcast(new Intent("me.torrenor.mobilecg_system_incomming"));
                Utils.debug("debug:call start...");

                break;
            // Any other state value neither changes config nor sends a broadcast.
            default:
                break;
        }
    }
}
