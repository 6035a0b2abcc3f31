package me.torrenor.mobilecg.constant;

/**
 * Kind of a cell in the image chooser grid.
 */
public enum ImageCellType {
	/** 拍照入口 **/
	CAMERA,
	/** 图片 **/
	IMAGE,
	/** 文件夹 **/
	FOLDER;
}
