/*
 * Names of the events that the manager's states look for with contains and remove in the shared
 * event list.
 */
package me.torrenor.mobilecg.call.game;

public interface GameLiveCallEvent {
    String LIVE_CALL_START = "game_live_call_start";
    String PEER_IS_READY = "peer_is_ready";
    String SEND_MEDIA_START = "send_media_start";
    String CHECK_GAME_AVAILABLE = "check_game_available";
    String MY_GAME_READY = "my_game_ready";
}
