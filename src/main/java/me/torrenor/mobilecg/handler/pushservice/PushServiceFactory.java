/*
 * Looks up push backends by a string code. The first getPushService call builds one instance of
 * each of the four services and caches them in a static map, and every later call is answered from
 * that map.
 */
package me.torrenor.mobilecg.handler.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.util.Utils;

public class PushServiceFactory {

	/**
	 * Stays null until initServices first runs; after that it holds "6" Huawei, "7" Xiaomi, "1"
	 * Google and "2" Getui.
	 */
	static Map<String, IPushService> services = null;
	
	public static IPushService getPushService(String which, Context context){
		Utils.debug("Push get pushservice " + which);
		// The instances are built with the first caller's context, and contexts passed on later
		// calls are not used.
		initServices(context);
		// A code outside the four keys, such as "3", gives null.
		IPushService service =  services.get(which);
		return service;
	}
	
	private static synchronized void initServices(Context context){
		if(services == null){
			services = new HashMap<String, IPushService>();
			services.put("6", HuaweiPushService_.getInstance_(context));
			services.put("7", XiaomiPushService_.getInstance_(context));
			services.put("1", GooglePushService_.getInstance_(context));
			services.put("2", GetuiPushService_.getInstance_(context));
		}
	}
}
