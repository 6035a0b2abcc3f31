package me.torrenor.mobilecg.constant;

/**
 * Call screen modes, where each waiting mode has a matching talking mode.
 */
public enum LiveMode {
	/** 无网络 **/
	NO_NETWORK,
	/** 视频等待 **/
	VIDEO_WAIT,
	/** 语音等待 **/
	VOICE_WAIT,
	/** 视频通话 **/
	VIDEO_TALK,
	/** 语音通话 **/
	VOICE_TALK;
}
