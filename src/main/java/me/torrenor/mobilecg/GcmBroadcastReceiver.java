package me.torrenor.mobilecg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService_ while holding a wake lock, which the
 * service releases with completeWakefulIntent once it has handled the message.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService_.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(android.app.Activity.RESULT_OK);
    }
}
