/*
 * IPushService registered under the name "Google". getToken and setToken read and write the
 * "google" entry of the PushSP_ preferences, so a stored token is kept in shared preferences
 * between runs.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.sp.PushSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GooglePushService implements IPushService {

	/**
	 * Created in GooglePushService_.init_, and it must be set before getToken or setToken is
	 * called.
	 */
	@Pref
	PushSP_ pushSp;
	
	@Override
	public void startService(Context context) {
	}

	@Override
	public void stopService(Context context) {
	}

	@Override
	public void requestToken(Context context) {
	}

	@Override
	public String getToken() {
		return pushSp.google().get();
	}

	@Override
	public void setToken(String token) {
		pushSp.google().put(token);
	}

	@Override
	public String getName() {
		return "Google";
	}

}
