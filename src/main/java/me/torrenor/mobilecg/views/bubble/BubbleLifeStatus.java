/*
 * Enumerates three life states for a bubble: alive, dead, or invalid.
 */
package me.torrenor.mobilecg.views.bubble;

public enum BubbleLifeStatus {
	ALIVE,
	DEAD,
	INVALID
}
