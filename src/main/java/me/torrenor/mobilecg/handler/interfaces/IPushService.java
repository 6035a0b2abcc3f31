package me.torrenor.mobilecg.handler.interfaces;

import android.content.Context;

/**
 * 服务方法的定义
 */
public interface IPushService {

	/**
	 * 获取服务名称
	 */
	String getName();

	/**
	 * 获取当前的Token
	 */
	String getToken();

	/**
	 * 设置Token
	 */
	void setToken(String token);

	/**
	 * 开启当前服务
	 */
	void startService(Context context);

	/**
	 * 停止当前服务
	 */
	void stopService(Context context);

	/**
	 * 请求获取Token
	 */
	void requestToken(Context context);

}
