/*
 * Actions raised from the chat list: voice playback at a list position, sending a bubble, adding a
 * game-start message with its time, and sending a poke.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface ChatListEventListener {
    void onVoiceClick(DuduMessage msg, int position, boolean autoPlay, boolean inSpeaker);

    void sendBubbleMessage(String from);

    void addGameStartMsg(String from, long time);

    void onPokeSend();
}
