package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * Queue of messages waiting to be sent; addMessage is the only entry point.
 */
public interface IFileSendManager {

    /**
     * 添加到队列
     * @param message
     */
    void addMessage(DuduMessage message);

}
