package me.torrenor.mobilecg.constant;

/**
 * Url schemes of image sources; toString gives the prefix, such as "file://".
 */
public enum Scheme {
	HTTP("http://"),
	HTTPS("https://"),
	FILE("file://"),
	ASSET("asset://"),
	RES("res://");

	private final String prefix;

	Scheme(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String toString() {
		return prefix;
	}
}
