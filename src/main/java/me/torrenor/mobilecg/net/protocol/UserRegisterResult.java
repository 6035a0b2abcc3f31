package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

/**
 * Reply to registering or binding a device (logging in): the user's record as in ContactResult,
 * plus whether the account name may still be changed and the servers to use (IM servers and file
 * servers).
 */
public class UserRegisterResult extends ContactResult {
	private static final long serialVersionUID = 3154870203648591547L;

	/**
	 * 1 while the user may still change the account name.
	 */
	@JSONField(name = "can_modify")
	private int canModify;

	@JSONField(name = "tcp_server")
	private String[] tcpServers;

	@JSONField(name = "file_server")
	private String[] fileServers;

	public int getCanModify() {
		return canModify;
	}

	public void setCanModify(int canModify) {
		this.canModify = canModify;
	}

	/**
	 * Same as getCountryCode.
	 */
	@JSONField(serialize = false)
	public String getCountrycode() {
		return getCountryCode();
	}

	public String[] getTcpServers() {
		return tcpServers;
	}

	public void setTcpServers(String[] tcpServers) {
		this.tcpServers = tcpServers;
	}

	public String[] getFileServers() {
		return fileServers;
	}

	public void setFileServers(String[] fileServers) {
		this.fileServers = fileServers;
	}

	@Override
	public String toString() {
		return "UserRegisterResult [canModify=" + canModify + ", tcpServers=" + Arrays.toString(tcpServers)
				+ ", fileServers=" + Arrays.toString(fileServers) + "], super" + super.toString();
	}
}
