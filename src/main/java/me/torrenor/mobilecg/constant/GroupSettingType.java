package me.torrenor.mobilecg.constant;

/**
 * Bits of a group's setting value: stick on top and do not disturb, the values that
 * DatabaseHelper's upgrade reads (setting 16 or 20 means do not disturb). They are a contact's
 * bits (SettingType): top is the same bit, do not disturb is the grey bit.
 */
public class GroupSettingType extends SettingType {

	public static boolean isNotDisturb(int setting) {
		return isGrey(setting);
	}

	public static int setNotDisturb(int setting) {
		return setting | GREY;
	}

	public static int unsetNotDisturb(int setting) {
		return setting & ~GREY;
	}
}
