/*
 * Keeps DuduGroup objects in memory keyed by group id, in a least-recently-used cache whose
 * capacity is counted in the groups' reported object sizes. Lookups try the cache first and fall
 * back to the database handler, storing any group found there; put and remove ignore null or empty
 * ids.
 */
package me.torrenor.mobilecg.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GroupCacheManager implements IGroupCacheManager {

    // Upper bound of the summed group object sizes held in the cache
    private static final int maxCacheSize = 200 * 1024;

    private LruCache<String, DuduGroup> cacheByGroupId = new DuduGroupLruCache();

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Override
    public DuduGroup getDuduGroup(String groupId) {

        DuduGroup group = null;

        // LruCache.get throws NullPointerException for a null key; that is caught here, so a null
        // id goes on to the database lookup.
        try {
            group = cacheByGroupId.get(groupId);
        } catch (Exception e) {
            Utils.debug("getDuduGroup error : " + e.getMessage());
            e.printStackTrace();
        }

        // Only non-null results are cached, since LruCache.put rejects a null value.
        if (group == null) {
            group = dbHandler.getDuduGroup(groupId);
            if (group != null) {
                put(groupId, group);
            }
        }

        return group;
    }

    /**
     * Null or empty ids are skipped; group must not be null, since LruCache.put throws on a null
     * value.
     */
    @Override
    public void put(String groupId, DuduGroup group) {
        if (!TextUtils.isEmpty(groupId)) {
            cacheByGroupId.put(groupId, group);
        }
    }

    @Override
    public void remove(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            cacheByGroupId.remove(groupId);
        }
    }

    @Override
    public void removeAll() {
        try {
            cacheByGroupId.evictAll();
        } catch (Exception e) {
            Utils.debug("GroupCacheManager removeAll error : " + e.getMessage());
        }
    }

    private class DuduGroupLruCache extends LruCache<String, DuduGroup> {


        public DuduGroupLruCache() {
            super(maxCacheSize);
        }

        /**
         * The base create returns null, so a cache miss gives null and getDuduGroup then asks the
         * database.
         */
        @Override
        protected DuduGroup create(String key) {
            return super.create(key);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, DuduGroup oldValue, DuduGroup newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        /**
         * Capacity is checked against the sum of these sizes: with the 204800 limit, a group
         * reporting 300*1024 is evicted right after it is put, so getDuduGroup still returns it
         * but the next call reads the database again. A negative size makes LruCache throw
         * IllegalStateException.
         */
        @Override
        protected int sizeOf(String key, DuduGroup value) {
            return value.getObjectSize();
        }
    }

}
