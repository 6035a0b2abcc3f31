package me.torrenor.mobilecg.constant;

/**
 * What a game update check decided.
 */
public enum GameUpdateType {
	/** 游戏未安装，需要安装 **/
	GAME_INSTALL,
	/** 尚未检查，需要向服务器确认 **/
	GAME_NEED_CONFIRM,
	/** 有更新，需要下载更新 **/
	GAME_UPDATE,
	/** 无需更新，保持当前版本 **/
	GAME_HOLD;
}
