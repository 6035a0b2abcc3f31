package me.torrenor.mobilecg.handler;

import android.content.Intent;

/**
 * Sends the app's internal broadcasts.
 */
public interface IBroadcastHandler {

    void send(Intent intent);
}
