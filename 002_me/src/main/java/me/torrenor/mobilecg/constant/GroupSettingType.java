package me.torrenor.mobilecg.constant;

/**
 * Bits of a group's setting value: stick on top and do not disturb, the values that
 * DatabaseHelper's upgrade reads (setting 16 or 20 means do not disturb).
 */
public class GroupSettingType {
	private static final int TOP = 1 << 2;
	private static final int NOT_DISTURB = 1 << 4;

	public static boolean isTop(int setting) {
		return (setting & TOP) != 0;
	}

	public static int setTop(int setting) {
		return setting | TOP;
	}

	public static int unsetTop(int setting) {
		return setting & ~TOP;
	}

	public static boolean isNotDisturb(int setting) {
		return (setting & NOT_DISTURB) != 0;
	}

	public static int setNotDisturb(int setting) {
		return setting | NOT_DISTURB;
	}

	public static int unsetNotDisturb(int setting) {
		return setting & ~NOT_DISTURB;
	}
}
