/*
 * Turns server system notifications into local effects: database changes, made-up chat messages,
 * unread counts, app events, local broadcasts and user notifications. handleSystemNotifyMessage
 * parses the JSON content and drops repeats by uuid through the recent-message handler. It then
 * sends each payload to a private handler chosen by its type field, covering contacts, groups,
 * group video calls and call scenes, short-video activity, session keys and games. Most handlers
 * that add a visible message go through refreshChatListAndConversation, which stores the message,
 * raises the unread count when needed and publishes it. Group handlers share
 * mapDeletedGroupContacts so that role changes can still find removed members, and game invites
 * and cancels run one at a time under a shared lock.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galvanix.proxy.JsonProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.MessageSendActions;
import me.torrenor.mobilecg.actions.MessageUtils;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageUtils;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.events.GroupCallCommand;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.JsonHandler;
import me.torrenor.mobilecg.handler.MessageHandler;
import me.torrenor.mobilecg.handler.RecentMessageHandler;
import me.torrenor.mobilecg.handler.SlideSceneHandler;
import me.torrenor.mobilecg.handler.StringHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IJsonHandler;
import me.torrenor.mobilecg.handler.interfaces.IRecentMessageHandler;
import me.torrenor.mobilecg.handler.interfaces.ISlideSceneHandler;
import me.torrenor.mobilecg.handler.interfaces.IStringHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.model.GameCommandExtra;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class NotifyMessageUtils implements INotifyMessageUtils {
    private static final int RECENT_POOL_SIZE = 100;

    @RootContext
    Context context;

    @App
    MainApp mApp;

    @Bean(CallUtils.class)
    ICallUtils callUtils;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(JsonHandler.class)
    IJsonHandler jsonHandler;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(UserHandler.class)
    IUserHandler userHandler;

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;

    @Bean(GroupVideoContactsHandler.class)
    IGroupVideoContactsHandler groupVideoContactsHandler;

    @Bean(RecentMessageHandler.class)
    IRecentMessageHandler recentMessageHandler;

    @Bean(SequenceGenerator.class)
    ISequenceGenerator sequenceGenerator;

    @Bean(LocalMessageUtils.class)
    ILocalMesssageUtils localMessageUtils;

    @Bean
    IMService imService;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(MessageSendActions.class)
    IMessageSendActions messageSendActions;

    @Bean(ContactsActions.class)
    IContactsActions contactsAction;

    @Bean(StringHandler.class)
    IStringHandler stringHandler;

    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;

    @Bean(SlideSceneHandler.class)
    ISlideSceneHandler slideSceneHandler;

    @Bean(MessageUtils.class)
    IMessageUtils messageUtils;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    /**
     * Builds the mapDeletedGroupContacts key by joining the group id and user id with a dash; for
     * example group g1 and user u2 give g1-u2.
     */
    private static final String GROUP_CONTACT_KEY_FORMAT = "%s-%s";

    /**
     * Holds group-member records saved just before handleRemoveUserFromGroup deletes them, keyed
     * by getGroupContactKey, so updateContactRole can still find a member whose database row is
     * already gone.
     */
    private Map<String, DuduGroupContact> mapDeletedGroupContacts = new WeakHashMap<String, DuduGroupContact>();

    /**
     * Format string with one %s placeholder for the unsupported-message tip; it is static, so
     * every instance shares it, and initUnsupportMessage loads it only once.
     */
    private static String UNSUPPORT_STR = null;
    /**
     * The same tip with the generic this-message text filled in; it is the fallback whenever no
     * specific description can be shown.
     */
    private static String UNSUPPORT_DEFAULT = null;

    private static Object gameRWLock = new Object();//用于保证游戏邀请与取消请求的处理互斥

    /**
     * Runs after injection because context is set only then, and initUnsupportMessage needs it to
     * read string resources.
     */
    @AfterInject
    void afterInject() {
        initUnsupportMessage();
    }

    /**
     *  缓存不支持消息的提示文本
     */
    private void initUnsupportMessage()
    {
        // The null check loads the text once per process, so later calls keep the strings resolved
        // the first time, in the language active at that moment.
        if (UNSUPPORT_STR == null)
        {
            UNSUPPORT_STR = context.getString(R.string.chat_unknow_tips);
            // Fills the tip's placeholder with the this-message string, so the fallback needs no
            // more formatting when it is used.
            UNSUPPORT_DEFAULT = String.format(UNSUPPORT_STR, context.getString(R.string.this_message));
        }
    }

    /**
     * {@link #handleSystemNotifyMessage}的分支逻辑
     */
    private DuduContact readContactFromJSON(JSONObject obj, String key) {
        // The value under key is read as a string that holds nested JSON, and jsonHandler then
        // maps it to DuduContact; callers treat a null result as nothing to do.
        String str = jsonUtils.getString(obj, key);
        return jsonHandler.fromJson(str, DuduContact.class);
    }

    /**
     * {@link #handleSystemNotifyMessage}的分支逻辑
     */
    private GroupResult readGroupFromJSON(JSONObject obj, String key) {
        // Same two-step read as readContactFromJSON, but mapped to GroupResult; handleAddedToGroup
        // skips all its work when this returns null.
        String str = jsonUtils.getString(obj, key);
        return jsonHandler.fromJson(str, GroupResult.class);
    }

    /**
     * Returns true only when the type is one of the handled kinds and its handler finishes without
     * throwing. Duplicates, the unsupport type, chat_ types, unknown types and any exception all
     * give false. The boolean results of processUserRegisterMsg and processUserUpdateMsg are
     * ignored here.
     */
    @Override
    public Boolean handleSystemNotifyMessage(long uuid, String content, long timestamp, String msg_uuid) {
        try {
        	Utils.debugFormat("Notify content is %s", content);
            // Content that is not valid JSON throws here and lands in the catch below before the
            // uuid is recorded.
            JSONObject jsObj = new JSONObject(content);
            String type = jsonUtils.getString(jsObj, "type");

        	Utils.debugFormat("handleSystemNotifyMessage uuid:%d,msg_uuid:%s,type:%s",uuid,msg_uuid, type);
            // The uuid is recorded before dispatch, so a notification whose handler later throws
            // still counts as seen, and a redelivery with the same uuid is dropped.
            if (recentMessageHandler.isMessageDuplicate(uuid)) {
            	Utils.debug("handleSystemNotifyMessage duplicate");
                return false;
            }
            recentMessageHandler.putNewMessage(uuid);

            // Each branch reads its own payload; most take the nested info object, and if it is
            // missing getJSONObject throws and the whole call returns false.
            if (type.equals("user_update")) {
                processUserUpdateMsg(jsObj);
            } else if (type.equals("user_register")) {
                processUserRegisterMsg(jsObj, timestamp, uuid);
            } else if (type.equals("group_create")) {
                // group_create builds the group from the full group object in the payload and asks
                // for the creation message, then sends the refresh event with an empty id.
                handleGroupCreateMessage(jsObj.getJSONObject("info"), true);
                eventSender.sendGroupRefreshEvent("");
            } else if (type.equals("group_update")) {
                handleGroupUpdate(jsObj.getJSONObject("info"));
            } else if (type.equals("group_exit")) {
                processQuitGroup(jsObj.getJSONObject("info"));
                eventSender.sendGroupRefreshEvent("");
            } else if (type.equals("group_dismiss")) {
                processDismissGroup(jsObj.getJSONObject("info"));
            } else if (type.equals("group_adduser")) {
                // group_adduser passes needFrom true so the inviter in from is used;
                // group_apply_adduser passes false, which leaves the inviter null and makes the
                // join text use its no-inviter form.
                handleAddedToGroup(jsObj.getJSONObject("info"), false, true);
            } else if (type.equals("group_apply_adduser")) {
                handleAddedToGroup(jsObj.getJSONObject("info"), false, false);
            } else if (type.equals("group_removeuser")) {
                handleRemoveUserFromGroup(jsObj.getJSONObject("info"));
            } else if (type.equals("group_call_apply")) {
            	Utils.debug("GroupVideoTest type " + type);
                // Command types 0 (call apply) and 4 (call close) are forwarded inside a
                // GroupCallCommand; handleGroupCallCommand does extra local work only for these
                // two values.
                handleGroupCallCommand(jsObj.getJSONObject("info"), 0, timestamp);
            } else if (type.equals("group_call_speak_apply")) {
            	Utils.debug("GroupVideoDebug type " + type);
                handleGroupVideoActorApply(jsObj.getJSONObject("info"));
            } else if (type.equals("group_call_accept")) {
            	Utils.debug("GroupVideoDebug type " + type);
            	handleGroupVideoActorConfirm(jsObj.getJSONObject("info"));
            } else if (type.equals("group_call_exit")) {
            	Utils.debug("GroupVideoTest type " + type);
            	handleGroupCallRoleChange(jsObj.getJSONObject("info"));
            } else if (type.equals("group_call_role_change")) {
            	Utils.debug("GroupVideoTest type " + type);
            	handleGroupCallRoleChange(jsObj.getJSONObject("info"));
            } else if (type.equals("group_call_close")) {
            	Utils.debug("GroupVideoTest type " + type);
                handleGroupCallCommand(jsObj.getJSONObject("info"), 4, timestamp);
            } else if (type.equals("call_scene_apply")) {
                Utils.debug("CallSceneDebug call scene apply");
                // Scene commands use 1 for apply and 2 for end, which match the branches in
                // handleCallSceneChange and the value passed on to sendCallSceneInfoStatus.
                handleCallSceneChange(jsObj.getJSONObject("info"), 1);
            } else if (type.equals("call_scene_end")) {
                Utils.debug("CallSceneDebug call scene end");
                handleCallSceneChange(jsObj.getJSONObject("info"), 2);
            } else if (type.equals("group_apply")) {
                handleGroupApply(jsObj.getJSONObject("info"));
            } else if (type.equals("apply_join_group")) {
                handleApplyJoinGroup(jsObj.getJSONObject("info"));
            } else if (type.equals("secretary_notify")) {
                handleSecretaryNotify(jsObj, timestamp, uuid);
            } else if (type.equals("get_session_key")) {
                processGetSessionKeyMsg(jsObj);
            } else if (type.equals("update_session_key")) {
                processUpdateSessionKeyMsg(jsObj);
            } else if (type.equals("notify_find_radar")) {
                processLoactionRadarAddMsg(jsObj);
            } else if (type.equals("contact_request")) {
                newFriendRequest(jsObj);
            } else if (type.equals("contact_request_success")) {
                addContactSuccess(jsObj);
            } else if (type.equals("game_start_request")) {
                // Invite and cancel for a game session both read and write the message stored
                // under its session uuid; the lock stops one from running between the other's
                // lookup and its write.
                synchronized (gameRWLock)
                {
                    handleGameInvite(jsObj,uuid,timestamp);
                }
            } else if (type.equals("game_cancel")) {
                synchronized (gameRWLock)
                {
                    handleGameCancel(jsObj,uuid,timestamp);
                }
            } else if (type.equals("game_command")) {
                handleGameCommand(jsObj,timestamp);
            } else if (type.equals("instance_call")) {
                handleInstanceCall(jsObj,timestamp);
            } else if (type.equals("new_people_you_may_known")) {
                handleNewPeopleYouMayKnow(jsObj,timestamp);
            } else if (type.equals("group_comment")) {
                // optString returns either a string value or the text of a nested object, and that
                // text is parsed again, so both forms work; a missing info gives an empty string,
                // which the JSONObject constructor rejects.
                handlePraiseVideo(new JSONObject(jsObj.optString("info")),timestamp,true);
            } else if (type.equals("video_share_interactive")) {
                handleVideoShareInteractive(jsObj.getJSONObject("info"));
            } else if (type.equals("video_share_comment")) {
                handleVideoShareComment(jsObj.getJSONObject("info"));
            } else if (type.equals("unsupport")) {
                Utils.debug("NotSupport message " + jsonUtils.getString(jsObj, "info"));
                return false;
            } else if (type.startsWith("chat_")) {
                handleUnsupport(jsObj, timestamp,uuid);
                return false;
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {

        	Utils.debug("handleSystemNotifyMessage : " + e.toString());
        	e.printStackTrace();
        	try{
        	    return false;
        	}catch(Exception ee){
        		Utils.debug("handleSystemNotifyMessage : " + ee.toString());
        		ee.printStackTrace();
        	}
        }
        return false;
    }

    private void processDismissGroup(JSONObject obj) {
        try {
            String groupId = obj.getString("group_id");

            // The group is read from the cache while it still exists, so its name is available for
            // the dismissal tip after deleteOneGroup removes it.
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);

            dbHandler.deleteOneGroup(groupId);

            if (duduGroup != null) {
                // 显示群解散提示信息
                localMessageUtils.groupDismissByOwnerMessage(duduGroup.getGroupName(), false);
            }

            // Listeners get the dismiss event after the database row is gone, and then all group
            // video state for the id is dropped.
            sendGroupDismissIntent(groupId);

            groupVideoManager.removeOneGroupAllInfo(groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendGroupDismissIntent(String groupId) {
        eventSender.sendGroupDismissEvent(new GroupDismissEvent(groupId));
    }

    private void processQuitGroup(JSONObject obj) {
        try {
            String groupId = obj.getString("group_id");
            String userId = obj.getString("user_id");
            // number is the member count the server sends with this notification;
            // updateGroupStatus compares it with the local count.
            int number = jsonUtils.getInt(obj, "number");

            Utils.debugFormat("Group processQuitGroup groupId %s", groupId);
            // When the user who left is the current user, only the local group is deleted; no tip,
            // broadcast or count check follows.
            if (configHandler.getUid().equals(userId)) {
                dbHandler.deleteOneGroup(groupId);
            } else {
                // Both lookups run before removeContactFromGroup, so the group name and the
                // leaver's display name are still available for the tip.
                DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);

                DuduContact duduContact = dbHandler.getDuduContact(userId);
                dbHandler.removeContactFromGroup(groupId, userId);

                if (duduContact != null && duduGroup != null) {
                    // Only the group creator gets the quit tip; other members see no message.
                    if (TextUtils.equals(duduGroup.getGroupCreator(), configHandler.getUid())) {
                        // 群主收到有人退出群的提示信息
                        localMessageUtils.contactQuitGroupMessage(duduGroup.getGroupName(), duduContact.getShowName());
                    }
                }
                // The request-change broadcast and the group-contact refresh let open screens
                // reload the member list, and updateGroupStatus then clears the group's
                // contact-status flag if the local and server counts now match.
                Intent intent = new Intent("me.torrenor.mobilecg_new_contact_request_change");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                sendGroupContactRefreshIntent(groupId);
                updateGroupStatus(number, groupId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the embedded group object straight to a GroupResult and lets userHandler build the
     * local group from it, passing needShowCreateMessage through unchanged; any failure is logged
     * and gives null.
     */
    private DuduGroup handleGroupCreateMessage(JSONObject obj, boolean needShowCreateMessage) {
        try {
            JSONObject groupObj = obj.getJSONObject("group");
            GroupResult result = jsonHandler.fromJson(groupObj.toString(), GroupResult.class);

            DuduGroup duduGroup = userHandler.createGroupFromGroupResult(result, needShowCreateMessage);
            return duduGroup;
        } catch (Exception e) {
            Utils.debug("handleAddNewGroup error : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike handleGroupCreateMessage, this takes only the group id from the payload and lets
     * userHandler.createGroup supply the rest; any failure, including a missing group or id, gives
     * null.
     */
    private DuduGroup handleAddNewGroup(JSONObject obj, boolean needShowCreateMessage) {
        try {
            String groupId = obj.getJSONObject("group").getString("id");

            DuduGroup duduGroup = userHandler.createGroup(groupId, needShowCreateMessage);
            return duduGroup;
        } catch (Exception e) {
            Utils.debug("handleAddNewGroup error : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads group as text and converts it through JsonProxy and toDuduGroup; the info-update event
     * is sent only after updateGroup returns, and any exception is only logged.
     */
    private void handleGroupUpdate(JSONObject obj) {
        try {
            GroupResult result = JsonProxy.fromJson(obj.getString("group"), GroupResult.class);
            DuduGroup duduGroup = result.toDuduGroup();

            userHandler.updateGroup(duduGroup);
            eventSender.sendGroupInfoUpdateEvent(duduGroup.getGroupId());
        } catch (Exception e) {
            Utils.debug("handleGroupUpdate error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A missing key stops the reads at that point, leaving that id and the ones after it as empty
     * strings, which still go to the cache and user lookups. localMessageUtils creates the praise
     * tip with the given send time, and the return value is always null.
     */
    @Override
    public DuduMessage handlePraiseVideo(JSONObject obj, long sendTime, boolean needSaveToDb) {
        String groupId = "";
        String praiserId = "";
        String targetId = "";
        try {
            groupId = obj.getString("group_id");
            praiserId = obj.getString("praiser_user_id");
            targetId = obj.getString("target_user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        localMessageUtils.sendPraiseShortVideoTextMessage(groupCacheManager.getDuduGroup(groupId),
                userHandler.getUserInfo(praiserId),
                userHandler.getUserInfo(targetId),
                sendTime);

        return null;
    }

    /**
     * 处理小视频点赞及播放的推送
     */
    private void handleVideoShareInteractive(JSONObject obj) {
        try {
            // All five fields are required; getInt or getLong throws JSONException when one is
            // missing, and the notification is then only logged.
            int type = obj.getInt("type");
            int action = obj.getInt("action");
            int total = obj.getInt("total");
            long messageId = obj.getLong("message_id");
            long timeStamp = obj.getLong("timestamp");

            // The original video message is looked up by its server id; if it is not stored
            // locally, sendVideoShareInteractiveMessage does nothing.
            DuduMessage message = dbHandler.getDuduMessageByMsgId(messageId);
            sendVideoShareInteractiveMessage(message, getVideoShareInteractiveString(type, action, total), timeStamp);
        } catch (JSONException e) {
            Utils.debugFormat("handleVideoShareInteractive %s ", e.getMessage());
        }
    }

    /**
     * 生成小视频播放及点赞推送的提示文本
     */
    private String getVideoShareInteractiveString(int type, int action, int total) {
        // Type 0 uses the fixed play or like text, and type 1 formats total into the play-more or
        // like-more text; for example type 1, action 2 and total 7 give the like-more string with
        // 7 in its placeholder. Any other type or action falls back to UNSUPPORT_DEFAULT.
        if (type == 0) {
            if (action == 1) {  // 播放
                return context.getString(R.string.video_share_play);
            } else if (action == 2) { // 点赞
                return context.getString(R.string.video_share_like);
            }
        } else if (type == 1) {

            if (action == 1) {  // 播放
                return String.format(context.getString(R.string.video_share_play_more), total);
            } else if (action == 2) {
                return String.format(context.getString(R.string.video_share_like_more), total);
            }
        }
        return UNSUPPORT_DEFAULT;
    }

    /**
     * Feeds a text message through a push MessageHandler created with message_notice, using the
     * original message's conversation id as the sender. Each call gets a new sequence number and a
     * random uuid, so repeated calls create separate messages.
     */
    private void sendVideoShareInteractiveMessage(DuduMessage message, String content, long timeStamp) {
        if (message != null) {
            MessageHandler messageHandler = MessageHandler.getPushMessageHandler(context, "message_notice");
            messageHandler.setContent(content);
            messageHandler.setSender(message.getConversationId());
            messageHandler.setUuid(sequenceGenerator.getSequence());
            messageHandler.setMsgUuid(UUID.randomUUID().toString());
            messageHandler.setType("text");
            messageHandler.setTimestamp(timeStamp);
            messageHandler.handle();
        }
    }

    /**
     * 处理小视频评论回复
     */
    private void handleVideoShareComment(JSONObject obj) {
        try {
            // type and total are read only so that a payload missing either one throws and is
            // dropped before any message is created.
            obj.getInt("type");
            obj.getInt("total");
            long messageId = obj.getLong("message_id");
            JSONArray comments = obj.getJSONArray("contents");
            // An empty contents array ends the call with nothing sent.
            if (comments == null || comments.length() == 0) return;

            DuduMessage message = dbHandler.getDuduMessageByMsgId(messageId);
            if (message != null) {
                // Each comment becomes its own message with the comment's own timestamp; a
                // malformed entry stops the loop, but messages already sent for earlier entries
                // stay.
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject commentInfo = comments.getJSONObject(i);
                    String comment = commentInfo.getString("content");
                    long timeStamp = commentInfo.getLong("timestamp");
                    sendVideoShareInteractiveMessage(message,comment,timeStamp);
                }
            }
        } catch (JSONException e) {
            Utils.debugFormat("handleVideoShareInteractive %s ", e.getMessage());
        }
    }

    /**
     * Handles both direct adds and approved applications. needFrom decides whether from is taken
     * as the inviter, and admin names the approving member; when admin is the current user the
     * notification is ignored.
     */
    private void handleAddedToGroup(JSONObject obj, boolean needShowCreateMessage,
                                    boolean needFrom) {
        try {
            String inviter = null;
            String admin = "";
            if (needFrom && obj.has("from")) {
                inviter = obj.getString("from");
            }
            if (obj.has("admin")) {
                admin = obj.getString("admin");
            }

            // 自己是 admin 时不处理本协议
            if (configHandler.getUid().equals(admin)) {
                return;
            }

            GroupResult result = readGroupFromJSON(obj, "group");
            if (result != null) {

                // When the group is already known locally, the listed members are merged into it;
                // otherwise the group is created from its id and added as new.
                DuduGroup group = groupCacheManager.getDuduGroup(result.getId());
                if (group != null) { // 群存在
                    ContactResult[] contactResults = result.getMembers();
                    if (contactResults != null && contactResults.length > 0) {
                        DuduContact[] contacts = new DuduContact[contactResults.length];
                        List<DuduContact> addContacts = new ArrayList<>();
                        StringBuffer sb = new StringBuffer();
                        String you = "";
                        for (int i = 0; i < contactResults.length; i++) {
                            contacts[i] = contactResults[i].toDuduContact();
                            // The group creator is left out of both the name text and the
                            // membership writes.
                            if (!TextUtils.equals(contacts[i].getDuduUid(),
                                    group.getGroupCreator())) {

                                // The current user becomes the you-string at the front of the name
                                // list, followed by a separator when the member list has more than
                                // one entry; for example members for me and Bob give the
                                // you-string, a comma and Bob's name.
                                if (TextUtils.equals(contacts[i].getDuduUid(),
                                        configHandler.getUid())) {
                                    // 是自己加入群
                                    you = mApp.getString(R.string.group_showname_you);
                                    if (1 != contactResults.length) {
                                        you += ", ";
                                    }
                                } else {
                                    if (sb.toString().length() > 0) {
                                        sb.append(", ");
                                    }
                                    // The locally known display name is used first; the name from
                                    // the payload is used only when userHandler has no contact for
                                    // that uid.
                                    DuduContact tempContact = userHandler
                                            .getUserInfo(contacts[i].getDuduUid());
                                    if (tempContact != null) {
                                        sb.append(tempContact.getShowName());
                                    } else {
                                        sb.append(contacts[i].getShowName());
                                    }
                                }

                                DuduGroupContact groupContact = dbHandler
                                        .getGroupContact(group.getGroupId(),
                                                contacts[i].getDuduUid());
                                if (groupContact != null) {
                                    // A member who already has a pending NEW_REQUEST record is
                                    // switched to REQUEST_APPROVE instead of being added again;
                                    // every other non-creator, including the current user, goes
                                    // into addContacts.
                                    if (groupContact.getPersonType() == GroupContactType.NEW_REQUEST) {
                                        dbHandler.updateGroupContactInfo(group.getGroupId(),
                                                groupContact, GroupContactType.REQUEST_APPROVE);
                                    } else {
                                        addContacts.add(contacts[i]);
                                    }
                                } else {
                                    addContacts.add(contacts[i]);
                                }
                            }
                        }
                        String contactName = you + sb.toString();
                        // The join message is sent before the membership write;
                        // approvedApplyRecord gets every parsed member, creator included, while
                        // addContactIntoGroup gets only addContacts.
                        sendContactJoinGroupMessage(group, inviter, contactName);
                        dbHandler.addContactIntoGroup(group,
                                addContacts.toArray(new DuduContact[addContacts.size()]));
                        dbHandler.approvedApplyRecord(group, contacts, admin, inviter);

                        sendGroupContactRefreshIntent(result.getId());
                    }
                } else {
                    // For a group unknown locally, the group is created from its id, an invite tip
                    // is shown if that worked, and the refresh event carries the new id, or an
                    // empty id on failure.
                    DuduGroup newGroup = handleAddNewGroup(obj, needShowCreateMessage);

                    if (newGroup != null) {
                        localMessageUtils.sendInviteMeJoinGroupMessage(inviter, newGroup);
                    }

                    eventSender.sendGroupRefreshEvent(newGroup != null ? newGroup.getGroupId() : "");
                }

                // Runs in both branches and compares the count in the group result with the local
                // member count.
                updateGroupStatus(result.getCount(), result.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local broadcast, delivered only inside this process, that carries the group id under
     * group_id so receivers can reload that one group's members.
     */
    private void sendGroupContactRefreshIntent(String groupId) {
        Intent intent = new Intent("me.torrenor.mobilecg_group_contact_refresh");
        intent.putExtra("group_id", groupId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void handleRemoveUserFromGroup(JSONObject obj) {
        try {
            String groupId = obj.getString("group_id");
            String userId = obj.getString("user_id");
            int serverCount = jsonUtils.getInt(obj, "number");

            if (configHandler.getUid().equals(userId)) { // 踢的是自己的逻辑

                Utils.debug("Group handleRemoveUserFromGroup remove myself");

                // The group is read from the cache first because deleteOneGroup at the end removes
                // it; the dismiss event and the video cleanup run before that delete.
                DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
                if (duduGroup != null) {
                    // 显示被踢出群的提示信息
                    localMessageUtils.removeMeFromGroupMessage(duduGroup.getGroupName());
                }

                sendGroupDismissIntent(groupId);
                groupVideoManager.removeOneGroupAllInfo(groupId);
                groupVideoContactsHandler.clearAllMembers(groupId);

                dbHandler.deleteOneGroup(groupId);

            } else { // 踢别人的逻辑

                Utils.debug("Group handleRemoveUserFromGroup remove other");

                // Saves the member record before it is removed, so role-change notifications for
                // this member that arrive later can still find it through updateContactRole.
                DuduGroupContact contact = dbHandler.getGroupContact(groupId, userId);
                if (contact != null) {
                    mapDeletedGroupContacts.put(getGroupContactKey(groupId, userId), contact);
                }

                // 将该成员从实时通话的演员和观众中移除
                updateContactRole(groupId, userId, 0, "");

                // The row is deleted after the role update, so updateContactRole above still finds
                // the member in the database.
                dbHandler.removeContactFromGroup(groupId, userId);

                Intent intent = new Intent("me.torrenor.mobilecg_new_contact_request_change");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                sendGroupContactRefreshIntent(groupId);
                // serverCount is compared with the local member count after the removal.
                updateGroupStatus(serverCount, groupId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 本地群成员数与服务端一致时清除群成员状态标记
    private void updateGroupStatus(int serverContactCount, String groupId) {
        // For example, a server count of 12 and a local count of 12 clear the flag, while a local
        // count of 11 leaves the flag as it was; a mismatch never changes it here.
        int count = dbHandler.getContactsCountByGroupId(groupId);
        Utils.debugFormat("GroupContactsDebug updateGroupStatus serverContactCount %d, count %d", serverContactCount, count);
        if (count == serverContactCount) {
            Utils.debug("GroupContactsDebug update flag to false");
            dbHandler.updateDuduGroupContactStatus(groupId, false);
        }
    }

    private String getGroupContactKey(String groupId, String userId) {
        return String.format(GROUP_CONTACT_KEY_FORMAT, groupId, userId);
    }

    /**
     * The info object is read for group_id and also mapped whole to GroupVideoResult. Command 0
     * posts a video-created tip from the caller, looked up as a GROUP-type contact, and stores the
     * call info; command 4 drops all call info for the group and sends a call-close event with the
     * room id. Every command is then broadcast as a GroupCallCommand.
     */
    private void handleGroupCallCommand(JSONObject obj, int commandType, long sendTime) {
        try {
            String groupId = obj.getString("group_id");

            GroupVideoResult result = jsonHandler.fromJson(obj.toString(),
                    GroupVideoResult.class);

            Utils.debugFormat("GroupVideo groupId %s, roomId %s, commandType %d", groupId,
                    result.getRoomId(), commandType);

            if (commandType == 0) {
                DuduGroup group = groupCacheManager.getDuduGroup(groupId);
                DuduContact contact = userHandler.getUserInfo(result.getFromUserId(), true,
                        ContactType.GROUP);
                localMessageUtils.sendGroupVideoCreateMessage(group, contact, true, sendTime);

                groupVideoManager.addOneGroupVideoInformation(groupId, result);
            } else if (commandType == 4) {
                groupVideoManager.removeOneGroupAllInfo(groupId);

                eventSender.sendCallCloseEvent(true, result.getRoomId());
            }

            GroupCallCommand groupCallCommand = new GroupCallCommand(commandType, groupId, result);
            eventSender.sendGroupCallCommand(groupCallCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five fields must be present or the request is dropped. The request is recorded and
     * announced in the app first, and a system notification is added only while MainApp reports
     * the app was in the background and the applicant is in the contact cache.
     */
    private void handleGroupVideoActorApply(JSONObject obj) {
        try {
            String groupId = obj.getString("group_id");
            String roomId = obj.getString("room_id");
            String userId = obj.getString("user_id");
            long applyTime = obj.getLong("timestamp");
            int role = obj.getInt("role");

            groupVideoManager.addGroupVideoRequest(userId, roomId);

            eventSender.sendGroupVideoActorApplyEvent(groupId, roomId, userId, role, applyTime);

            if (MainApp.wasInBackground) {
                DuduContact duduContact = contactCacheManager.getDuduContact(userId);
                if (duduContact != null) {
                    String content = String.format(mApp.getString(R.string.group_request_join_as_actor), duduContact.getShowName());
                    notifyUtils.sendNewMessageNotification(mApp, duduContact, content, true, false, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleGroupVideoActorConfirm(JSONObject obj) {
        try {
            Utils.debug("GroupVideoDebug handleGroupVideoActorConfirm start");

            // call_info holds the call description as text that is parsed separately; only
            // JSONException is caught here, so other failures reach the dispatcher.
            GroupVideoResult result = jsonHandler.fromJson(obj.getString("call_info"),
                    GroupVideoResult.class);

            eventSender.sendGroupVideoActorApprovedEvent(result);
        } catch (JSONException e) {
            Utils.debug("GroupVideoDebug handleGroupVideoActorConfirm " + obj.toString());
        }
    }

    /**
     * Fields are read through jsonUtils rather than the throwing getters, so missing values take
     * whatever jsonUtils returns; the costume comes from attr through getCostume.
     */
    private void handleGroupCallRoleChange(JSONObject obj) {
        try {
            String groupId = jsonUtils.getString(obj, "group_id");
            String userId = jsonUtils.getString(obj, "user_id");
            String attr = jsonUtils.getString(obj, "attr");
            int role = jsonUtils.getInt(obj, "role");
            String costume = getCostume(attr);

            Utils.debugFormat("GroupVideoRoleChange role %d, groupId %s, userId %s", role,
                    groupId, userId);

            updateContactRole(groupId, userId, role, costume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the database first and then mapDeletedGroupContacts; if neither has the member, it
     * logs and returns. Role 1 moves the member from watchers to actors with the costume, role 2
     * moves them from actors to watchers, and role 0 removes them from both; any other value
     * changes nothing. The removal before each add takes the member out of the other list.
     */
    private void updateContactRole(String groupId, String userId, int role, String costume) {
        DuduGroupContact groupContact = dbHandler.getGroupContact(groupId, userId);
        if (groupContact == null) {
            // 再去“要被删除的群成员”里面找找看，有的话用它
            groupContact = mapDeletedGroupContacts.get(getGroupContactKey(groupId, userId));
        }

        if (groupContact == null) {
            Utils.debug("GroupVideoTest error!!!, cannot find the contact");
            return;
        }

        if (role == 1) {
            groupVideoContactsHandler.removeOneWatcher(groupContact);
            groupVideoContactsHandler.addOneActor(groupContact, costume);
        }

        if (role == 2) {
            groupVideoContactsHandler.removeOneActor(groupContact);
            groupVideoContactsHandler.addOneWatcher(groupContact);
        }

        if (role == 0) {
            groupVideoContactsHandler.removeOneActor(groupContact);
            groupVideoContactsHandler.removeOneWatcher(groupContact);
        }
    }

    /**
     * attr is JSON text whose role field names the costume, so {"role":"x"} gives x. An empty
     * attr, an attr that cannot be parsed, or an empty role all fall back to
     * configHandler.dbProject(), and parse errors are swallowed.
     */
    private String getCostume(String attr) {
        if (!TextUtils.isEmpty(attr)) {
            try {
                JSONObject jsonObject = new JSONObject(attr);
                String costume = jsonUtils.getString(jsonObject, "role");
                if (!TextUtils.isEmpty(costume)) {
                    return costume;
                }
            } catch (Exception e) {
            }
        }
        return configHandler.dbProject();
    }

    /**
     * Has no try block, so a failure here goes up to handleSystemNotifyMessage. Apply (1) stores
     * the scene for its group, or, with no group id, records a game result in CallState with the
     * fixed arguments shown. End (2) clears the slide images only when the ending scene is the one
     * the slide handler holds, and drops the group's scene info when there is a group id.
     */
    private void handleCallSceneChange(JSONObject obj, int commandType) {
        VideoSceneInfo videoSceneInfo = jsonHandler.fromJson(obj.toString(), VideoSceneInfo.class);
        if (videoSceneInfo == null) {
            Utils.debug("CallSceneDebug handleCallSceneChange return with videoSceneInfo is null");
            return;
        }
        
        String groupId = videoSceneInfo.getGroupId();
        if (commandType == 1) {
        	if(!TextUtils.isEmpty(groupId)){
        		groupVideoManager.addOneGroupCallSceneInformation(groupId, videoSceneInfo);
        	}else{
        		CallState.getInstance().addGameResult("-1", 0, 0, 0);
        	}
        } else if (commandType == 2) {
            if (videoSceneInfo.getSceneId().equals(slideSceneHandler.getSceneId())) {
                slideSceneHandler.clearAllImages();
            }
        	if(!TextUtils.isEmpty(groupId)){
        		groupVideoManager.removeOneGroupCallSceneInformation(videoSceneInfo.getGroupId());
            }
        }

        eventSender.sendCallSceneInfoStatus(commandType, videoSceneInfo);
    }

    private void handleGroupApply(JSONObject info) {
        try {
            String groupId = info.getString("group_id");
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
            String applyMessage = info.getString("content");
            JSONObject jsonObject = info.getJSONObject("applicant");

            ContactResult contactResult = new ContactResult();
            contactResult.setUid(jsonObject.getString("id"));
            contactResult.setNickname(jsonObject.getString("nickname"));
            // sex is used as an index into Gender.values(); a value out of range throws
            // ArrayIndexOutOfBoundsException, which this catch does not cover, so it reaches the
            // dispatcher.
            contactResult.setSex(Gender.values()[jsonObject.getInt("sex")]);
            contactResult.setAvatarUrl(jsonObject.getString("avatar_url"));
            contactResult.setMobileVerifyed(jsonObject.getInt("mobile_verify"));

            DuduContact contact = contactResult.toDuduContact();

            // The applicant is passed both as the member and as the inviter; if a record for that
            // pair is already REQUEST_READ, no new record, notification or broadcast is made.
            GroupContactRecord groupContactRecord = dbHandler.getGroupContactRecord(groupId,
                    contact.getDuduUid(), contact.getDuduUid());
            if (groupContactRecord == null
                    || groupContactRecord.getContactType() != GroupContactType.REQUEST_READ) {
                String requestContent = String.format(
                        context.getString(R.string.group_invite_request_without_inviter),
                        contact.getShowName());
                // Stores the apply record and shows the notification, then refreshes the pending
                // request count and tells listeners that requests changed.
                dbHandler.addApplyContactRecord(duduGroup, contact, applyMessage);
                notifyUtils.sendNewGroupRequestNotification(context, duduGroup.getGroupName(),
                        requestContent, groupId,true);
                contactsAction.getNewRequestNumber();
                Intent intent = new Intent("me.torrenor.mobilecg_new_contact_request_change");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleApplyJoinGroup(JSONObject info) {
        if (info == null) {
            return;
        }

        try {
            String groupId = info.getString("group_id");
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
            // Every member entry needs all eight fields read below; one missing field stops the
            // whole notification.
            JSONArray members = info.getJSONArray("members");
            String inviter = info.getString("inviter");

            DuduContact[] contacts = new DuduContact[members.length()];
            for (int i = 0; i < members.length(); i++) {
                JSONObject jsonObject = (JSONObject) members.get(i);

                ContactResult contactResult = new ContactResult();
                contactResult.setUid(jsonObject.getString("id"));
                contactResult.setNickname(jsonObject.getString("nickname"));
                contactResult.setSex(Gender.values()[jsonObject.getInt("sex")]);
                contactResult.setAvatarUrl(jsonObject.getString("avatar_url"));
                contactResult.setMobileVerifyed(jsonObject.getInt("mobile_verify"));
                contactResult.setAccount(jsonObject.getString("account"));
                contactResult.setMobile(jsonObject.getString("mobile"));
                contactResult.setCountryCode(jsonObject.getString("countrycode"));

                DuduContact contact = contactResult.toDuduContact();
                // Each parsed member is tagged with the inviter before it is stored.
                contact.setInviter(inviter);
                contacts[i] = contact;
            }

            // The check for an existing record uses only the first member with the inviter; an
            // empty members array makes contacts[0] throw, and the dispatcher's catch handles it.
            GroupContactRecord groupContact = dbHandler.getGroupContactRecord(groupId,
                    contacts[0].getDuduUid(), inviter);
            // The group name is the fallback for the inviter text and is replaced by the inviter's
            // display name when userHandler resolves the inviter.
            String inviterName = duduGroup.getGroupName();
            if (inviter != null) {
                DuduContact inviteContact = userHandler.getUserInfo(inviter, true,
                        ContactType.STRANGER);
                if (inviteContact != null) {
                    inviterName = inviteContact.getShowName();
                }
            }
            String requestContent = String.format(context.getString(R.string.group_invite_request),
                    inviterName, Utils.getContactsName(context, configHandler.getUid(), contacts));

            // The notification is sent every time, but the database write, the count refresh and
            // the broadcast happen only when no REQUEST_READ record exists for that first member.
            notifyUtils.sendNewGroupRequestNotification(context, duduGroup.getGroupName(),
                    requestContent, groupId,true);
            if (groupContact == null
                    || groupContact.getContactType() != GroupContactType.REQUEST_READ) {
                dbHandler.addApplyContactIntoGroup(duduGroup, contacts);
                contactsAction.getNewRequestNumber();
                Intent intent = new Intent("me.torrenor.mobilecg_new_contact_request_change");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleUnsupport(JSONObject jsObj, long timestamp, long uuid) throws Exception {
        JSONObject obj = jsObj.getJSONObject("info");
        String from = jsonUtils.getString(obj, "from");
        String desc = jsonUtils.getString(obj, "desc");
        String descLang = jsonUtils.getString(obj, "desc_lang");
        // Starts from the generic tip; for example, with desc Poll and desc_lang equal to the
        // current language, the shown text becomes the tip formatted with Poll.
        String content = UNSUPPORT_DEFAULT;

        //只有描述不为空，且当前系统语言与服务器返回语言类型一致时，才给出真实提示，以免提示语言和内容不对应
        if(!TextUtils.isEmpty(desc) && languageUtils.getCurrentLanguage().equals(descLang))
        {
        	content = String.format(UNSUPPORT_STR, desc);
        }

        DuduContact contact = userHandler.getUserInfo(from);
        // The placeholder is stored as an unknown-type message in the sender's one-to-one
        // conversation with status 3, and it reuses the server uuid as its message id.
        DuduMessage data = new DuduMessage().setMsgUUID(Utils.getUUID())
                .setSendTime(timestamp)
                .setMsgType("unknown")
                .setSender(from)
                .setConversationId(from)
                .setMsgRaw(content)
                .setMsgId(uuid)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(3)
                .setNickname(contact.getShowName())
                .setAvatarUrl(contact.getAvatarUrl());

        Utils.debugFormat("NotSupport %s %s", desc, descLang);
        // desc and desc_lang are kept in the message extra as received, so the original
        // description is kept even when the generic text was shown.
        data.getExtra().setDesc(desc);
        data.getExtra().setDescLang(descLang);

        // The message is stored and counted as unread, then a notification shows the same text,
        // and finally sendUnsupportMessage is called with the placeholder's uuid and the sender.
        refreshChatListAndConversation(contact.getDuduUid(), data, contact.getSetting(), true);
        notifyUtils.sendNewMessageNotification(context,contact, content, false,false,false);
        messageSendActions.sendUnsupportMessage(data.getMsgUUID(), data.getSender());
    }

    /**
     * Saves a config flag and fires a local broadcast so receivers can react to new suggestions.
     */
    private void handleNewPeopleYouMayKnow(JSONObject jsObj, long timestamp) {
        configHandler.putNewPeople(true);
        Intent intent = new Intent("me.torrenor.mobilecg_people_you_may_know");

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void handleInstanceCall(JSONObject jsObj, long timestamp) throws JSONException {
        JSONObject obj = jsObj.getJSONObject("info");
        String to = jsonUtils.getString(obj, "to");
        long create_time = jsonUtils.getLong(obj, "create_time");
        // Drops requests older than ten minutes, that is 600000 ms between create_time and the
        // notification timestamp; for example create_time 1000000 and timestamp 1700000 differ by
        // 700000, so no call is made.
        if ((timestamp - create_time) > 10 * 60 * 1000) {
            return;
        }

        // A call starts only when CallState reports idle, and the request is dropped otherwise;
        // the callee is the to user, passed with the fixed call-type argument.
        if (CallState.getInstance().isIdle()) {
            DuduContact contact = userHandler.getUserInfo(to);
            callUtils.requestCallFromOtherActivity(contact.getDuduUid(), contact,
                    "V", "");
        }
    }

    /**
     * The found user arrives as nested JSON text under base_user_vo; a null parse ends the call
     * quietly, and otherwise the contact goes out in a local broadcast under dudu_contact.
     */
    private void processLoactionRadarAddMsg(JSONObject jsObj) throws Exception {
        JSONObject jsInfo = jsObj.getJSONObject("info");
        DuduContact data = readContactFromJSON(jsInfo, "base_user_vo");
        if (data == null) {
            return;
        }

        Utils.debug("Radar contact is : " + data.toString());
        Intent intent = new Intent("me.torrenor.mobilecg_upate_radar_location");
        intent.putExtra("dudu_contact", data);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void mergeBubbleMessage(DuduMessage data,JSONObject jsObj) {
        if (data ==null) {
            Utils.debug("debug:processBubbleCountNotify data == null !!!!!");
            return;
        }
        String from = jsonUtils.getString(jsObj,"from");
        DuduContact contact = dbHandler.getDuduContact(from);
        if (contact == null || !SettingType.isBlack(contact.getSetting())) {
            if (contact == null) {
                contact = dbHandler.getDuduContact(data.getSender());
                if (contact != null && SettingType.isBlack(contact.getSetting())) {
                    return;
                }
            }
            addOneMissMessgage(data);
        }
    }

    /**
     * The sender's send_key is stored as this side's receive key and its recv_key as this side's
     * send key, because what one peer sends with the other receives with; the same pair is then
     * handed to imService. A sender with no stored contact leaves data null, and the exception
     * ends in the dispatcher.
     */
    private void processUpdateSessionKeyMsg(JSONObject jsObj) throws Exception {
        JSONObject obj = jsObj.getJSONObject("info");
        String from = jsonUtils.getString(obj, "from");
        String send_key = jsonUtils.getString(obj, "send_key");
        String recv_key = jsonUtils.getString(obj, "recv_key");
        DuduContact data = dbHandler.getDuduContact(from);
        data.setSessionSendKey(recv_key);
        data.setSessionReceiveKey(send_key);
        dbHandler.updateDuduContact(data);
        imService.setSessionKey(from, null, recv_key, send_key);
    }

    /**
     * Answers a key request with the stored contact's send and receive keys and a fresh uuid; the
     * contact must already be stored locally.
     */
    private void processGetSessionKeyMsg(JSONObject jsObj) throws Exception {
        JSONObject obj = jsObj.getJSONObject("info");
        String from = jsonUtils.getString(obj, "from");
        DuduContact contact = dbHandler.getDuduContact(from);
        imService.replyForSessionkey(from, contact.getSessionSendKey(), contact.getSessionReceiveKey(), Utils.getUUID());
    }

    private void handleSecretaryNotify(JSONObject jsObj, long timestamp, long uuid)
            throws Exception {
        JSONObject obj = jsObj.getJSONObject("info");
        String from = jsonUtils.getString(obj, "from");
        String msg_type = jsonUtils.getString(obj, "msg_type").toLowerCase(Locale.US);
        String desc = jsonUtils.getString(obj, "desc");
        // The optional extra text is appended straight onto desc with no separator.
        if (obj.has("extra")) {
            String extra = jsonUtils.getString(obj, "extra");
            desc += extra;
        }
        DuduContact contact = userHandler.getUserInfo(from);
        DuduMessage message = new DuduMessage().setMsgUUID(Utils.getUUID())
                .setSendTime(timestamp)
                .setMsgType(msg_type)
                .setSender(from)
                .setConversationId(from)
                .setMsgRaw(desc)
                .setMsgId(uuid)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(3)
                .setNickname(contact.getShowName())
                .setAvatarUrl(contact.getAvatarUrl());

        // Here the notification comes before storage; refreshChatListAndConversation then stores
        // the message and counts it unread unless the sender's chat is open.
        notifyUtils.sendNewMessageNotification(context, contact, message);
        refreshChatListAndConversation(from, message, contact.getSetting());
    }

    private boolean processUserRegisterMsg(JSONObject jsObj, long timestamp, long uuid) throws Exception {
        JSONObject jsInfo = jsObj.getJSONObject("info");
        DuduContact data = readContactFromJSON(jsInfo, "user");
        if (data == null) {
            return false;
        }

        // The existing contact and the address-book entry are looked up by country code and mobile
        // before addDuduContact writes the new user, so the isLocal check below sees the state
        // from before the insert.
        DuduContact localDuduContact = dbHandler.getDuduContact(data.getCountryCode(),
                data.getMobile());

        LocalContact locatContact = dbHandler.getLocalContactByEncodedNumber(data.getCountryCode(),
                data.getMobile());

        if(locatContact!= null)
        {
            // When the number is in the address book, its last name becomes the remark.
            data.setRemark(locatContact.getLastName());
        }

        dbHandler.addDuduContact(data);
        // updateLocalContactIsDudu flags the address-book entry for this mobile.
        dbHandler.updateLocalContactIsDudu(data.getMobile());

        String desc = jsonUtils.getString(jsInfo, "desc");
        // stringHandler combines the server's desc text with the user's data to build the message
        // body.
        String messageContent = stringHandler.encodeUserInfoForDesc(desc, data);
        // The announcement is posted in the conversation of the fixed sender id used throughout
        // this method, with the nickname and avatar taken from that contact's stored record.
        DuduMessage message = new DuduMessage().setMsgUUID(Utils.getUUID())
                .setSendTime(timestamp)
                .setMsgType("text")
                .setSender("88888888888888888888888888888888")
                .setConversationId("88888888888888888888888888888888")
                .setMsgRaw(messageContent)
                .setMsgId(uuid)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(3)
                .setNickname(dbHandler.getNicknameInContact("88888888888888888888888888888888"))
                .setAvatarUrl(dbHandler.getAvatarInContact("88888888888888888888888888888888"));

        String from = "88888888888888888888888888888888";
        DuduContact contact = userHandler.getUserInfo(from);

        // A reminder is added only when the user was already stored and marked local before this
        // notification.
        if (localDuduContact != null) {
            if (localDuduContact.isLocal()) {
                localMessageUtils.sendAddContactReminderMessage(data, true);
            }
        }

        refreshChatListAndConversation(from, message, contact.getSetting());
        Utils.debugFormat("handleSystemNotifyMessage contacts showname %s, uid %s", data.getShowName(), data.getBaseId());
        // Besides the announcement, a made-up reminder is placed in the new user's own
        // conversation without raising its unread count.
        DuduMessage mockMessage = localMessageUtils.createMobileReminderMessage(data);
        refreshChatListAndConversation(data.getDuduUid(), mockMessage, data.getSetting(), false);

        return true;
    }

    /**
     * Only the uid from the payload is used, and contactsAction fetches the full profile again;
     * the method returns false in every case, and the dispatcher ignores the value.
     */
    private boolean processUserUpdateMsg(JSONObject jsObj) throws Exception {

        JSONObject jsInfo = jsObj.getJSONObject("info");
        DuduContact data = readContactFromJSON(jsInfo, "user");
        if (data == null) {
            return false;
        }

        Utils.debug("Contact need update " + data.getDuduUid());
        contactsAction.getRemoteUserInfo(data.getDuduUid());

        return false;
    }

    //处理游戏命令，即游戏过程中消息
    private void handleGameCommand(JSONObject jsObj, long timestamp) throws JSONException {
        JSONObject jsInfo = jsObj.getJSONObject("info");
        String extraStr = jsonUtils.getString(jsInfo, "game_command_extra");
        String from = jsonUtils.getString(jsInfo, "from");

        // game_command_extra is a JSON string mapped to GameCommandExtra; a null result or an
        // unknown sender ends the call with nothing stored.
        GameCommandExtra extra = JsonProxy.fromJson(extraStr, GameCommandExtra.class);

        if (extra != null) {
        	extra.setUid(from);
        
	        DuduContact contact = userHandler.getUserInfo(from);
	
	        if (contact != null) {
                DuduMessage data = new DuduMessage();
                long pid = sequenceGenerator.getSequence();
                // Invites use status 3 and the server uuid as the id, but command messages get
                // status 4 and a local sequence number, with the message uuid taken from the
                // command extra.
                data.setAvatarUrl(contact.getAvatarUrl())
                        .setConversationId(from)
                        .setConversationType(ConversationType.USER)
                        .setMsgRaw(extra.toJsonString())
                        .setMsgStatus(4)
                        .setMsgType("game_command")
                        .setMsgUUID(extra.getUuid())
                        .setNickname(contact.getShowName())
                        .setSender(from)
                        .setSendTime(timestamp)
                        .setMsgId(pid);
                
                //type 为 0、1、4 的命令不增加未读数
                boolean isSpecialCommand = isGameCommandCatchRelease(extra);

                // A special command passes needPlusOne false, so it is stored and published
                // without changing the unread count.
                refreshChatListAndConversation(from, data, contact.getSetting(), !isSpecialCommand);
	        }
        }
    }

    /**
     * Null counts as not special; for example type 4 gives true and type 2 gives false.
     */
    private boolean isGameCommandCatchRelease(GameCommandExtra extra) {
        if (extra == null) {
            return false;
        }

        return extra.getType() == 0
                || extra.getType() == 1
                || extra.getType() == 4;
    }

    private void handleGameCancel(JSONObject jsObj,long uuid, long timestamp) throws JSONException {

        JSONObject jsInfo = jsObj.getJSONObject("info");
        String extraStr = jsonUtils.getString(jsInfo, "game_extra");
        String from = jsonUtils.getString(jsInfo, "from");
        JSONObject obj = new JSONObject(extraStr);

        String session_uuid = jsonUtils.getString(obj, "session_uuid");
        // The invite message is keyed by the game session uuid, the same key handleGameInvite
        // stores it under.
        DuduMessage data = dbHandler.getDuduMessageByMsgUUID(session_uuid);
        // If a cancel arrives with no stored invite, a game_start record is made from the cancel's
        // own game extra. Because it is stored under the session uuid, handleGameInvite drops any
        // later invite for that session.
        if (data == null) {
            DuduContact contact = userHandler.getUserInfo(from);
            if (contact != null) {
                DuduMessage gameData = new DuduMessage().setMsgUUID(session_uuid)
                .setSendTime(timestamp)
                .setMsgType("game_start")
                .setSender(from)
                .setConversationId(from)
                .setMsgRaw(extraStr)
                .setMsgId(uuid)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(3)
                .setNickname(contact.getShowName())
                .setAvatarUrl(contact.getAvatarUrl());
                // The raw extra is re-serialized through GameInfoExtra, so the stored text is in
                // the model's own JSON form.
                GameInfoExtra extra = jsonHandler.fromJson(extraStr, GameInfoExtra.class);
                gameData.setMsgRaw(extra.toJsonString());

                refreshChatListAndConversation(from, gameData, contact.getSetting());
            }
        } else {
            GameInfoExtra extra = data.getGameInfoExtra();
            if (extra != null) {
                // Only an invite that is still WAITING becomes CANCEL, is saved, and is broadcast
                // with its session uuid; invites in any other status are left unchanged.
                if (extra.getStatus().equals(GameStatus.WAITING)) {// 等待应答中
                    extra.setStatus(GameStatus.CANCEL);
                    data.setMsgRaw(extra.toJsonString());
                    dbHandler.updateDuduMessage(data);
                    Intent intent = new Intent("me.torrenor.mobilecg_game_cancel");
                    intent.putExtra("session_uuid",session_uuid);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
    }

    private void handleGameInvite(JSONObject jsObj, long uuid, long timestamp)
            throws JSONException {
        JSONObject jsInfo = jsObj.getJSONObject("info");
        String msgRaw = jsonUtils.getString(jsInfo, "game_extra");
        String from = jsonUtils.getString(jsInfo, "from");

        JSONObject obj = new JSONObject(msgRaw);

        String session_uuid = jsonUtils.getString(obj, "session_uuid");
        DuduContact contact = userHandler.getUserInfo(from);

        // Returns early when the sender is unknown, or when a message with this session uuid
        // already exists, for example from a cancel handled first or a repeated invite.
        if (contact == null) {
            Utils.debug("SystemNotifyConstant.GAME_START contact is null");
            return;
        } else {
            DuduMessage gameData = dbHandler.getDuduMessageByMsgUUID(session_uuid);
            if (gameData != null) {
                Utils.debug("SystemNotifyConstant.GAME_START message already exist.");
                return;
            }
        }

        // The record uses the session uuid as its message uuid, which is how the duplicate check
        // above and later cancels find it.
        DuduMessage data = new DuduMessage().setMsgUUID(session_uuid)
                .setSendTime(timestamp)
                .setMsgType("game_start")
                .setSender(from)
                .setConversationId(from)
                .setMsgRaw(msgRaw)
                .setMsgId(uuid)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(3)
                .setNickname(contact.getShowName())
                .setAvatarUrl(contact.getAvatarUrl());
        
        messageUtils.getMessageCache(from).setLastSeq(data.getSeq());

        // Expiry comes from the device clock, not the server timestamp: start is now and expire is
        // 30 * 1000 ms later, so now 1000000 gives expire 1030000.
        GameInfoExtra extra = jsonHandler.fromJson(msgRaw, GameInfoExtra.class);
            long time = System.currentTimeMillis();
            extra.setTime_start(time);
            extra.setTime_expire(30 * 1000 + time );
            data.setMsgRaw(extra.toJsonString());
        // game_start always raises the unread count in refreshChatListAndConversation, even while
        // the chat is open, and a notification with the invite text follows.
        refreshChatListAndConversation(from, data, contact.getSetting());

        String gameInvite = context.getString(R.string.game_invite);
        notifyUtils.sendNewMessageNotification(context, contact, gameInvite, false,false,false);
    }

    private void newFriendRequest(JSONObject jsObj) throws Exception {
        JSONObject jsInfo = jsObj.getJSONObject("info");
        DuduContact data = readContactFromJSON(jsInfo, "user");
        Utils.debug("debug:newFriendRequest = " + data);
        if (data == null) {
            return;
        }

        String requestInfo = jsonUtils.getString(jsInfo, "msg");
        data.setExtra(requestInfo);
        // The incoming user is stored as NEW_REQUEST with the request text in extra.
        data.setPersonType(ContactType.NEW_REQUEST);

        DuduContact existingContact = userHandler.getUserInfo(data.getDuduUid());
        // Precedence groups this as: no existing contact, or (existing and not REQUEST_READ), or a
        // non-empty message that differs from the stored extra. For example a request already read
        // with extra hi and message hi is skipped, while message hello notifies again. When
        // existingContact is null the first test is true, so getExtra is never called on null.
        if (existingContact == null || (existingContact != null
                && existingContact.getPersonType() != ContactType.REQUEST_READ
                || (!TextUtils.isEmpty(requestInfo) && !requestInfo
                .equals(existingContact.getExtra())))) {
            String content = String.format(context.getString(R.string.notify_add_contact),
                    data.getShowName());
            notifyUtils.sendNewFriendNotification(context, data.getShowName(), content,
                    data.getDuduUid(),true);
            dbHandler.addDuduContact(data);
            contactsAction.getNewRequestNumber();
            Intent intent = new Intent("me.torrenor.mobilecg_new_contact_request_change");
            intent.putExtra("from", data.getDuduUid());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void addContactSuccess(JSONObject jsObj) throws Exception {
        // addSuccess starts true and is only ever set true, so once the user parses, the
        // broadcast, the refresh event and the request-count update always run.
        boolean addSuccess = true;
        JSONObject jsInfo = jsObj.getJSONObject("info");
        DuduContact data = readContactFromJSON(jsInfo, "user");
        if (data == null) {
            return;
        }
        DuduContact contact = userHandler.getUserInfo(data.getDuduUid());
        if (contact != null) {
            // An existing contact is promoted to REQUEST_APPROVE only when it is neither NORMAL
            // nor already REQUEST_APPROVE; contacts in those two states are left as they are.
            if (contact.getPersonType() != ContactType.NORMAL
                    && contact.getPersonType() != ContactType.REQUEST_APPROVE) {
                contact.setPersonType(ContactType.REQUEST_APPROVE);
                contact.setMobilePlain(contact.getMobilePlain());
                dbHandler.addDuduContact(contact);
                localMessageUtils.sendAddContactReminderMessage(contact, false);
                addSuccess = true;
            }

        } else {
            // For a user not yet known, the phone lookup decides whether the reminder is marked as
            // coming from a local contact, and the new user is stored as NORMAL.
            DuduContact localContact = dbHandler.getDuduContact(data.getCountryCode(),
                    data.getMobile());
            data.setPersonType(ContactType.NORMAL);
            dbHandler.addDuduContact(data);
            if (localContact != null && localContact.isLocal()) {
                localMessageUtils.sendAddContactReminderMessage(data, true);
            } else {
                localMessageUtils.sendAddContactReminderMessage(data, false);
            }
            addSuccess = true;
        }


        if(addSuccess){
            Intent intent = new Intent("me.torrenor.mobilecg_add_friend_success");
            intent.putExtra("from", data.getDuduUid());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            eventSender.sendContactRefreshOneEvent(data);

            contactsAction.getNewRequestNumber();
        }
    }

    /**
     * 发送联系人加入群系统消息提示
     */
    private void sendContactJoinGroupMessage(DuduGroup group, String inviterId, String contactName) {
        // Picks one of three texts: the inviter is the current user, the inviter is someone else
        // named by display name, or there is no inviter. For example, inviter Ann adding Bob gives
        // the success text formatted with Ann and Bob. The text is posted as a group system
        // message and then as a group notification.
        String msgContent;
        if (!TextUtils.isEmpty(inviterId)) {
            DuduContact inviterContact = userHandler.getUserInfo(inviterId);
            if (configHandler.getUid().equals(inviterId)) {
                msgContent = String.format(mApp.getString(R.string.group_add_contact_success_by_me),
                        contactName);
            } else {
                msgContent = String.format(mApp.getString(R.string.group_add_contact_success),
                        inviterContact.getShowName(), contactName);
            }
        } else {
            msgContent = String
                    .format(mApp.getString(R.string.group_invite_request_without_inviter_result),
                            contactName);
        }

        DuduMessage data = sendGroupSystemMessage(group, msgContent);

        notifyUtils.sendNewGroupMessageNotification(context, group, data);
    }

    /**
     * 发送邀请结果的群系统消息提示
     */
    @Override
    public void mockInviteResultMessage(String contactName, DuduGroup group,
                                        boolean isInviteSuccess) {
        // Formats contactName into the invite-success text or the failure text, stores it as a
        // group system message, and announces it in a notification.
        String msgContent;
        if (isInviteSuccess) {
            msgContent = String.format(mApp.getString(R.string.group_invite_success), contactName);
        } else {
            msgContent = String
                    .format(mApp.getString(R.string.group_invite_fail_with_version), contactName);
        }
        DuduMessage data = sendGroupSystemMessage(group, msgContent);

        notifyUtils.sendNewGroupMessageNotification(context, group, data);
    }

    /**
     * Builds a system_notify message whose sender and conversation are both the group id, stamped
     * with the current time and a fresh sequence id. It is stored and published with the unread
     * count raised unless that group chat is open, and the message is returned for the
     * notification.
     */
    private DuduMessage sendGroupSystemMessage(DuduGroup group, String msgContent) {
        long pid = sequenceGenerator.getSequence();
        DuduMessage data = new DuduMessage().setMsgUUID(Utils.getUUID())
                .setSendTime(System.currentTimeMillis())
                .setMsgType("system_notify")
                .setSender(group.getGroupId())
                .setConversationId(group.getGroupId())
                .setMsgRaw(msgContent)
                .setMsgId(pid)
                .setConversationType(ConversationType.GROUP)
                .setMsgStatus(3);

        refreshChatListAndConversation(group.getGroupId(), data, group.getSetting());
        return data;
    }

    /**
     * Shorthand that always counts the message as unread.
     */
    private void refreshChatListAndConversation(String from, DuduMessage data, int setting) {
        refreshChatListAndConversation(from, data, setting, true);
    }

    /**
     * Always stores the message with the conversation setting and publishes it through
     * newMessages. Precedence makes the unread test (not chatting and needPlusOne) or game_start:
     * a game_command with needPlusOne false while not chatting adds nothing, while a game_start
     * adds one even when its chat is open.
     */
    private void refreshChatListAndConversation(String from, DuduMessage data, int setting,
                                                boolean needPlusOne) {
        dbHandler.addDuduMessage(data, setting);

        if (!mApp.isChating(from) && needPlusOne || data.getMsgType().equals("game_start")) {
            dbHandler.unReadSumPlus(from, 1, data.getMsgType());
            eventSender.conversationUpdate();
        }

        eventSender.newMessages(new DuduMessage[]{data}, true);
    }

    private String saveMsgrawToJson(long talkTime, String trafficData, String tips, boolean isMissed, int bubbleCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("talkTime", talkTime);
            jsonObject.put("trafficData", trafficData);
            jsonObject.put("tips", tips);
            jsonObject.put("missed",(isMissed ? 1 : 0));
            jsonObject.put("bubble_count",bubbleCount);
            jsonObject.put("is_have_bubbled",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The generated code runs this on a background thread about 2000 ms after the call, so the
     * caller returns at once. A message already stored for the same room id is updated in place
     * and gives its message id to data; otherwise data is inserted and counted unread as
     * video_call unless the sender's chat is open. The conversation update always fires, and the
     * message is pushed only when the sender's chat is open.
     */
    @Background(delay = 2000)
    void addOneMissMessgage(DuduMessage data) {
        DuduContact contact = userHandler.getUserInfo(data.getSender());
        DuduMessage duduMessage = dbHandler.getDuduMessageByRoomId(data.getRoomId());
        if (duduMessage == null) {
            dbHandler.addDuduMessage(data, contact == null ? 0 : contact.getSetting());
            Utils.debug("debug:add misscall message with msgId = " + data.getMsgId());
            if (!mApp.isChating(data.getSender())) {
                dbHandler.unReadSumPlus(data.getSender(), 1, "video_call");
            }
        } else {
            duduMessage.setMsgRaw(data.getMsgRaw());
            dbHandler.updateDuduMessage(duduMessage);
            data.setMsgId(duduMessage.getMsgId());
            Utils.debug("debug:update misscall message with msgId = " + duduMessage.getMsgId());
        }

        String sender = data.getSender();
        eventSender.conversationUpdate();

        if (mApp.isChating(sender)) {
            eventSender.newMessages(new DuduMessage[]{data}, true);
        }
    }
}
