package me.torrenor.mobilecg.actions.interfaces;

/**
 * Des：消息会话动作接口类
 *
 */
public interface IConversationActions {

    /**
     * start and count bound the slice of chat data that is requested.
     */
    public void getChatDatas(boolean isGroup, String contact_id, int start, int count);

    public void getConversationDatas();

    public void getOfflineMessages();

    public void readLastOfflineMessage(String messageIds, long uid);

}
