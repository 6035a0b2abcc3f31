/*
 * General queries: current time and its display text, phone maker checks, video preview height,
 * server address by host, local country and language, and whether the app is in the background.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IUtils {

	/**
	 * 获得当前时间
	 */
	long getCurrentTime();

	/**
	 * 获得当前时间的友好显示
	 */
	String getTimeText(long time);

	/**
	 * 是否小米手机
	 */
	boolean isXiaomiPhone();

	/**
	 * 是否华为手机
	 */
	boolean isHuaweiPhone();

	/**
	 * 获取视频预览高度
	 */
	int getVideoPreviewHeight();

	/**
	 * 根据域名或者IP获取服务器IP地址
	 */
	String getServerIPByHost(String host);

	String getLocalCountry();

	String getLanguage();

    /** App是否在后台 **/
    boolean isAppBackground();

}
