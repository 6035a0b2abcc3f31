package com.solrofen.im;

/**
 * Connection events of the user agent, registered through ConnectService.setConnectListener.
 * Every callback carries a status code and a message.
 */
public interface ConnectListener {
	void messageServerConnectStart(int status, String msg);
	void messageServerConnectSuccess(int status, String msg);
	void messageServerConnectError(int status, String msg);
	void messageServerConnectTimeout(int status, String msg);
	void messageServerLoginStart(int status, String msg);
	void messageServerLoginSuccess(int status, String msg);
	void messageServerLoginError(int status, String msg);
	/**
	 * The same user logged in from another user agent, which takes over the session.
	 */
	void messageServerKickoff(int status, String msg);
	void messageServerDisconnectStart(int status, String msg);
	void messageServerDisconnectSuccess(int status, String msg);
	void messageServerDisconnectError(int status, String msg);
	void tcpServerHeartbeating(int status, String msg);
	void tcpServerHeartbeatSuccess(int status, String msg);
	void tcpServerHeartbeatError(int status, String msg);
	void udpServerConnectSuccess(int status, String msg);
	void udpServerConnectError(int status, String msg);
	void udpServerDisconnectSuccess(int status, String msg);
	void udpServerDisconnectError(int status, String msg);
	void p2pConnectSuccess(int status, String msg);
	void p2pConnectError(int status, String msg);
	void p2pDisconnectSuccess(int status, String msg);
}
