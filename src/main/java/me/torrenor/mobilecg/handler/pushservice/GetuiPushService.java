/*
 * Getui-backed IPushService. startService initializes the Getui PushManager and then starts the
 * Getui PushService with an explicit intent. The token lives in the "getui" entry of the PushSP_
 * preferences, so getToken returns whatever setToken last stored there.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.sp.PushSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GetuiPushService implements IPushService{

	/**
	 * Filled in by GetuiPushService_.init_, so getToken and setToken need that subclass to have
	 * built the object first.
	 */
	@Pref
	PushSP_ pushSp;
	
	@RootContext
	Context context;
	
	@Override
	public void startService(Context context) {
		// Uses the context argument rather than the injected context field, so the caller's
		// context decides which process starts the service.
		PushManager.getInstance().initialize(context);
		context.startService(new Intent(context, PushService.class));
	}
	
	@Override
	public void stopService(Context context) {
	}

	@Override
	public void requestToken(Context context) {
	}

	@Override
	public String getToken() {
		return pushSp.getui().get();
	}

	@Override
	public void setToken(String token) {
		pushSp.getui().put(token);
	}

	@Override
	public String getName() {
		return "GeTui";
	}

}
