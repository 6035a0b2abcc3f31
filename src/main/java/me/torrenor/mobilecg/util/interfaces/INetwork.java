package me.torrenor.mobilecg.util.interfaces;

import com.solrofen.im.NetworkType;

public interface INetwork {

	boolean isWifiAvailable();

	boolean isMobileDataAvailable();

	boolean isNetworkAvailable();


	boolean isNetworkDown();

	boolean is2GNetWork();

	/**
	 * Returns void and declares no checked exception: a download that breaks off leaves no file
	 * at strFilePath.
	 */
	void downloadFileFromURL(String strUrlServer, String strFilePath);

	String getConnectionTypeName();

	String getLocalIpAddress();

	String getMacAddress();

	/**
	 * 判断当前网络状态
	 */
	NetworkType getNetworkType();


}
