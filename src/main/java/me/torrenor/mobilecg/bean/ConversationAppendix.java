/*
 * Conversation-list entry not backed by stored data: it carries only a name and a type, and the
 * type picks its modify time and swipe icon.
 */
package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;

public class ConversationAppendix implements BaseConversation{

    String conversationName = "";
    int type = -1;

    @Override
    public long getModifyTime() {
        // Only type 3 has a real time, read from config on each call; every other type returns
        // Long.MIN_VALUE, the lowest long, which compares lower than any real time.
        if (type == 3) {
            return config.getLastShareTime();
        }
        return Long.MIN_VALUE;
    }

    IConfig config;

    public ConversationAppendix(String name, int type) {
        conversationName = name;
        this.type = type;
        config = ConfigHandler_.getInstance_(MainApp_.getInstance());
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public long getTopTime() {
        return 0;
    }

    @Override
    public String getConversationId() {
        return "";
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getConversationName() {
        return conversationName;
    }

    @Override
    public int getSwipeResource() {
        // Type 3 gets the bubble icon, 4 the local-contact icon, and any other value, including
        // the default -1, falls through to the video icon.
        if(type == 3)
            return R.drawable.ic_conv_drag_bubble;
        else if (type == 4) {
            return R.drawable.ic_drag_local_contact;
        }
        return R.drawable.ic_more_video;
    }
}
