package me.torrenor.mobilecg.events;

/**
 * A chat message was deleted; the data is its uuid.
 */
public class DeleteChatMsgEvent extends BaseEvent<String> {

    public DeleteChatMsgEvent(String msgUuid) {
        setData(msgUuid);
    }
}
