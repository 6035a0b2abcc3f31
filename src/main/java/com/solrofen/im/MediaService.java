package com.solrofen.im;

/**
 * Media side of the user agent: encoded video for the peer of the running call and the switches
 * for the audio and video streams. Each method passes the current user agent pointer and its
 * arguments to the proxy unchanged.
 */
public class MediaService {
	private  UserAgentProxy proxy;
	private  MediaListener mediaListener;

	protected MediaService(UserAgentProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Synchronized so that storing and registering the listener happen together. The field keeps
	 * a reference to the registered listener.
	 */
	public synchronized void setMediaListener(MediaListener mediaListener) {
		this.mediaListener = mediaListener;
		proxy.registerMediaListener(proxy.getUserAgentPtr(), this.mediaListener);
	}

	public boolean sendEncodedVideoData(byte[] data, int len, int width, int height, int count, int status, int seq) {
		return proxy.sendEncodedVideoData(proxy.getUserAgentPtr(), data, len, width, height, count, status, seq);
	}

	public void enableAudioStream(boolean enabled) {
		proxy.enableAudioStream(proxy.getUserAgentPtr(), enabled);
	}

	public void enableVideoStream(boolean enabled) {
		proxy.enableVideoStream(proxy.getUserAgentPtr(), enabled);
	}

	public void peerAudioEnabled(boolean enabled) {
		proxy.peerAudioEnabled(proxy.getUserAgentPtr(), enabled);
	}

	public void peerVideoEnabled(boolean enabled) {
		proxy.peerVideoEnabled(proxy.getUserAgentPtr(), enabled);
	}
}
