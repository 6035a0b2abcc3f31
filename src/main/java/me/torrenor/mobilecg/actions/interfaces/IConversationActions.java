package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * Des：消息会话动作接口类
 *
 */
public interface IConversationActions {

    /**
     * Up to size messages of the conversation cid, older than messageId when more is set; the ones
     * the view already shows are left out.
     */
    public DuduMessage[] getChatDatas(boolean more, String cid, long messageId, int size);

    public void getRecentlyConversationDatas(ConversationType type, int size);

    public void cleanConversationUnread(String from);

    public void cleanDestroyMsg();

    public DuduMessage[] getAllGameCallMessage(boolean more, long messageId);

    public int getGameCallUnReadSum();

    public void resetGameCallUnRead();

    public void getConversationDatas();

    public void getOfflineMessages();

    public void readLastOfflineMessage(String messageIds, long uid);

}
