package me.torrenor.mobilecg.constant;

/**
 * Bits of a contact's setting value: stick on top, star, black list and grey list (messages
 * arrive without sound or notification). The server keeps the setting ("conversation") as the
 * OR of the conversation types that ContactsActions adds and removes (2 black list, 4 top,
 * 8 star), so those types are the bits here; grey is 16, the bit a group uses for do not disturb
 * (GroupSettingType extends this class).
 */
public class SettingType {
	private static final int BLACK = 1 << 1;
	private static final int TOP = 1 << 2;
	private static final int STAR = 1 << 3;
	protected static final int GREY = 1 << 4;

	public static boolean isTop(int setting) {
		return (setting & TOP) != 0;
	}

	public static int setTop(int setting) {
		return setting | TOP;
	}

	public static int unsetTop(int setting) {
		return setting & ~TOP;
	}

	public static boolean isStar(int setting) {
		return (setting & STAR) != 0;
	}

	public static int setStar(int setting) {
		return setting | STAR;
	}

	public static int unsetStar(int setting) {
		return setting & ~STAR;
	}

	public static boolean isBlack(int setting) {
		return (setting & BLACK) != 0;
	}

	public static int setBlack(int setting) {
		return setting | BLACK;
	}

	public static int unsetBlack(int setting) {
		return setting & ~BLACK;
	}

	public static boolean isGrey(int setting) {
		return (setting & GREY) != 0;
	}
}
