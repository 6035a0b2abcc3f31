/*
 * Keeps per-sender message state and reorders message lists by server sequence. reorderMessages
 * sorts a list in place by seq, then by msgId, and for each position whose message changed it
 * gives the newly placed message the pid of the one that sat there before, storing that change.
 * getMessageCache lazily creates one MessageCache per sender, seeded from the contact's stored
 * sequence, and keeps it until clear is called.
 */
package me.torrenor.mobilecg.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.actions.interfaces.IMessageUtils;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.model.MessageCache;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MessageUtils implements IMessageUtils
{
    /**
     * Sender id to cache; entries are only removed by clear.
     */
    private Map<String, MessageCache> recentMessages = new HashMap<String, MessageCache>();

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Override
    public void reorderMessages(List<DuduMessage> cachedMessage)
    {
        Utils.debug("reorderMessages:" + cachedMessage.size());
        if (cachedMessage.size() > 1)
        {
            // Copy of the order before sorting; its pids are handed out again so the sorted list
            // reuses the same set of order values.
            List<DuduMessage> oldMessages = new ArrayList<>();
            oldMessages.addAll(cachedMessage);

            Collections.sort(cachedMessage, new Comparator<DuduMessage>()
            {
                @Override
                public int compare(DuduMessage lhs, DuduMessage rhs)
                {
                    try
                    {
                        int iSeq1 = Math.max(lhs.getSeq(), 0);
                        int iSeq2 = Math.max(rhs.getSeq(), 0);

                        // A seq that is not positive counts as 0, so such messages come before
                        // those with a seq. Only equal seqs fall back to comparing msgId.
                        if (iSeq1 != iSeq2)
                            return iSeq1 - iSeq2;
                    }
                    catch (Exception e)
                    {
                        Utils.debug("reorderMessages error : " + e.getMessage());
                    }
                    // Also used when reading seq throws, so such pairs are ordered by msgId alone.
                    return Long.compare(lhs.getMsgId(), rhs.getMsgId());
                }
            });

            // Example: before [A pid 10 seq 2, B pid 11 seq 1], after sorting [B, A]; B gets
            // orderSeq 10, A gets 11, and both are updated, while messages that did not move are
            // not written.
            for (int i = 0; i < cachedMessage.size(); i++)
            {
                DuduMessage msg1 = oldMessages.get(i);
                DuduMessage msg2 = cachedMessage.get(i);

                if (!msg1.getMsgUUID().equals(msg2.getMsgUUID()))
                {
                    Utils.debug("saveMessageSeq reorder:" + msg2.getOrderSeq() + "->" + msg1.getPid());
                    msg2.setOrderSeq(msg1.getPid());
                    dbHandler.updateDuduMessage(msg2);
                }
            }
        }
    }

    @Override
    public MessageCache getMessageCache(String sender)
    {
        MessageCache messageCache = recentMessages.get(sender);
        if (messageCache == null)
        {
            messageCache = new MessageCache();
            DuduContact contact = dbHandler.getDuduContact(sender);
            if (contact != null)
            {
                // The stored sequence is narrowed to int with a cast.
                messageCache.setLastSeq((int) contact.getMessageSeqRec());
                messageCache.setContactUid(sender);
            }
            // The cache is kept even when no contact exists, with no seq or uid set, and is not
            // filled in later unless clear is called first.
            recentMessages.put(sender, messageCache);
        }
        return messageCache;
    }

    @Override
    public void clear()
    {
        recentMessages.clear();
    }
}
