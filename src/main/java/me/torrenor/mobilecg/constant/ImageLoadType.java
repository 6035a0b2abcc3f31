package me.torrenor.mobilecg.constant;

/**
 * How CGImageView loads an image url.
 */
public enum ImageLoadType {
	/** 只加载缩略图 **/
	THUMB_ONLY,
	/** 先缩略图，再原图 **/
	THUMB_AND_ORIGINAL,
	/** 只加载原图 **/
	ORIGINAL;
}
