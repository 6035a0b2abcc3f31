package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface IMessageSendActions {

    void sendMessage(DuduMessage message);

    void messageSendFail(String msg_uuid);

    void messageSendEnd(String msg_uuid, long uuid);

    void sendUnsupportMessage(String uuid, String to);

}
