/*
 * Two integer command status values, zero and one.
 */
package me.torrenor.mobilecg.constant;

public class CommandStatus {

	public static final int STATUS_ZERO = 0;
	public static final int STATUS_ONE = 1;
	
}
