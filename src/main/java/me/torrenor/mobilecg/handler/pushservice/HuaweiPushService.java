/*
 * Huawei-backed IPushService. requestToken asks the Huawei push agent for a token, and getToken
 * and setToken read and write the "huawei" entry of the PushSP_ preferences.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;

import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.sp.PushSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class HuaweiPushService implements IPushService {

	/**
	 * Set by HuaweiPushService_.init_ before any token call can work.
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
		// Nothing is returned here; getToken reports only what setToken has put into the
		// preferences.
		PushManager.requestToken(context);
	}

	@Override
	public String getToken() {
		return pushSp.huawei().get();
	}

	@Override
	public void setToken(String token) {
		pushSp.huawei().put(token);
	}

	@Override
	public String getName() {
		return "Huawei";
	}

}
