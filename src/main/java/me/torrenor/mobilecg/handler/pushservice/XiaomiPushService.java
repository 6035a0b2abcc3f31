/*
 * Xiaomi-backed IPushService. startService registers with the Xiaomi push client, and getToken and
 * setToken read and write the "xiaomi" entry of the PushSP_ preferences.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.sp.PushSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class XiaomiPushService implements IPushService {

	/**
	 * Set by XiaomiPushService_.init_ before the token methods are used.
	 */
	@Pref
	PushSP_ pushSp;
	
	@Override
	public void startService(Context context) {
		// Registers with the app id and key passed as literals; no token is read back here, only
		// what setToken stores later.
		MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
	}

	@Override
	public void stopService(Context context) {
	}

	@Override
	public void requestToken(Context context) {
	}

	@Override
	public String getToken() {
		return pushSp.xiaomi().get();
	}

	@Override
	public void setToken(String token) {
		pushSp.xiaomi().put(token);
	}

	@Override
	public String getName() {
		return "Xiaomi";
	}

}
