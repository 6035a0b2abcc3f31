package me.torrenor.mobilecg.handler.interfaces;

/**
 * Remembers the ids of recently received messages, to drop duplicates.
 */
public interface IRecentMessageHandler {

    void putNewMessage(long uuid);

    boolean isMessageDuplicate(long uuid);
}
