/*
 * Base for push-message handlers: readExtra copies one push Bundle into fields and derives the
 * sound and vibrate flags and callInfo, and subclasses act on them in handle.
 * getPushMessageHandler turns an action string into a handler through mapFactory and returns
 * singleton subclass instances, so fields carry over from one message to the next unless
 * overwritten. The remaining methods are plain accessors.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.os.Bundle;

import com.galvanix.proxy.JsonProxy;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.handler.message.ChatMessageHandler_;
import me.torrenor.mobilecg.handler.message.GameInviteHandler_;
import me.torrenor.mobilecg.handler.message.GroupChatMessageHandler_;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.util.Utils;

public abstract class MessageHandler {
    public static final String PUSH_ACTION = "action";
    public static final String PUSH_TYPE = "type";
    public static final String PUSH_CONTENT = "content";
    public static final String PUSH_SENDER = "sender";
    public static final String NOTICE_TYPE = "notice_type";
    public static final String EXTRA_DATA = "extra_data";
    public static final String ROOM_ID = "room_id";
    public static final String PUSH_CMD_CALL_STR = "call_notice";
    public static final String PUSH_CMD_MSG_STR = "message_notice";
    public static final String PUSH_CMD_GAME_STR = "game_notice";
    public static final String PUSH_CMD_GROUP_MSG_STR = "group_message_notice";

    public static final int PUSH_CMD_CALL = 0;
    public static final int PUSH_CMD_MSG = 1;
    public static final int PUSH_CMD_GAME = 2;
    public static final int PUSH_CMD_GROUP_MSG = 3;

    /**
     * Maps push action strings to the int codes above; an action missing from the map gives a null
     * lookup.
     */
    private static Map<String, Integer> mapFactory = new HashMap<String, Integer>();
    static {
        mapFactory.put(PUSH_CMD_CALL_STR, PUSH_CMD_CALL);
        mapFactory.put(PUSH_CMD_MSG_STR, PUSH_CMD_MSG);
        mapFactory.put(PUSH_CMD_GAME_STR, PUSH_CMD_GAME);
        mapFactory.put(PUSH_CMD_GROUP_MSG_STR, PUSH_CMD_GROUP_MSG);
    }

    protected Context context;
    protected String content;
    protected String sender;
    /**
     * Both default to true; readExtra rewrites them only for notice types 1 to 4.
     */
    protected boolean sound = true;
    protected boolean vibrate = true;
    protected boolean isVideo = true;
    protected String action;
    protected String type;
    protected String notice_type;
    protected String extra;
    /**
     * extraType, uuid, msgUuid, timestamp and groupId are not read from the bundle by readExtra;
     * only their setters assign them.
     */
    protected int extraType;
    protected CallInfo callInfo;
    protected String roomId;
    protected long uuid;
    protected String msgUuid;
    protected long timestamp;

    protected String groupId;

    public MessageHandler() {
    }

    /**
     * A null bundle leaves every field unchanged; otherwise each string field is replaced, with
     * null when its key is absent.
     */
    public void readExtra(Bundle bundle) {
        if (bundle != null) {
            content = bundle.getString(PUSH_CONTENT);
            sender = bundle.getString(PUSH_SENDER);
            action = bundle.getString(PUSH_ACTION);
            type = bundle.getString(PUSH_TYPE);
            notice_type = bundle.getString(NOTICE_TYPE);
            extra = bundle.getString(EXTRA_DATA);
            roomId = bundle.getString(ROOM_ID);

            // A missing notice type counts as 1, meaning sound plus vibrate.
            if (Utils.isNull(notice_type)) {
                notice_type = "1";
            }

            int iNoticeType = 1;
            // A non-numeric value such as abc fails to parse and keeps the default 1, so both
            // flags become true.
            try {
                iNoticeType = Integer.parseInt(notice_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A type outside 1 to 4, such as 7, matches no case, so sound and vibrate keep
            // whatever they held, either the true defaults or values from an earlier message.
            switch (iNoticeType) {
                case 1:
                    sound = true;
                    vibrate = true;
                    break;

                case 2:
                    sound = true;
                    vibrate = false;
                    break;

                case 3:
                    sound = false;
                    vibrate = true;
                    break;

                case 4:
                    sound = false;
                    vibrate = false;
                    break;
            }

            // Rebuilt for every bundle; it becomes null when Utils.isNull reports extra as absent.
            callInfo = getCallInfo(extra);
        }
    }

    abstract public void handle();

    public CallInfo getCallInfo(String extra) {
        // Decodes extra as a JSON CallInfo through JsonProxy without storing the result.
        return (Utils.isNull(extra)) ? null : JsonProxy.fromJson(extra, CallInfo.class);
    }

    /**
     * Returns the shared singleton for the action, so two pushes of one kind reuse one object.
     * Only the message, game and group-message codes have cases; call_notice maps to 0 but matches
     * none, so it and any unknown action give null, which callers must check.
     */
    public static MessageHandler getPushMessageHandler(Context context, String action) {
        MessageHandler ret = null;
        Integer cmd = mapFactory.get(action);
        if (cmd != null) {
            switch (cmd) {
                case PUSH_CMD_MSG:
                    ret = ChatMessageHandler_.getInstance_(context);
                    break;

                case PUSH_CMD_GAME:
                    ret = GameInviteHandler_.getInstance_(context);
                    break;

                case PUSH_CMD_GROUP_MSG:
                    ret = GroupChatMessageHandler_.getInstance_(context);
                    break;
            }
        }

        return ret;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Defaults to true, and readExtra never changes it.
     */
    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Holds the value readExtra last parsed; the getCallInfo(String) overload parses without
     * storing.
     */
    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
