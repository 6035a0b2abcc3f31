/*
 * Integer video share modes; an int field left at its default of 0 reads as NORMAL.
 */
package me.torrenor.mobilecg.constant;

/**
 * Share video type.
 */
public class ShareVideoType {
    public static final int	NORMAL			= 0;
	public static final int	INTERACTIVE  	= 1;
}
