package me.torrenor.mobilecg.handler.message;

import android.text.TextUtils;

import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.richedit.RichEditTag;
import me.torrenor.mobilecg.richedit.TagAt;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Handles a group message that arrived online ("group_message_notice"): stores it in the group's
 * conversation, counts it unread (and as an @-mention when it names the user) unless that chat is
 * open, tells the UI and raises a notification unless the group is muted.
 */
@EBean
public class GroupChatMessageHandler extends ChatMessageHandler {

    @Bean(ConfigHandler.class)
    IConfig config;

    /**
     * A message of our own (sent from another device) is stored as sent and raises nothing.
     */
    @Override
    public void handle() {
        if (!isNewMessage("GroupChatMessageHandler")) {
            return;
        }

        DuduGroup group = userHandler.getGroupInfo(groupId);
        DuduContact contact = userHandler.getUserInfo(sender, true, ContactType.STRANGER);
        boolean isMine = TextUtils.equals(sender, config.getUid());

        DuduMessage message = newMessage(contact, groupId, ConversationType.GROUP)
                .setExtraType(extraType)
                .setMsgStatus(isMine ? 1 : 3);
        // Extra type 1 marks text with @-tags; it mentions the user when a tag carries the uid.
        message.setIsAtMyself(!isMine && extraType == 1 && mentionsMe(content));

        int setting = group == null ? 0 : group.getSetting();
        if (!storeMessage("GroupChatMessageHandler", message, setting)) {
            return;
        }
        boolean chatting = app.isChating(groupId);
        if (!chatting && !isMine) {
            dbHandler.unReadSumPlus(groupId, 1, type);
            if (message.isAtMyself()) {
                dbHandler.unReadSumPlus(groupId, 1, "group_msg_text_at");
            }
            eventSender.conversationUpdate();
        }
        eventSender.newMessages(new DuduMessage[]{message}, !isMine);

        if (group != null && !isMine
                && (!GroupSettingType.isNotDisturb(group.getSetting()) || message.isAtMyself())) {
            notifyUtils.sendNewGroupMessageNotification(context, group, message);
        }
    }

    private boolean mentionsMe(String text) {
        RichEditTag[] tags = RichEditTag.parseText(text);
        if (tags == null) {
            return false;
        }
        for (RichEditTag tag : tags) {
            if (tag instanceof TagAt && TextUtils.equals(tag.getAttribute("id"), config.getUid())) {
                return true;
            }
        }
        return false;
    }
}
