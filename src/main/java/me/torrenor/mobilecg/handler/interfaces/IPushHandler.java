package me.torrenor.mobilecg.handler.interfaces;

/**
 * APP推送接口
 */
public interface IPushHandler {

	/**
	 * 初始化Push服务
	 */
	void initPushProvider();

	/**
	 * 更新Push的Token
	 */
	void updateToken(String name, String token);

	/**
	 * 更新Push的Token
	 */
	void updateToken();

	/**
	 * 开启服务
	 */
	void startPushService();

}
