package me.torrenor.mobilecg.constant;

/**
 * What DialogActivity asks for, passed in the "dialog_type" extra.
 */
public enum DialogType {
	/** 麦克风权限 **/
	PERMISSION_AUDIO,
	/** 摄像头权限 **/
	PERMISSION_CAMERA;
}
