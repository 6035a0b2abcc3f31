/*
 * Callbacks for incoming media: audio and video arrive either decoded (bytes with a size or
 * dimensions) or still encoded (with encode type, timestamp and frame details), plus adaptation
 * reports and a mode switch.
 */
package com.solrofen.im;

public interface MediaListener {
	public void audioDecoededDataReceive(byte[] data, int size);
	public void audioUndecoededDataReceive(byte[] data, int encode_type, int percentage, long timestamp);
	public void videoDecoededDataReceive(byte[] data, int width, int height);
	public void videoUndecoededDataReceive(byte[] data, int encode_type, int percentage, int frameType, int width, int height, long timestamp);
	void mediaAdaptive(int mediaType, int report);
	void mediaAdaptiveInfo(int mediaType, AdaptiveInfo report, int networksigstrenth);
	public void mediaSwitch(int version,int mode);
}
