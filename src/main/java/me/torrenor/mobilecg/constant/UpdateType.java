package me.torrenor.mobilecg.constant;

/**
 * Result of an app update check.
 */
public enum UpdateType {
	/** 无更新 **/
	NONE,
	/** 普通更新 **/
	NORMAL,
	/** 强制更新 **/
	FORCE;
}
