package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;

/**
 * Memory cache of groups in front of the database.
 */
public interface IGroupCacheManager {

    /**
     * From the cache, else from the database; null when the group is unknown.
     */
    DuduGroup getDuduGroup(String groupId);

    void put(String groupId, DuduGroup group);

    void remove(String groupId);

    void removeAll();
}
