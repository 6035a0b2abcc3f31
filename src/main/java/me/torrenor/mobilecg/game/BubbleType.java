/*
 * Two bubble kinds that a game can tell apart; neither carries any data.
 */
package me.torrenor.mobilecg.game;

public enum BubbleType {

	/**
	 * 普通肥皂泡
	 */
	Normal,
	/**
	 * 游戏加时肥皂泡
	 */
	GameStart;
}
