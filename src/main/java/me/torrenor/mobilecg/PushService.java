package me.torrenor.mobilecg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EService;

/**
 * Keeps the push provider running: each start asks PushHandler to start the provider chosen for
 * this device (and to request its token while none is uploaded). Restarted by the system after
 * it is killed.
 */
@EService
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.debug("PushService start");
        PushHandler_.getInstance_(this).startPushService();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
