/*
 * Keeps recently used chat messages in memory, keyed by message uuid, in an LRU cache capped at
 * 500 entries. Lookups, inserts and removals go straight to the cache; get and removeAll catch
 * exceptions, log them, and then return null or do nothing. As an AndroidAnnotations singleton
 * bean, one cache is shared through the generated subclass.
 */
package me.torrenor.mobilecg.util;

import android.support.v4.util.LruCache;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.interfaces.IMessageCacheManager;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MessageCacheManager implements IMessageCacheManager {
    /**
     * Counted in entries, not bytes, since the cache does not override sizeOf.
     */
    private static final int maxCacheSize = 500;

    private LruCache<String, DuduMessage> cacheByMsgId = new StringDuduMessageLruCache();

    @Override
    public DuduMessage getDuduMessage(String msg_uuid) {
        DuduMessage message = null;
        try {
            // A miss returns null because create only defers to the parent; a null key makes
            // LruCache throw, which is caught here and also yields null.
            message = cacheByMsgId.get(msg_uuid);
        }
        catch (Exception e) {
            e.printStackTrace();
            Utils.debug("MessageCacheManager get Error " + e.getMessage());
        }
        return message;
    }

    @Override
    public void put(String msg_uuid, DuduMessage message) {
        // LruCache.put throws on a null key, so such calls are skipped instead.
        if (msg_uuid != null) {
            cacheByMsgId.put(msg_uuid, message);
        }
    }

    @Override
    public void remove(String msg_uuid) {
        cacheByMsgId.remove(msg_uuid);
    }

    @Override
    public void removeAll() {
        try {
            cacheByMsgId.evictAll();
        }
        catch (Exception e) {
            Utils.debug("MessageCacheManager removeAll Error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both overrides only call the parent, so misses create nothing and evictions trigger no extra
     * work.
     */
    private static class StringDuduMessageLruCache extends LruCache<String, DuduMessage> {

        public StringDuduMessageLruCache() {
            super(maxCacheSize);
        }

        @Override
        protected DuduMessage create(final String key) {
            return super.create(key);

        }

        @Override
        protected void entryRemoved(final boolean evicted, final String key,
                final DuduMessage oldValue, final DuduMessage newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
