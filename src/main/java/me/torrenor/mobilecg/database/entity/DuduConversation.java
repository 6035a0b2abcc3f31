/*
 * Maps one chat conversation to a row of the DuduConversation table through ORMLite and, through
 * fastjson, reads the JSON keys sender, total and latest into the id, unread count and newest
 * message. Public column-name constants let query code name the same columns the annotations use.
 * Nearly every setter returns the object, so a row can be built in one chained expression before
 * it is saved. The BaseConversation methods expose sendTime as the modify time, the pinned time,
 * and a 0 or 1 type derived from conversationType.
 */
package me.torrenor.mobilecg.database.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.torrenor.mobilecg.R;

@DatabaseTable(tableName = "DuduConversation")
public class DuduConversation implements BaseConversation {
    /**
     * Each constant is also the columnName of an annotation below, so queries built from them hit
     * the same columns, and changing a value renames the column in the schema.
     */
    public static final String USER = "user";
    public static final String NAME = "conversation_name";
    //会话ID
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String UN_READ = "unread_count";
    public static final String IS_TOP = "set_top";
    public static final String AVATAR = "conversation_avatar";
    public static final String PERSON_TYPE = "person_type";
    public static final String LATEST_MESSAGE = "new_msg";
    public static final String UNSEND_MSG = "unsend_msg";
    public static final String SEND_TIME = "send_time";
    public static final String EXTRA = "extra";
    public static final String SETTING = "setting";//个人会话设置

    /**
     * The values kept in setting; a new object starts at SETTING_NORMAL through the field
     * initializer.
     */
    public static final int SETTING_NORMAL = 0;//正常
    public static final int SETTING_BLACK = 1;//黑名单

    public int getSetting() {
        return setting;
    }

    /**
     * Returns this so calls chain, for example new
     * DuduConversation().setUser(u).setSetting(SETTING_BLACK).
     */
    public DuduConversation setSetting(int setting) {
        this.setting = setting;
        return this;
    }

    /**
     * 所属账号
     */
    @DatabaseField(columnName = USER)
    private String user;

    public String getUser() {
        return user;
    }

    public DuduConversation setUser(String user) {
        this.user = user;
        return this;
    }

    /**
     * pid is generated by the database on insert, so a new object reads 0 until ORMLite creates
     * its row and writes the key back into it.
     */
    public int getPid() {
        return pid;
    }

    public DuduConversation setPid(int pid) {
        this.pid = pid;
        return this;
    }

    /**
     * 自增id
     */
    @DatabaseField(generatedId = true)
    private int pid;
    /**
     * conversation id
     */
    @DatabaseField(columnName = CONVERSATION_ID)
    @JSONField(name = "sender")
    private String conversationId;
    /**
     * conversation name
     */
    @DatabaseField(columnName = NAME)
    private String conversationName;

    /**
     * When parsed with fastjson this value comes from the JSON key sender, not from a key named
     * after the field.
     */
    public String getConversationId() {
        return conversationId;
    }

    public DuduConversation setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public String getConversationName() {
        return conversationName;
    }

    public DuduConversation setConversationName(String conversationName) {
        this.conversationName = conversationName;
        return this;
    }

    public String getConversationAvatar() {
        return conversationAvatar;
    }

    public DuduConversation setConversationAvatar(String conversationAvatar) {
        this.conversationAvatar = conversationAvatar;
        return this;
    }

    /**
     * conversation avatarUrl
     */
    @DatabaseField(columnName = AVATAR)
    private String conversationAvatar;
    /**
     * total number of conversation unread msg
     */
    @DatabaseField(columnName = UN_READ)
    @JSONField(name = "total")
    private int unreadCount;

    /**
     * Filled from the JSON key total; nothing in this class adds to or clears it, callers set the
     * whole count.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public DuduConversation setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    /**
     * Only the message's PID is written to new_msg, and with foreignAutoRefresh the whole
     * DuduMessage is loaded whenever this row is read. foreignAutoCreate is false, so the message
     * must be saved on its own first or it has no key to store here.
     */
    public DuduMessage getNewMessage() {
        return newMessage;
    }

    public DuduConversation setNewMessage(DuduMessage newMessage) {
        this.newMessage = newMessage;
        return this;
    }

    public String getUnsendMessage() {
        return unsendMessage;
    }

    public DuduConversation setUnsendMessage(String unsendMessage) {
        this.unsendMessage = unsendMessage;
        return this;
    }

    @Override
    public boolean isTop() {
        return isTop;
    }

    public DuduConversation setTop(boolean isTop) {
        this.isTop = isTop;
        return this;
    }

    /**
     * The type of a conversation
     */
    @DatabaseField(columnName = PERSON_TYPE)
    private ConversationType conversationType;

    /**
     * May be null on an object that was not filled in; isGroup and getType then treat the
     * conversation as one-to-one.
     */
    public ConversationType getConversationType() {
        return conversationType;
    }

    public DuduConversation setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    /**
     * 用于排序,每次收到一条消息，更新会话并将定义改时间为消息的发送时间
     */
    @DatabaseField(columnName = SEND_TIME)
    private long sendTime;
    /**
     * 最新消息
     */
    @DatabaseField(columnName = LATEST_MESSAGE,
            foreignAutoRefresh = true,
            foreignColumnName = DuduMessage.PID,
            foreign = true,
            foreignAutoCreate = false)
    @JSONField(name = "latest")
    private DuduMessage newMessage;
    /**
     * 是否置顶
     */
    @DatabaseField(columnName = IS_TOP)
    private boolean isTop;
    /**
     * 未发送消息
     */
    @DatabaseField(columnName = UNSEND_MSG)
    private String unsendMessage;

    /**
     * 会话扩展
     */
    @DatabaseField(columnName = EXTRA)
    private String extra;

    /**
     * 会话设置
     */
    @DatabaseField(columnName = SETTING)
    private int setting = SETTING_NORMAL;

    /**
     * @return the sendTime
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * @param sendTime the sendTime to set
     */
    public DuduConversation setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    /**
     * @return the extra
     */
    public String getExtra() {
        return extra;
    }

    /**
     * @param extra the extra to set
     */
    public DuduConversation setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String toString() {
        // newMessage is printed through its own toString, so a loaded message expands inline and
        // an unset one prints null.
        return "DuduConversation [user=" + user + ", pid=" + pid
                + ", conversationId=" + conversationId + ", conversationName="
                + conversationName + ", conversationAvatar="
                + conversationAvatar + ", unreadCount=" + unreadCount
                + ", newMessage=" + newMessage + ", unsendMessage="
                + unsendMessage + ", isTop=" + isTop + ", conversationType="
                + conversationType + ", sendTime=" + sendTime + ", extra="
                + extra + ", setting=" + setting + "]";
    }

    /**
     * There is no separate modify column; the send time of the latest message stands in as the
     * time the conversation last changed.
     */
    @Override
    public long getModifyTime() {
        return sendTime;
    }

    public static final String MISS_CALL_UN_READ = "miss_call_count";

    @DatabaseField(columnName = MISS_CALL_UN_READ)
    private int missCallCount;

    public int getMissCallCount() {
        return missCallCount;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a setter chain.
     */
    public void setMissCallCount(int missCallCount) {
        this.missCallCount = missCallCount;
    }

    public static final String TOP_TIME = "top_time";
    public static final String NO_DISTURB = "no_disturb";
    public static final String AT_ME_COUNT = "at_me_count";
    public static final String GAME_INVITE_COUNT = "game_invite_count";

    /**
     * When the conversation was put on top or last got a message while on top; pinned
     * conversations are ordered by it.
     */
    @DatabaseField(columnName = TOP_TIME)
    private long topTime;

    /**
     * Counted out of the badge total while true; set from the group setting for groups.
     */
    @DatabaseField(columnName = NO_DISTURB)
    private boolean noDisturb;

    /**
     * Group messages that mention the user and are not read yet.
     */
    @DatabaseField(columnName = AT_ME_COUNT)
    private int atMeCount;

    /**
     * An integer column like the other counters, starting at 0 until set.
     */
    @DatabaseField(columnName = GAME_INVITE_COUNT)
    private int gameInviteCount;

    /**
     * In memory only: the other side is a contact from the phone book, not a registered user.
     */
    private boolean isLocal;

    @Override
    public long getTopTime() {
        return topTime;
    }

    public DuduConversation setTopTime(long topTime) {
        this.topTime = topTime;
        return this;
    }

    /**
     * 0 for a one-to-one conversation, 1 for a group one.
     */
    @Override
    public int getType() {
        // Example: conversationType GROUP gives 1; any other value, or null, gives 0.
        return isGroup() ? 1 : 0;
    }

    @Override
    public boolean isGroup() {
        return conversationType == ConversationType.GROUP;
    }

    /**
     * The same drawable for every conversation, whatever its type.
     */
    @Override
    public int getSwipeResource() {
        return R.drawable.ic_more_video;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public DuduConversation setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
        return this;
    }

    public int getAtMeCount() {
        return atMeCount;
    }

    public DuduConversation setAtMeCount(int atMeCount) {
        this.atMeCount = atMeCount;
        return this;
    }

    public int getGameInviteCount() {
        return gameInviteCount;
    }

    public DuduConversation setGameInviteCount(int gameInviteCount) {
        this.gameInviteCount = gameInviteCount;
        return this;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public DuduConversation setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
        return this;
    }
}
