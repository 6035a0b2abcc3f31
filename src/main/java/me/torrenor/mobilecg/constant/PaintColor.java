/*
 * Small integer ids for paint colours, not packed colour values.
 */
package me.torrenor.mobilecg.constant;

public class PaintColor {
	public static final int RED = 0;
	public static final int BLUE = 1;
}
