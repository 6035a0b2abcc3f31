package me.torrenor.mobilecg.util.interfaces;

/**
 * Drafts typed but not sent, per conversation.
 */
public interface IUnsentMessageCacheManager {

    String getUnsentMessage(String cid);

    void saveUnsentMessage(String cid, String message);

    void clearCache();
}
