package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * Turns a message received while offline into the form the chat shows.
 */
public interface IOfflineMessageConverter {

    void convert(DuduMessage message);
}
