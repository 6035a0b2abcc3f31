package com.solrofen.im;

/**
 * Receives audio and video data both decoded and undecoded, plus adaptation reports and mode
 * switches.
 */
public interface MediaListener {
	public void audioDecoededDataReceive(byte[] data, int size);
	public void audioUndecoededDataReceive(byte[] data, int size, int data_type);
	public void videoDecoededDataReceive(byte[] data, int width, int height);
	public void videoUndecoededDataReceive(byte[] data, int width, int height, int size, int globel_head_flag, int data_type);
	void mediaAdaptive(int mediaType, int report);
	void mediaAdaptiveInfo(int mediaType, AdaptiveInfo report, int networksigstrenth);
	public void mediaSwitch(int version,int mode);
}
