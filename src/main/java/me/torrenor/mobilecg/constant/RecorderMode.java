/*
 * Three recorder modes; ordinal() follows declaration order, so reordering changes NORMAL 0, SHARE
 * 1 and LOCAL_CONTACT 2.
 */
package me.torrenor.mobilecg.constant;

public enum RecorderMode {
	//普通模式,分享模式,本地通讯录分享模式
	NORMAL, SHARE, LOCAL_CONTACT;
}
