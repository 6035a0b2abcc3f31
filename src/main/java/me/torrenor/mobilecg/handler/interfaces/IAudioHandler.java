package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.adapter.ChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * 录制的音频的播放
 */
public interface IAudioHandler {

    /**
     * 播放一个音频
     *
     * @param listView       播放音频的ListView
     * @param chatMessage    播放的对象
     * @param index          播放音频的位置
     * @param autoPlay       段语音是否是自动播放的
     * @param own            当前消息是否是聊天窗口的用户自己
     */
    void playOneAudioMessage(final ChatListAdapter listView, final DuduMessage chatMessage, final int index, boolean autoPlay, final boolean own);

    /**
     * The same for a BaseChatListAdapter, which finds messages by their UUID.
     */
    void playOneAudioMessage(BaseChatListAdapter adapter, DuduMessage message, boolean isMine);

    void stopPlay();

    /**
     * Identifies the deleted message by its UUID string, not by the DuduMessage object that
     * playOneAudioMessage takes.
     */
    void stopPlayingDeletedAudio(String msgUUID);

    boolean isPlaying();

}
