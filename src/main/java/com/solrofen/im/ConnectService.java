package com.solrofen.im;

import java.util.Map;

/**
 * Connection side of the user agent: network state, message server login and logout, and the
 * HTTP requests it runs for the app. Each method passes the current user agent pointer and its
 * arguments to the proxy unchanged, and returns the proxy's result.
 */
public class ConnectService {
	private  UserAgentProxy proxy;
	private  ConnectListener connectListener;

	protected ConnectService(UserAgentProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Synchronized so that storing and registering the listener happen together. The field keeps
	 * a reference to the registered listener.
	 */
	public synchronized void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
		proxy.registerConnectListener(proxy.getUserAgentPtr(), this.connectListener);
	}

	public boolean setNetwork(boolean enabled, NetworkType type) {
		return proxy.setNetwork(proxy.getUserAgentPtr(), enabled, type);
	}

	public boolean setLocalIp(String localIp) {
		return proxy.setLocalIp(proxy.getUserAgentPtr(), localIp);
	}

	public boolean enableUpnp(boolean enabled) {
		return proxy.enableUpnp(proxy.getUserAgentPtr(), enabled);
	}

	/**
	 * name is the user id, uid the session id, imserver the message server list; username and
	 * password carry the language and the region code.
	 */
	public boolean loginToMessageServer(String name, String uid, String imserver, String username, String password) {
		return proxy.loginToMessageServer(proxy.getUserAgentPtr(), name, uid, imserver, username, password);
	}

	public boolean checkLoginToMessageServer(String name, String uid, String imserver, String username, String password) {
		return proxy.checkLoginToMessageServer(proxy.getUserAgentPtr(), name, uid, imserver, username, password);
	}

	public boolean logoutFromMessageServer() {
		return proxy.logoutFromMessageServer(proxy.getUserAgentPtr());
	}

	public boolean messageServerIsLogined() {
		return proxy.messageServerIsLogined(proxy.getUserAgentPtr());
	}

	public boolean udpServerIsConnected() {
		return proxy.udpServerIsConnected(proxy.getUserAgentPtr());
	}

	/**
	 * The HTTP methods write the id of the started request into request_id[0]; httpCancel takes it.
	 * With header true, params are sent as request headers, otherwise as form fields.
	 */
	public boolean httpGet(String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
		return proxy.httpGet(proxy.getUserAgentPtr(), url, params, header, listener, request_id);
	}

	public boolean httpPost(String url, Map<String, String> params, boolean header, HttpListener listener, int[] request_id) {
		return proxy.httpPost(proxy.getUserAgentPtr(), url, params, header, listener, request_id);
	}

	public boolean httpUpload(String url, String file, String field, Map<String, String> params, boolean header,
			HttpUploadListener listener, int[] request_id) {
		return proxy.httpUpload(proxy.getUserAgentPtr(), url, file, field, params, header, listener, request_id);
	}

	public boolean httpUploadResume(String url, String txt, String md5, String file, String field,
			Map<String, String> params, Map<String, String> headers, HttpUploadListener listener, int[] request_id) {
		return proxy.httpUploadResume(proxy.getUserAgentPtr(), url, txt, md5, file, field, params, headers, listener,
				request_id);
	}

	public boolean httpDownload(String url, String path, Map<String, String> params, boolean header,
			HttpDownloadListener listener, int[] request_id) {
		return proxy.httpDownload(proxy.getUserAgentPtr(), url, path, params, header, listener, request_id);
	}

	public boolean httpCancel(int request_id) {
		return proxy.httpCancel(proxy.getUserAgentPtr(), request_id);
	}
}
