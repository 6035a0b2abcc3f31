/*
 * Keeps the draft text of each conversation, keyed by cid, in a memory LRU cache backed by the
 * database. Reads check the cache first and load from dbHandler on a miss, while writes go to
 * both. clearCache therefore drops only the memory copies, and later reads reload from storage.
 */
package me.torrenor.mobilecg.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.interfaces.IUnsentMessageCacheManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UnsentMessageCacheManager implements IUnsentMessageCacheManager {

    /**
     * sizeOf counts two units per character, so this budget of 512000 holds about 256000
     * characters before least-recently-used drafts are evicted.
     */
    private static final int maxCacheSize = 500 * 1024;
    private LruCache<String, String> cache = new LruCache<String, String>(maxCacheSize) {

        @Override
        protected int sizeOf(String key, String value) {
            // Empty values cost nothing against the budget.
            return TextUtils.isEmpty(value) ? 0 : value.length() * 2;
        }
    };

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Override
    public String getUnsentMessage(String cid) {
        String result;
        // An empty or null cid returns "" without touching the cache or the database.
        if (TextUtils.isEmpty(cid)) {
            result = "";
        } else {
            String temp = cache.get(cid);
            if (temp == null) {
                temp = dbHandler.getUnSavedMessage(cid);
                // Only non-null results are cached, because LruCache does not accept null values,
                // so a conversation with no stored draft is looked up in the database on every
                // call.
                if (temp != null) {
                    cache.put(cid, temp);
                }
            }

            // Callers always get a non-null string.
            result = temp == null ? "" : temp;
        }

        return result;
    }

    @Override
    public void saveUnsentMessage(String cid, String message) {
        if (!TextUtils.isEmpty(cid)) {
            cache.put(cid, message);
            dbHandler.addUnSavedMessage(cid, message);
        }
    }

    @Override
    public void clearCache() {
        cache.evictAll();
    }
}
