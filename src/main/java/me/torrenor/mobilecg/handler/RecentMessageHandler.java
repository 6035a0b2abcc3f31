/*
 * Remembers the last 200 message ids to detect repeats. Once the cache is full, the least recently
 * used id is evicted, so an older repeat is no longer recognized.
 */
package me.torrenor.mobilecg.handler;

import android.util.LruCache;

import me.torrenor.mobilecg.handler.interfaces.IRecentMessageHandler;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class RecentMessageHandler implements IRecentMessageHandler
{
    LruCache<Long, String> listRecentMessages = new LruCache<>(200);

    @Override
    public synchronized void putNewMessage(long uuid)
    {
        // Only the key matters; the empty string just marks presence.
        listRecentMessages.put(uuid, "");
    }

    @Override
    public synchronized boolean isMessageDuplicate(long uuid)
    {
        return listRecentMessages.get(uuid) != null;
    }
}
