package me.torrenor.mobilecg.constant;

/**
 * Bits of the status a group video member broadcasts (GroupVideoActions builds it): bit 0 the
 * costume is on, bit 1 the camera is on.
 */
public class GroupVideoInfo {
	private static final int COSTUME_ENABLE = 1;
	private static final int VIDEO_ENABLE = 1 << 1;

	public static boolean isCostumeEnable(int status) {
		return (status & COSTUME_ENABLE) != 0;
	}

	public static boolean isVideoEnable(int status) {
		return (status & VIDEO_ENABLE) != 0;
	}
}
