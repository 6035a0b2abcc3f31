package me.torrenor.mobilecg.constant;

/**
 * State of a game invitation in a chat, stored by name in the message extra.
 */
public enum GameStatus {
	/** 等待应答 **/
	WAITING,
	/** 已接受 **/
	ACCEPT,
	/** 已取消 **/
	CANCEL,
	/** 已超时 **/
	TIMEOUT,
	/** 赢 **/
	WIN,
	/** 输 **/
	LOSE;
}
