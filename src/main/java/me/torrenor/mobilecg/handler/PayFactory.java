/*
 * Picks the payment handler from the configured phone code: "86" selects the WeChat handler and
 * any other code selects the Google handler. setActivity passes the activity to the Google handler
 * only.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Context;

import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IPayFactory;
import me.torrenor.mobilecg.handler.interfaces.IPayHandler;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PayFactory implements IPayFactory {

	@Bean(GooglePayHandler.class)
	GooglePayHandler googlePayHandler;

	@Bean(WeChatPayHandler.class)
	WeChatPayHandler weChatPayHandler;

	@Bean(ConfigHandler.class)
	IConfig configHandler;

	@RootContext
	Context context;

	@Override
	public IPayHandler getPayHandler() {
		// Calls equals on getPhoneCode's result, so the phone code must not be null here.
		return configHandler.getPhoneCode().equals("86") ? weChatPayHandler : googlePayHandler;
	}

	@Override
	public void setActivity(Activity activity) {
		// The WeChat handler never receives the activity through this method.
		googlePayHandler.setActivity(activity);
	}
}
