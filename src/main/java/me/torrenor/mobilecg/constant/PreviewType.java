package me.torrenor.mobilecg.constant;

/**
 * What ImagePreviewActivity shows, passed in the "preview_type" extra.
 */
public enum PreviewType {
	/** 单张图片 **/
	SINGLE,
	/** 聊天中的图片 **/
	TALK,
	/** 本地相册图片 **/
	LOCAL,
	/** 头像 **/
	AVATAR,
	/** 演示图片 **/
	DEMO;
}
