package com.solrofen.im;

/**
 * Network kinds handed to the user agent through ConnectService.setNetwork and reported to the
 * peer in sendMediaDataStart.
 */
public enum NetworkType {
	NETWORK_UNKNOWN(0),
	NETWORK_WIFI(1),
	NETWORK_2G(2),
	NETWORK_3G(3),
	NETWORK_4G(4),
	;
	private int id;
	public int id(){
		return this.id;
	}
	private NetworkType(int id) {
		this.id = id;
	}
	/**
	 * Any id outside 0 to 4 yields NETWORK_UNKNOWN rather than throwing.
	 */
	public static NetworkType getInstance(int id) {
		for (NetworkType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return NETWORK_UNKNOWN;
	}
}
