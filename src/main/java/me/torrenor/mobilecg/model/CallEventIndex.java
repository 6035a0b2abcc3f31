/*
 * Lists the call and game session events, from idle through incoming, accept, timeout and hang-up.
 */
package me.torrenor.mobilecg.model;

/**
 * @Description 通话事件类型
 */
public enum CallEventIndex {
    IDLE, VIDEO_CALL, VIDEO_INCOMING_CALL, ACCEPT, AUDIO_ACCEPT, AUTO_ACCEPT, CALL_TOGETHER, BUSY,
    HANGUP, DATA_TIMEOUT, CALL_TIMEOUT, REJECT, GAME_INCOMING, GAME_START, GAME_ACCEPT, GAME_HANGUP
}
