/*
 * Cache of DuduContact entries: look up by account or account id, put under a caller-chosen key,
 * and remove one entry or clear all.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

/**
 * 联系人缓存管理utils接口
 */
public interface IContactCacheManager {

    DuduContact getDuduContactByAccount(String account);

    DuduContact getDuduContact(String accountId);

    void removeAll();

    void remove(String accountId);

    void put(String key, DuduContact contact);
}
