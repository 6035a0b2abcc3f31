package com.solrofen.im;

/**
 * One media adaptation report, handed to MediaListener.mediaAdaptiveInfo: the bitrate the stream
 * was set to, the packet loss in percent and the round-trip time in milliseconds.
 */
public class AdaptiveInfo {
	private int kbps;
	private int lossRate;
	private int rtt;

	public AdaptiveInfo(int kbps, int lossRate, int rtt) {
		this.kbps = kbps;
		this.lossRate = lossRate;
		this.rtt = rtt;
	}

	public int getKbps() {
		return kbps;
	}

	public int getLossRate() {
		return lossRate;
	}

	public int getRtt() {
		return rtt;
	}

	@Override
	public String toString() {
		return "AdaptiveInfo{kbps=" + kbps + ", lossRate=" + lossRate + ", rtt=" + rtt + "}";
	}
}
