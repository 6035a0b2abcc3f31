/*
 * Holds two lists of server address strings from a response: the tcp_server entries and the
 * file_server entries, each bound by fastjson to its own array field.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class AvailableServerResult extends BaseResult {
	@JSONField(name = "tcp_server")
	public String[] tcpServers;

	@JSONField(name = "file_server")
	public String[] fileServers;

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
		// Arrays.toString prints each list element by element, or null when its key was absent.
		// BaseResult's fields are left out.
		return "AvailableServerResult [tcpServers=" + Arrays.toString(tcpServers) + ", fileServers="
				+ Arrays.toString(fileServers) + "]";
	}
	
}
