/*
 * A single callback that hands back a game result as a string.
 */
package me.torrenor.mobilecg.listener;

public interface GameCallback {

	public void gameResult(String content);
}
