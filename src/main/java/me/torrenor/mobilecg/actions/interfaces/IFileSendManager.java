package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * Queue of messages waiting to be sent, entered through addMessage, and the block upload of
 * files that are still being written.
 */
public interface IFileSendManager {

    /**
     * 添加到队列
     * @param message
     */
    void addMessage(DuduMessage message);

    void uploadFileBlock(String fileUrl, byte[] buffer, int size, boolean last, int id);

    void removeFileBlock(String fileUrl);

}
