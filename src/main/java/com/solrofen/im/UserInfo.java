package com.solrofen.im;

import java.io.Serializable;

/**
 * The signed-in user as the user agent knows it: account, profile, keys, session and servers.
 * Serializable because it travels in the BindResult intent. nameMd5 is the user's id and the name
 * the message server knows it by.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String account;
	private String nameMd5;
	private String nickname;
	private String avatarUrl;
	private String signature;
	private int sex;
	private String mobile;
	private int mobileVerify;
	private String countryCode;
	private String language;
	private String deviceId;
	private String sessionId;
	private String publicKey;
	private String privateKey;
	private boolean canAccountModify;
	private String hideTime;
	private int status;
	private String tcpServer;

	public UserInfo() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNameMd5() {
		return nameMd5;
	}

	public void setNameMd5(String nameMd5) {
		this.nameMd5 = nameMd5;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getMobileVerify() {
		return mobileVerify;
	}

	public void setMobileVerify(int mobileVerify) {
		this.mobileVerify = mobileVerify;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public boolean getCanAccountModify() {
		return canAccountModify;
	}

	public void setCanAccountModify(boolean canAccountModify) {
		this.canAccountModify = canAccountModify;
	}

	public String getHideTime() {
		return hideTime;
	}

	public void setHideTime(String hideTime) {
		this.hideTime = hideTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTcpServer() {
		return tcpServer;
	}

	public void setTcpServer(String tcpServer) {
		this.tcpServer = tcpServer;
	}

	@Override
	public String toString() {
		return "UserInfo{nameMd5=" + nameMd5 + ", account=" + account + ", nickname=" + nickname + ", mobile=" + mobile + "}";
	}
}
