/*
 * Keeps contacts in two size-bounded LRU caches, one keyed by uid and one by account, and reads
 * from the database on a miss. A lookup by either key that misses the cache reads the contact from
 * dbHandler and stores it under both keys, so a later lookup by the other key is served from
 * memory. remove and removeAll keep the two caches in step. Each cache is bounded on its own, so
 * an entry evicted from one can still sit in the other.
 */
package me.torrenor.mobilecg.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ContactCacheManager implements IContactCacheManager {

    /**
     * Capacity of each cache, 500*1024 = 512000. It is counted in whatever units
     * DuduContact.getObjectSize returns, because sizeOf below charges that value per entry.
     */
    private static final int maxCacheSize = 500*1024;
    private LruCache<String,DuduContact> cacheByUid = new StringDuduContactLruCache();
    private LruCache<String,DuduContact> cacheByAccount = new StringDuduContactLruCache();

    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(value = NetHandler.class,invocationHandler = NetHandlerRetryInvocationHandler.class)
    INetHandler netHandler;

    
    @Override
    public DuduContact getDuduContact(String uid) {
        DuduContact contact = null;
        try {
            // LruCache.get throws a NullPointerException for a null key, and the catch lets a null
            // uid fall through to the database lookup.
            contact = cacheByUid.get(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contact == null) {
            contact = dbHandler.getDuduContact(uid);
            if (contact == null) {
                contact = null;
            } else {
                // Caches the database result under the uid and, through put, also under its
                // account.
                put(uid, contact);
            }
        }
        return contact;
    }
    
    @Override
    public DuduContact getDuduContactByAccount(String account) {
        DuduContact contact = null;
        try {
            contact = cacheByAccount.get(account);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contact == null) {
            contact = dbHandler.getDuduContactByAccount(account);
            if (contact != null) {
                putByAccount(account, contact);
            }
        }
        return contact;
    }
    
    @Override
    public void put(String uid, DuduContact duduContact) {
        if (uid != null) {
            cacheByUid.put(uid,duduContact);
            // The account index is filled only when the contact has a non-empty account, so a
            // contact without one can be found by uid alone.
            if (duduContact != null  && !TextUtils.isEmpty(duduContact.getAccount())){
                cacheByAccount.put(duduContact.getAccount(),duduContact);
            }
        }
    }

    public void putByAccount(String account,DuduContact duduContact) {
        if (account != null) {
            cacheByAccount.put(account,duduContact);
            if (duduContact != null){
                // Indexes the same object under its own uid, so a later getDuduContact for it hits
                // the cache.
                cacheByUid.put(duduContact.getDuduUid(),duduContact);
            }
        }
    }

    @Override
    public void remove(String uid) {
        // The account key is taken from the removed entry. If the uid entry was already evicted,
        // the account entry stays until its own eviction or removeAll.
        DuduContact contact = cacheByUid.remove(uid);
        if (contact != null && !TextUtils.isEmpty(contact.getAccount())){
            cacheByAccount.remove(contact.getAccount());
        }
    }

    @Override
    public void removeAll() {
        try {
            cacheByUid.evictAll();
            cacheByAccount.evictAll();
        } catch (Exception e) {
            Utils.debug("ContactCacheManager removeAll error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static class StringDuduContactLruCache extends LruCache<String,DuduContact>{

        public StringDuduContactLruCache() {
            super(maxCacheSize);
        }

        @Override
        protected int sizeOf(String key, DuduContact value) {
            return value.getObjectSize();
        }

        @Override
        protected DuduContact create(String key) {
            return super.create(key);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, DuduContact oldValue, DuduContact newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
