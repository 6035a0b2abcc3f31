/*
 * Routes a third-party login request to the Weibo or Facebook login handler according to a
 * platform constant, passing the callback registered for that platform.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;

import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.handler.interfaces.ILoginHandler;
import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ThirdPartyPlatformHandler {
	@Bean(WeiboActionHandler.class)
	ILoginHandler weiboHandler;
	@Bean(FacebookActionHandler.class)
	ILoginHandler facebookHandler;
	/**
	 * Both callbacks stay null until their setter runs, and login passes whatever is stored at
	 * call time.
	 */
	private PlatformLgoinResultCallback weiboLoginCallback = null;
	private PlatformLgoinResultCallback facebookLoginCallback; 

	public void setWeiboLoginCallback(PlatformLgoinResultCallback weiboLoginCallback) {
		this.weiboLoginCallback = weiboLoginCallback;
	}
	
	public void setFacebookLoginCallback(PlatformLgoinResultCallback facebookLoginCallback) {
		this.facebookLoginCallback = facebookLoginCallback;
	}
	
	/**
	 * Returns the selected handler's result, or null for any other platform value without calling
	 * either handler.
	 */
	public Object login(Activity activity, int thirdPartyPlatform) {
		if (thirdPartyPlatform == ThirdPartyConstants.TYPE_WEIBO) {
			return weiboHandler.login(activity, this.weiboLoginCallback);
		} else if (thirdPartyPlatform == ThirdPartyConstants.TYPE_FACEBOOK) {
			return facebookHandler.login(activity, this.facebookLoginCallback);
		}
		return null;
	}

}
