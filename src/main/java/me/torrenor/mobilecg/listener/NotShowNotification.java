/*
 * A single boolean query, notShowNotfication, for implementers to answer.
 */
package me.torrenor.mobilecg.listener;

public interface NotShowNotification {
	public boolean notShowNotfication();
}
