package com.solrofen.im;

import java.util.Map;

/**
 * Account side of the user agent: HTTP API settings, register and bind, contacts, keys and system
 * messages. Each method passes the current user agent pointer and its arguments to the proxy
 * unchanged, and returns the proxy's result.
 */
public class UserService {
	private  UserAgentProxy proxy;
	private  UserListener userListener;

	protected UserService(UserAgentProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Synchronized so that storing and registering the listener happen together. The field keeps
	 * a reference to the registered listener.
	 */
	public synchronized void setUserListener(UserListener userListener) {
		this.userListener = userListener;
		proxy.registerUserListener(proxy.getUserAgentPtr(), this.userListener);
	}

	public boolean setHttpApi(String url, String agent, boolean enable) {
		return proxy.setHttpApi(proxy.getUserAgentPtr(), url, agent, enable);
	}

	public boolean setClientVersion(String version) {
		return proxy.setClientVersion(proxy.getUserAgentPtr(), version);
	}

	public boolean setOSInfo(String os) {
		return proxy.setOSInfo(proxy.getUserAgentPtr(), os);
	}

	public boolean setMinidumpPath(String path, String url, String version) {
		return proxy.setMinidumpPath(proxy.getUserAgentPtr(), path, url, version);
	}

	public boolean setLogFilePath(String filePath) {
		return proxy.setLogFilePath(proxy.getUserAgentPtr(), filePath);
	}

	public boolean setScreenAspect(int screenAspect) {
		return proxy.setScreenAspect(proxy.getUserAgentPtr(), screenAspect);
	}

	public boolean setVoipSdp(String voipSdp) {
		return proxy.setVoipSdp(proxy.getUserAgentPtr(), voipSdp);
	}

	public Map<String, String> getDetailInfo2() {
		return proxy.getDetailInfo2(proxy.getUserAgentPtr());
	}

	public UserInfo getUserInfo() {
		return proxy.getUserInfo(proxy.getUserAgentPtr());
	}

	public boolean register(String api, String regid, String device_id, String platform, String version, String lang,
			String country, String mobile, String hostname, String filepath, String avatar) {
		return proxy.register(proxy.getUserAgentPtr(), api, regid, device_id, platform, version, lang, country, mobile,
				hostname, filepath, avatar);
	}

	public boolean bindDevice(String call_id, String text, String appid, String time, String hostname, String sign,
			String api, String regid, String avatar) {
		return proxy.bindDevice(proxy.getUserAgentPtr(), call_id, text, appid, time, hostname, sign, api, regid, avatar);
	}

	public boolean deviceLogin(String name, String session_id, String api, String regid) {
		return proxy.deviceLogin(proxy.getUserAgentPtr(), name, session_id, api, regid);
	}

	public boolean addContact(String contact) {
		return proxy.addContact(proxy.getUserAgentPtr(), contact);
	}

	public boolean getContacts(String filepath) {
		return proxy.getContacts(proxy.getUserAgentPtr(), filepath);
	}

	/**
	 * Key handling: the user's own key pair, a session key per contact, and the exchange of
	 * session keys with a peer.
	 */
	public boolean setEncrypt(boolean encrypt) {
		return proxy.setEncrypt(proxy.getUserAgentPtr(), encrypt);
	}

	public boolean setUserKey(String pubkey, String privkey) {
		return proxy.setUserKey(proxy.getUserAgentPtr(), pubkey, privkey);
	}

	public boolean setSessionKey(String name, String uid, String pubkey, String privkey) {
		return proxy.setSessionKey(proxy.getUserAgentPtr(), name, uid, pubkey, privkey);
	}

	public boolean requestForSessionkey(String peer_name, String msg) {
		return proxy.requestForSessionkey(proxy.getUserAgentPtr(), peer_name, msg);
	}

	public boolean replyForSessionkey(String peer_name, String pubkey, String privkey, String msg) {
		return proxy.replyForSessionkey(proxy.getUserAgentPtr(), peer_name, pubkey, privkey, msg);
	}

	public String decryptMessage(String peer_name, String message) {
		return proxy.decryptMessage(proxy.getUserAgentPtr(), peer_name, message);
	}

	public boolean sendSystemMessage(int type, int subtype, String peer_id, String text, long time, String title,
			String description, String message_id) {
		return proxy.sendSystemMessage(proxy.getUserAgentPtr(), type, subtype, peer_id, text, time, title, description,
				message_id);
	}

	public void backGroudSendHeartBeat() {
		proxy.backGroudSendHeartBeat(proxy.getUserAgentPtr());
	}

	public void setClientMode(int mode) {
		proxy.setClientMode(proxy.getUserAgentPtr(), mode);
	}
}
