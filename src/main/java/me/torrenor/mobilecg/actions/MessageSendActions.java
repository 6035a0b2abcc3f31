/*
 * Sends outgoing chat messages one at a time through the IM service, holding later messages in a
 * FIFO pool until the current one ends. sendMessage either starts a send or queues the message;
 * messageSendEnd and messageSendFail then move the queue forward through startSend, which sends
 * the next pooled message or clears isSending when the pool is empty. imServiceSend picks the IM
 * call from the message type and conversation type, and any message it cannot route calls
 * sendNextInLock so the queue keeps moving. A failed message younger than the timeout is sent
 * again after a delay and holds the queue until then; an older one is marked failed and stored,
 * and the queue moves on.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import com.galvanix.proxy.JsonProxy;

import java.util.Deque;
import java.util.LinkedList;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.PraiseVideoExtra;
import me.torrenor.mobilecg.model.PraiseVideoMessageInfo;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton scope means a single pool and isSending flag for the whole app, so all senders share
 * one queue.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MessageSendActions implements IMessageSendActions
{
    @RootContext
    public Context context;

    @Bean
    public IMService imService;
    @Bean(DBHandler.class)
    public IDBHandler dbHandler;
    @Bean(UtilsImpl.class)
    public IUtils utils;
    @Bean(ConfigHandler.class)
    public IConfig configHandler;
    @Bean(EventSender.class)
    public IEventSender eventSender;

    /**
     * Messages that arrived while isSending was true; startSend takes them from the front, so they
     * go out in arrival order.
     */
    private Deque<DuduMessage> messagePool = new LinkedList<DuduMessage>();
    /**
     * True from the first direct send until startSend finds the pool empty; it stays true while a
     * retry is waiting.
     */
    private boolean isSending = false;


    @AfterInject
    public void afterInject()
    {

    }

    @Override
    public synchronized void sendMessage(DuduMessage message)
    {
        if (message != null)
        {
            Utils.debug("debug:sendMessage start " + message.getMsgUUID());
            // The sender is set to the current uid when the message is queued, not when it is
            // finally sent.
            message.setUser(configHandler.getUid());
            if (isSending)
            {
                Utils.debug("debug:sendMessage sending, put in pool " + message.getMsgUUID());
                messagePool.addLast(message);
            }
            else
            {
                Utils.debug("debug:sendMessage direct " + message.getMsgUUID());
                isSending = true;
                imServiceSend(message, false);
            }
        }
    }

    /**
     * Dispatches by msgType ("text", "picurl", "audio_sm", "video_sm", "group_video_praise"), then
     * by GROUP or USER conversation; isReSend is passed on so the service can tell a retry from a
     * first send. Any other type or conversation type skips the message through sendNextInLock.
     */
    private void imServiceSend(DuduMessage message, boolean isReSend)
    {
        String uuid = message.getMsgUUID();
        if (message.getMsgType().equals("text"))
        {
            if (message.getConversationType() == ConversationType.GROUP)
                imService.sendTextMessageToGroup(message.getConversationId(), message.getMsgRaw(),
                        uuid, isReSend, message.getExtraType());
            else if (message.getConversationType() == ConversationType.USER)
                imService.sendTextMessageToUser(message.getConversationId(), message.getMsgRaw(), uuid, isReSend);
            else
                sendNextInLock();
        }
        else if (message.getMsgType().equals("picurl"))
        {
            Utils.debugFormat("debug:sendMessage to:%s image:%s", uuid, message.getMsgRaw());
            if (message.getConversationType() == ConversationType.GROUP)
                imService.sendImageUrlToGroup(message.getConversationId(), message.getMsgRaw(),
                        uuid, isReSend, message.getExtraType());
            else if (message.getConversationType() == ConversationType.USER)
                imService.sendImageUrlToUser(message.getConversationId(), message.getMsgRaw(), uuid, isReSend);
            else
                sendNextInLock();
        }
        else if (message.getMsgType().equals("audio_sm"))
        {
            String audioUrl = message.getMsgRaw();
            DuduMessageExtra extra = message.getExtra();
            int time_interval = extra.getTimeInternal();
            // Adds the interval as a query string, with the braces kept: a raw URL "a.amr" and
            // interval 7 become "a.amr?time_interval={7}".
            audioUrl += "?time_interval={###}".replace("###", "" + time_interval);
            if (message.getConversationType() == ConversationType.GROUP)
                imService.sendAudioMessageToGroup(message.getConversationId(), audioUrl,
                        uuid, isReSend, message.getExtraType());
            else if (message.getConversationType() == ConversationType.USER)
                imService.sendAudioMessageToUser(message.getConversationId(), audioUrl, uuid, isReSend);
            else
                sendNextInLock();
        }
        else if (message.getMsgType().equals("video_sm"))
        {
            // The raw body is parsed as video JSON; if parsing gives null or there is no extra
            // part, the message is skipped rather than sent.
            VideoMessageData videoData = JsonProxy.fromJson(message.getMsgRaw(), VideoMessageData.class);
            if (videoData != null && videoData.getExtra() != null)
            {
                if (message.getConversationType() == ConversationType.GROUP)
                    imService.sendVideoMessageToGroup(message.getConversationId(), videoData.getExtra().toJsonString(), videoData.getSnapUrl(),
                            videoData.getVideoUrl(), uuid, isReSend, message.getExtraType());
                else if (message.getConversationType() == ConversationType.USER)
                    imService.sendVideoMessageToUser(message.getConversationId(), videoData.getExtra().toJsonString(), videoData.getSnapUrl(),
                            videoData.getVideoUrl(), uuid, isReSend);
                else
                    sendNextInLock();
            }
            else
                sendNextInLock();

        }
        else if (message.getMsgType().equals("group_video_praise"))
        {
            String userId = configHandler.getUid();
            String groupId = message.getConversationId();
            // The praise action is sent as a system message to the group, with the group id as
            // both sender and target, and its body is built by getPraiseVideoString; an unparsable
            // body is skipped.
            PraiseVideoExtra extra = JsonProxy.fromJson(message.getMsgRaw(), PraiseVideoExtra.class);
            if (extra != null)
            {
                Utils.debug("sendMessage resend");
                imService.sendSystemMessage(23, 53,
                        groupId, groupId, 0L, extra.getPush(),
                        getPraiseVideoString(userId, extra.getTarget(), groupId, extra.getAction(), extra.getType()),
                        message.getMsgUUID());
            }
            else
                sendNextInLock();
        }
        else
            sendNextInLock();
    }

    /**
     * Moves on to the next waiting message when the current one cannot be sent at all.
     */
    private void sendNextInLock()
    {
        // The lock is reentrant, so this also works when reached from within sendMessage or a
        // callback, and it also makes the retry path, which runs on a background thread, take the
        // lock before touching the pool.
        synchronized (this)
        {
            startSend();
        }
    }

    @Override
    public synchronized void messageSendFail(String msg_uuid)
    {

        Utils.debug("debug:sendMessage send fail," + msg_uuid);
        DuduMessage message = dbHandler.getDuduMessageByMsgUUID(msg_uuid);
        if (message != null)
        {
            // Own messages get the current avatar URL before any status event carries them.
            if (configHandler.getUid().equals(message.getSender()))
                message.setAvatarUrl(configHandler.getAvatarUrl());
            // A send that is past the timeout is given up on; otherwise the same message is tried
            // again and the queue is not moved forward until that retry ends.
            if (isMessageSendTimeout(message.getSendTime()))
            {
                setMessageFail(message);
                startSend();
            }
            else
            {
                resendAfterAwhile(message);
            }
        }
        else
        {
            startSend();
        }
    }

    public boolean isMessageSendTimeout(long sendTime)
    {
        // True only when strictly more than 120000 has passed: sendTime 1000 with current time
        // 121001 is a timeout, with 121000 it is not.
        return utils.getCurrentTime() - sendTime > 120000;
    }

    /**
     * Resets the praise count in a video message's extra to 0, writes the new JSON back into
     * msgRaw and stores it on a background thread.
     */
    private void changeMessageExtra(DuduMessage data)
    {
        VideoMessageData videoData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);
        if (videoData != null)
        {
            VideoMessageExtra extra = videoData.getExtra();
            extra.setPraise(0);
            videoData.setExtra(extra);
            data.setMsgRaw(videoData.toJsonString());
            updateDuduMessage(data);
        }
    }

    /**
     * Runs the database update off the calling thread; see the override in MessageSendActions_.
     */
    @Background
    void updateDuduMessage(DuduMessage data)
    {
        dbHandler.updateDuduMessage(data);
    }

    DuduMessage getVideoMsgById(long msgId)
    {
        return dbHandler.getDuduMessageByMsgId(msgId);
    }

    /**
     * The 500 delay is applied by the background executor; the message is sent again with isReSend
     * true and keeps the uuid it had.
     */
    @Background(delay = 500)
    void resendAfterAwhile(DuduMessage message)
    {
        Utils.debug("debug:sendMessage resend after");
        imServiceSend(message, true);
    }

    @Override
    public synchronized void messageSendEnd(String msg_uuid, long uuid)
    {
        Utils.debug("debug:sendMessage send success," + msg_uuid);
        DuduMessage message = dbHandler.getDuduMessageByMsgUUID(msg_uuid);
        if (message == null)
        {
            startSend();
        }
        else
        {
            if (configHandler.getUid().equals(message.getSender()))
                message.setAvatarUrl(configHandler.getAvatarUrl());
            messageStatusChanged(message, msg_uuid, uuid);
            startSend();
        }
    }

    /**
     * Callers hold the instance lock, since it reads and changes messagePool and isSending; the
     * removed message is not put back if its send fails, as retries work on the database copy.
     */
    private void startSend()
    {
        Utils.debug("debug:sendMessage send next");
        if (messagePool.size() > 0)
        {
            imServiceSend(messagePool.removeFirst(), false);
        }
        else
        {
            Utils.debug("debug:sendMessage send next, null");
            // Clearing the flag lets the next sendMessage send directly instead of waiting in the
            // pool.
            isSending = false;
        }
    }

    private void messageStatusChanged(DuduMessage message, String msg_uuid, long uuid)
    {
        // Sends the per-message status change first, then a general conversation update, so
        // listeners of both see the new status.
        eventSender.sendMsgStatusChangeEvent(msg_uuid, uuid, message);
        eventSender.conversationUpdate();
    }

    private void setMessageFail(DuduMessage message)
    {
        Utils.debug("debug:sendMessage send fail,time out," + message.getMsgUUID());
        // Status 4 is stored before the event is sent, so listeners that reload from the database
        // see it.
        message.setMsgStatus(4);
        dbHandler.updateDuduMessage(message);
        // The stored msgId is passed where messageSendEnd passes the id from the service.
        messageStatusChanged(message, message.getMsgUUID(), message.getMsgId());
    }

    @Override
    public void sendUnsupportMessage(String uuid, String to)
    {
        Utils.debug("NotSupport send " + uuid);
        imService.sendSystemMessage(18, 1, configHandler.getUid(), to, 0L,
                null, getNotSupportString(uuid), Utils.getUUID());
    }

    /**
     * Builds a JSON object with type "group_comment" whose "info" holds the praise details as a
     * JSON string, not as a nested object.
     */
    private String getPraiseVideoString(String praiserId, String targetId, String groupId, int action, int type)
    {
        JSONObject obj = new JSONObject();
        PraiseVideoMessageInfo msgContent = new PraiseVideoMessageInfo(targetId, praiserId, groupId, action, type);
        String info = msgContent.toJsonString();
        try
        {
            obj.put("type", "group_comment");
            obj.put("info", info);
        }
        catch (JSONException e)
        {
            // If a put fails, the error is printed and whatever was already added is still
            // returned as the body.
            e.printStackTrace();
        }
        return obj.toString();
    }

    private String getNotSupportString(String uuid)
    {
        // Body has type "unsupport" and the uuid of the unsupported message under "info".
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("type", "unsupport");
            obj.put("info", uuid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
