/*
 * Handles Google Cloud Messaging intents on the IntentService worker thread. With a stored
 * session, it reads the message type, logs send errors and server-side deletions, and for ordinary
 * messages starts MessageService_ without passing the extras on. Both the early return and the
 * main path end by completing the wakeful intent for GcmBroadcastReceiver.
 */
package me.torrenor.mobilecg;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EIntentService
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		// The name labels the worker thread that runs onHandleIntent.
		super("GcmIntentService");
	}

	/**
	 * Injected by AndroidAnnotations and used only to cancel vibration.
	 */
	@SystemService
	Vibrator vibrator;
	
	@Pref
	SessionSP_ sessionSp;
	
	@Override
	protected void onHandleIntent(Intent intent) {
	    // Pushes are ignored while no session is stored.
	    final String session = sessionSp.session().get();
	    if (Utils.isNull(session)) {
	    	// Completing here too keeps the wake lock from being held after the early return.
	    	GcmBroadcastReceiver.completeWakefulIntent(intent);
	    	return;
	    }
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    String messageType = gcm.getMessageType(intent);

	    // An empty extras bundle is not dispatched.
	    if (!extras.isEmpty()) {
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	        	Utils.debug("GCM Send error: " + extras.toString());
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	        	Utils.debug("GCM Deleted messages on server: " + extras.toString());
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	        	Utils.debug("GCM Received: " + extras.toString());
	        	// The extras stay here, and MessageService_ is only started. Unknown message types
	        	// fall through with no action.
	        	MessageService_.intent(this).start();
	        }
	    }
	    // Releases the wake lock taken when the intent was started wakefully.
	    GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any vibration still running when the service goes away.
		vibrator.cancel();
	}
	
}
