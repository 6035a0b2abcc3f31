/*
 * Names the states a live video or voice chat can be in: recording start, either side covering its
 * sensor or closing its camera, low or recovered own network speed, switching video to voice, and
 * an incoming system call.
 */
package me.torrenor.mobilecg.constant;

public enum LiveStatus {
	/**
	 * 初始状态，从0-9长度开始录制
	 */
	LIVE_NORMAL_STATUS,
	/**
	 * 初始情况进行录制方式的切换，需要初始化短视频录制
	 */
	LIVE_NORMAL_STATUS_SWITCH,
	/**
	 * 视频聊，对方遮住传感器
	 */
	LIVE_OTHER_SENSOR_COVER,
	/**
	 * 视频聊，对方遮住传感器,切换摄像头
	 */
	LIVE_OTHER_SENSOR_COVER_SWITCH,
	/**
	 * 自己摄像头被遮住，对方摄像头遮住，都关闭视频
	 */
	LIVE_MYCAM_CLOSE_OTHER_OPEN,
	/**
	 * 对方摄像头遮住，自己的video关闭，自己打开
	 */
	LIVE_MYCAM_CLOSE_OTHER_COVER,
	/**
	 * 对方摄像头被关闭，自己摄像头被遮住，关闭自己的视频
	 */
	LIVE_OTHER_CAM_CLOSE_MYOPEN,
	/***
	 * 一边摄像头被遮住，一边处于视频通话
	 */
	LIVE_DOUBLE_CAM_CLOSE,
	/**
	 * 自己网速低
	 */
	LIVE_MYSPEED_LOW,
	
	/***
	 * 自己网速回复
	 */
	LIVE_MYSPEED_HIGH,
	/**
	 * 视频聊天中，对方语音聊，自己视频
	 */
	LIVE_VOICE_VIDEO,
	/***
	 * 视频聊天转语音聊天
	 */
	LIVE_SWITCH_TO_VOICE,
	/**
	 * 其他类型的系统输入电话
	 */
	LIVE_OTHER_SYSTEM_CALL;
}
