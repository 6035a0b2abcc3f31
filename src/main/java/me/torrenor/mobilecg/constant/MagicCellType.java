package me.torrenor.mobilecg.constant;

/**
 * PLUS is the add-button cell rather than a resource, so it has no download state.
 */
public enum MagicCellType {
	/**
	 * 在线资源
	 */
	ONLINE,
	/**
	 * 已下载资源
	 */
	DOWNLOADED,
	/**
	 * 本地资源
	 */
	LOCAL,
	/**
	 * 添加加号cell
	 */
	PLUS
}
