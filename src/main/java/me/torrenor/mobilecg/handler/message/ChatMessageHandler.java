package me.torrenor.mobilecg.handler.message;

import android.text.TextUtils;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.MessageHandler;
import me.torrenor.mobilecg.handler.RecentMessageHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IRecentMessageHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Handles a one-to-one message that arrived online ("message_notice"): stores it in the
 * conversation with its sender, counts it unread unless that chat is open, tells the UI and
 * raises a notification.
 */
@EBean
public class ChatMessageHandler extends MessageHandler {

    @App
    MainApp app;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(UserHandler.class)
    IUserHandler userHandler;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(RecentMessageHandler.class)
    IRecentMessageHandler recentMessageHandler;

    /**
     * A message whose uuid was handled a short while ago is dropped. An unknown sender is looked
     * up on the server (off the main thread) and kept as a stranger.
     */
    @Override
    public void handle() {
        if (!isNewMessage("ChatMessageHandler")) {
            return;
        }

        DuduContact contact = userHandler.getUserInfo(sender, true, ContactType.STRANGER);
        DuduMessage message = newMessage(contact, sender, ConversationType.USER)
                .setMsgStatus(3);

        int setting = contact == null ? 0 : contact.getSetting();
        if (!storeMessage("ChatMessageHandler", message, setting)) {
            return;
        }
        // An open chat with the sender shows the message at once, so it is not counted unread.
        if (!app.isChating(sender)) {
            dbHandler.unReadSumPlus(sender, 1, type);
            eventSender.conversationUpdate();
        }
        eventSender.newMessages(new DuduMessage[]{message}, true);

        if (contact != null) {
            notifyUtils.sendNewMessageNotification(context, contact, message);
        }
    }

    /**
     * False for a message whose uuid was handled a short while ago (logged under tag); any other
     * uuid is remembered and true returned.
     */
    boolean isNewMessage(String tag) {
        if (recentMessageHandler.isMessageDuplicate(uuid)) {
            Utils.debugFormat(tag + " duplicate message %d", uuid);
            return false;
        }
        recentMessageHandler.putNewMessage(uuid);
        return true;
    }

    /**
     * The pushed message in the given conversation, with the sender's name and avatar when the
     * sender (contact) is known; the caller sets the status.
     */
    DuduMessage newMessage(DuduContact contact, String conversationId, ConversationType conversationType) {
        DuduMessage message = new DuduMessage()
                .setMsgUUID(TextUtils.isEmpty(msgUuid) ? Utils.getUUID() : msgUuid)
                .setMsgId(uuid)
                .setSendTime(timestamp)
                .setMsgType(type)
                .setMsgRaw(content)
                .setSender(sender)
                .setConversationId(conversationId)
                .setConversationType(conversationType);
        if (contact != null) {
            message.setNickname(contact.getShowName())
                    .setAvatarUrl(contact.getAvatarUrl());
        }
        return message;
    }

    /**
     * Stores the message under the conversation's setting; false (logged under tag) when it was
     * not stored.
     */
    boolean storeMessage(String tag, DuduMessage message, int setting) {
        if (dbHandler.addDuduMessage(message, setting) == -1) {
            Utils.debugFormat(tag + " message not stored %s", message.getMsgUUID());
            return false;
        }
        return true;
    }
}
