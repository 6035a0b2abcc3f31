/*
 * Cache of DuduMessage entries: get by message id, put under a key, and remove one entry or clear
 * all.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * 消息缓存管理utils接口
 */
public interface IMessageCacheManager {

    DuduMessage getDuduMessage(String msgId);

    void removeAll();

    void remove(String key);

    void put(String key, DuduMessage msg);
}
