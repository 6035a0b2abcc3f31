/*
 * Declares a single callback that hands an int badge count to whatever implements it.
 */
package me.torrenor.mobilecg.handler.interfaces;

public interface IBadgeHandler {
	public void updateBadge(int count);
}
