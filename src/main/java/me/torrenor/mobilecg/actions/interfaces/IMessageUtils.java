/*
 * Declares message helpers: reordering a message list, fetching a MessageCache by sender, and
 * clearing.
 */
package me.torrenor.mobilecg.actions.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.MessageCache;

public interface IMessageUtils {
    void reorderMessages(List<DuduMessage> messageList);

    MessageCache getMessageCache(String sender);

    void clear();
}
