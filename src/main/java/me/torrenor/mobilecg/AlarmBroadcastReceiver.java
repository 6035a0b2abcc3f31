/*
 * Turns each received alarm broadcast into a background heartbeat sent through the IMService
 * instance for the context, logging each step.
 */
package me.torrenor.mobilecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.debug("AlarmTest receiver");
		IMService imservice = IMService_.getInstance_(context);
		// With no instance, this alarm sends no heartbeat.
		if (imservice != null) {
			Utils.debug("AlarmTest imservice is no null");
			imservice.backGroudSendHeartBeat();
		} else {
			Utils.debug("AlarmTest imservice is null");
		}
	}
}
