/*
 * Loads conversation lists, chat pages and game-call messages from the local database for an
 * IConversationView, and pulls offline messages from the server into that database. An offline
 * pull loops over pages of up to 100 messages, starting each time from the stored last message id.
 * Each page is stored in batches and announced through the event sender, and the latest
 * per-contact and per-group messages gathered over all pages feed notifications at the end. Static
 * flags guarded by one lock let only one pull run at a time across all instances, and requests
 * that arrive meanwhile collapse into one follow-up pull. Conversation loading stamps each run
 * with a timestamp so that late group-info callbacks from an earlier run are ignored.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.OfflineMessageConverter;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IOfflineMessageConverter;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.image.ImageFileCache;
import me.torrenor.mobilecg.net.protocol.MessagesRetrieveResult;
import me.torrenor.mobilecg.richedit.RichEditTag;
import me.torrenor.mobilecg.richedit.TagAt;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyMessageUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.viewinterfaces.IConversationView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;
import org.json.JSONObject;

@EBean
public class ConversationActions implements IConversationActions {

    @RootContext
    Context context;
    @ViewInterface
    IConversationView view;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(OfflineMessageConverter.class)
    IOfflineMessageConverter offlineMessageConverter;
    @Bean(NotifyMessageUtils.class)
    INotifyMessageUtils notifyMessageUtils;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;
    @App
    MainApp app;

    /**
     * Generation stamp for getConversationDatas: each run overwrites it, and an asynchronous group
     * callback applies its result only if the stamp still equals the value captured when its run
     * started.
     */
    private long conversationGetTimestamp = 0;
    /**
     * Retry delay in seconds after a failed page fetch, grown like a Fibonacci sequence together
     * with getOfflineSleepTimePrev. These two instance fields are never reset in the shown code,
     * so the delay carries over into later pulls on the same instance.
     */
    private long getOfflineSleepTime = 1;
    private long getOfflineSleepTimePrev = 0;
    /**
     * Static, so the single-pull guard and the queued-request flag are shared by every instance;
     * both are read and written only while holding getOffLineLock.
     */
    private static boolean isGettingOfflineMsg = false;
    private static final Object getOffLineLock = new Object();
    private static boolean anotherGetOfflineRequest = false;

    @Override
    @Background
    public void getConversationDatas() {
        // Captured into a final local so the anonymous callback below can compare it with the
        // field when it fires; a newer call changes the field and silences callbacks from this
        // run.
        conversationGetTimestamp = System.currentTimeMillis();
        final long currentConverGetTimestamp = conversationGetTimestamp;

        List<DuduConversation> temps = dbHandler.getDuduConversations();
        int length = 0;
        if (temps != null) {
            length += temps.size();
        }

        // A null list from the database is treated like an empty one, so the view always receives
        // an array, never null.
        if (length == 0) {
            view.showConversations(new BaseConversation[0]);
        } else {
            final List<BaseConversation> convs = new ArrayList<>();
            for (int i = 0; i < temps.size(); i++) {
                DuduConversation data = temps.get(i);

                // For this fixed conversation id, the thumbnail URL is pre-filled in the image
                // cache with a bundled drawable whenever that URL is not cached yet.
                if (data.getConversationId().equals("88888888888888888888888888888888")) {
                    checkTorreNorAvatar(Utils.getThumbUrl(data.getConversationAvatar()));
                }

                String avatar = null;
                String showName = null;
                if (data.isGroup()) {
                    // group
                    final DuduConversation convData = data;
                    // Returns cached group info at once when available; otherwise the getter fires
                    // later with the created group. The callback fills the conversation's name,
                    // avatar and top flag, adds it only if the list does not already contain it,
                    // then re-sorts and shows the whole list again.
                    DuduGroup group = userHandler.getGroupInfoWithAsyncCreation(data.getConversationId(), new ObjectGetter() {
                        @Override
                        public void getter(Object arg) {
                            DuduGroup duduGroup = (DuduGroup) arg;
                            // 如果timestamp没有改变
                            if (currentConverGetTimestamp == conversationGetTimestamp) {
                                convData.setConversationName(duduGroup.getGroupName());
                                convData.setConversationAvatar(duduGroup.getAvatarUrl());
                                convData.setTop(SettingType.isTop(duduGroup.getSetting()));
                                if (!convs.contains(convData)) {
                                    convs.add(convData);
                                    sortConversationsAndShow(convs);
                                }
                            }
                        }
                    });
                    // With no group info available now, the conversation row is deleted and
                    // skipped here, although the pending callback may still add the in-memory
                    // object to the list later.
                    if (group == null) {
                        dbHandler.deleteConversation(data.getConversationId());
                        continue;
                    }
                    avatar = group.getAvatarUrl();
                    showName = group.getGroupName();
                    data.setTop(SettingType.isTop(group.getSetting()));
                    // The latest message's nickname is taken from the sender's cached contact, so
                    // the preview shows the contact's display name when one is cached.
                    if (data.getNewMessage() != null) {
                        DuduContact contact = contactCacheManager.getDuduContact(data.getNewMessage().getSender());
                        if (contact != null) {
                            data.getNewMessage().setNickname(contact.getShowName());
                        }
                    }
                } else {
                    DuduContact contact = userHandler.getUserInfo(data.getConversationId(), false, ContactType.NORMAL);
                    // Private conversations are left out when the contact cannot be resolved or is
                    // marked local.
                    if (contact == null || contact.isLocal()) {
                        continue;
                    }
                    avatar = contact.getAvatarUrl();
                    showName = contact.getShowName();
                    data.setIsLocal(contact.isLocal());
                    data.setTop(SettingType.isTop(contact.getSetting()));
                }

                data.setConversationName(showName);
                data.setConversationAvatar(avatar);
                convs.add(data);
            }

            // Shows the synchronously built list; callbacks that arrive afterwards re-sort and
            // show the same list object again.
            sortConversationsAndShow(convs);
        }
    }

    private void sortConversationsAndShow(List<BaseConversation> convs) {
        // Sorting mutates the shared list in place, which is why group callbacks add to it and
        // then call this again rather than building a new list.
        Collections.sort(convs, new ConversationCompare());

        BaseConversation[] tempConvs = new BaseConversation[convs.size()];
        convs.toArray(tempConvs);
        view.showConversations(tempConvs);
    }

    private void checkTorreNorAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageFileCache fileCache = new ImageFileCache(app.getApplicationContext());
            if (!fileCache.exist(url)) {
                fileCache.put(url, BitmapFactory.decodeResource(app.getApplicationContext().getResources(), R.drawable.robot_avatar));
            }
        }
    }

    @Override
    @Background
    public void getRecentlyConversationDatas(ConversationType type, int size) {
        // Unlike getConversationDatas, no names, avatars or ordering are applied here; a null
        // result from the database is passed to the view as null.
        List<DuduConversation> recentlyConversations = dbHandler.getRecentlyConversations(type, size);
        if (recentlyConversations != null) {
            DuduConversation[] tempConvs = new DuduConversation[recentlyConversations.size()];
            recentlyConversations.toArray(tempConvs);
            view.showConversations(tempConvs);
        } else {
            view.showConversations(null);
        }
    }

    private boolean checkIfSameUser(String userId) {
        // Returns false when either id is empty, so an empty uid after logout counts as a
        // different user and makes every caller stop.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(config.getUid())) {
            return false;
        }
        return TextUtils.equals(userId, config.getUid());
    }

    @Override
    @Background(id = "getOfflineMessages")
    public void getOfflineMessages() {
        Utils.debugFormat("ConversationActions getOfflineMessages");
        // With no network the view gets a count of 0 and the app's loading flag is cleared; the
        // lock and the flags are not touched.
        if (network.isNetworkDown()) {
            view.showOfOfflineMessages(0);
            app.setLoadingOfflineMsg(false);
            return;
        }

        final String currentUserId = config.getUid();
        // Returns without updating the view or the loading flag when no user is logged in.
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }

        // Check and set happen under one lock so that two concurrent calls cannot both start
        // pulling. A request that finds a pull running only marks that another pull is wanted;
        // many such requests still lead to a single follow-up.
        synchronized (getOffLineLock) {
            if (isGettingOfflineMsg) {
                anotherGetOfflineRequest = true;
                view.showOfOfflineMessages(0);
                Utils.debug("getOfflineMessages processing, do not pull again.");
                return;
            } else {
                isGettingOfflineMsg = true;
            }
        }

        // These maps live across every page of this pull, so a later page's message for the same
        // contact or group overwrites an earlier one, leaving the last message seen per key for
        // notifications.
        HashMap<DuduContact, DuduMessage> lastOfflineMessage = new HashMap<>();
        HashMap<DuduGroup, DuduMessage> lastOfflineMessageGroup = new HashMap<>();

        int ret;
        int result = 0;
        // Loops until a fetch returns 0, meaning no messages or a changed user. A positive return
        // means a page was stored and another page is requested from the advanced last message id;
        // -1 means the fetch failed and is retried after a delay.
        do {
            ret = doGetOfflineMessages(lastOfflineMessage, lastOfflineMessageGroup, currentUserId);
            Utils.debug("doGetOfflineMsg success : " + ret);
            if (ret > 0) {
                // Keeps only the latest positive page count, not a total: pages of 100, 100 and 40
                // followed by an empty page leave result at 40.
                result = ret;
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("me.torrenor.mobilecg_has_offline_msg"));
            } else if (ret == -1) {
                try {
                    // Trace from the initial 1 and 0: successive failures sleep 1, 2, 3, 5, 8, 13,
                    // 21, 34, 55, 89 and then 144 seconds, because 89 is still below 100; only the
                    // failure after that sets the delay to 100, where it stays.
                    if (getOfflineSleepTime < 100) {
                        long x = getOfflineSleepTimePrev;
                        getOfflineSleepTimePrev = getOfflineSleepTime;
                        getOfflineSleepTime += x;
                    } else {
                        getOfflineSleepTime = 100;
                    }
                    Utils.debug("debug:GetOffline fail, retry after:" + getOfflineSleepTime);
                    Thread.sleep(getOfflineSleepTime * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (ret != 0);

        Utils.debug("ConversationActions getOfflineMessages done.");

        // The running flag is cleared before any follow-up starts, so the follow-up call passes
        // the guard instead of being queued again; the loading flag stays set while a follow-up
        // pull is pending.
        synchronized (getOffLineLock) {
            isGettingOfflineMsg = false;
            if (anotherGetOfflineRequest) {
                Utils.debug("ConversationActions getOfflineMessages again.");
                anotherGetOfflineRequest = false;
                getOfflineMessages();
            } else {
                app.setLoadingOfflineMsg(false);
            }

            view.showOfOfflineMessages(result);
            if (result > 0) {
                eventSender.conversationUpdate();
            }
        }

        // Notifications are sent only if the same user is still logged in, so messages pulled for
        // one account never notify after a switch or logout.
        if (checkIfSameUser(currentUserId)) {
            Utils.debugFormat("ConversationActions send off message notification ," +
                            "app is loading off line message %s." +
                            "lastOfflineMessage : %d," +
                            "lastOfflineMessageGroup size : %d",
                    app.isLoadingOfflineMsg(), lastOfflineMessage.size(), lastOfflineMessageGroup.size());

            sendContactOfflineMsgNotification(lastOfflineMessage);

            sendGroupOfflineMsgNotification(lastOfflineMessageGroup);
        }
    }

    private void sendContactOfflineMsgNotification(HashMap<DuduContact, DuduMessage> lastOfflineMessage) {
        for (DuduContact contact : lastOfflineMessage.keySet()) {
            // Passes the application object as the context, while the group variant below uses the
            // injected root context.
            notifyUtils.sendNewMessageNotification(app, contact, lastOfflineMessage.get(contact));
        }
    }

    private void sendGroupOfflineMsgNotification(HashMap<DuduGroup, DuduMessage> lastOfflineMessageGroup) {
        for (DuduGroup group : lastOfflineMessageGroup.keySet()) {
            notifyUtils.sendNewGroupMessageNotification(context, group, lastOfflineMessageGroup.get(group));
        }
    }

    private int doGetOfflineMessages(HashMap<DuduContact, DuduMessage> lastOfflineMessage,
                                     HashMap<DuduGroup, DuduMessage> lastOfflineMessageGroup,
                                     String currentUserId) {
        // The stored last message id is the cursor for the server request and is advanced below as
        // messages are processed, so the next loop iteration fetches the following page.
        long lastMsgId = config.getLastMessageId();
        Utils.debug("[CGTEST] doGetOfflineMessages lastMsgId : " + lastMsgId);
        MessagesRetrieveResult result = netHandler.getForOfflineMessageRetriveResult("" + lastMsgId, 100);
        // Returns 0, which ends the caller's loop, as soon as the logged-in user differs from the
        // one the pull started for; this is checked again before each message.
        if (!checkIfSameUser(currentUserId)) {
            return 0;
        }

        // A missing response or message array counts as a failed fetch (-1) and is retried, while
        // an empty array means nothing is left (0).
        if (result == null) {
            return -1;
        }

        DuduMessage[] messages = result.getMessages();
        if (messages == null) {
            return -1;
        }

        int length = messages.length;
        if (length < 1) {
            return 0;
        }

        List<DuduMessage> datas = new ArrayList<>();
        List<Integer> settings = new ArrayList<>();
        long maxMessageId = lastMsgId;

        boolean needRefreshContact = false;
        boolean isAtMyself;
        for (DuduMessage data : messages) {
            if (!checkIfSameUser(currentUserId)) {
                return 0;
            }
            // Takes the id of each message whose id exceeds the stored cursor, so after the loop
            // it holds the id of the last such message in array order.
            if (data.getMsgId() > lastMsgId) {
                maxMessageId = data.getMsgId();
            }

            // A message without a UUID borrows the client message id from its meta, which
            // removeRepeatMessage later relies on to spot duplicates.
            if (data.getMsgUUID() == null && data.getMeta() != null) {
                data.setMsgUUID(data.getMeta().getcMsgId());
            }

            // Lower-cased with Locale.US so the type comparisons below do not depend on case or
            // the device locale; the lower-cased type is also written back to the message.
            String type = data.getMsgType().toLowerCase(Locale.US);
            data.setMsgType(type);
            String content = data.getMsgRaw();

            if (type.equals("system_notify")) {
                // Messages queued before a system notification are stored and the cursor saved
                // first, so the notification is handled after the messages that precede it and a
                // crash inside it does not re-fetch them.
                addDuduMessage(datas, settings);
                config.setLastMessageId(maxMessageId);

                Object object = processSystemNotify(content, data.getSendTime(), data.getMsgId());
                if (object != null) {
                    if(object instanceof DuduMessage) {
                        DuduMessage duduMessage = (DuduMessage) object;

                        // A message produced by the notification gets its sender resolved with
                        // creation enabled as a stranger, so a contact entry exists for it.
                        DuduContact contact = userHandler.getUserInfo(
                                duduMessage.getSender(), true, ContactType.STRANGER);

                        if (!TextUtils.isEmpty(duduMessage.getRoomId())) {
                            DuduMessage message = getSameRoomIdMessage(datas, duduMessage.getRoomId());
                            if(message != null){
                                datas.remove(message);
                            }
                        }
                    } else if(!needRefreshContact && object instanceof Boolean) {
                        boolean isRefresh = (Boolean)object;
                        if(isRefresh) {
                            needRefreshContact = true;
                        }
                    }
                }

                // System notifications are never stored as chat messages and never add to the
                // notification maps.
                continue;
            }

            offlineMessageConverter.convert(data);
            // The status value is stored as received from this code; its meaning lies in code
            // outside this class.
            data.setMsgStatus(3);

            String nickname = data.getNickname();
            String avatar = data.getAvatarUrl();
            DuduContact contact = userHandler.getUserInfo(
                    data.getSender(), false, ContactType.NORMAL);
            DuduGroup duduGroup = userHandler.getGroupInfo(data.getConversationId());

            // Only when the message lacks a nickname or an avatar are both replaced from the
            // cached contact, so a message with both keeps its own values.
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(avatar)) {
                if (contact != null) {
                    data.setNickname(contact.getShowName());
                    data.setAvatarUrl(contact.getAvatarUrl());
                }
            }

            // A call message is dropped when any other message in the same page shares its room
            // id; two call messages of one room each find the other, so both are dropped.
            if (data.getMsgType().equals("audio_call") || data.getMsgType().equals("video_call")) {
                String roomId = data.getRoomId();
                if (roomId != null) {
                    if (isExistBubbleMessage(messages, data.getMsgId(), roomId)) {
                        continue;
                    }
                }
            }

            if (data.getConversationType() == ConversationType.GROUP) {
                isAtMyself = false;
                // With entity format 1 the raw content is rich-edit text: the message counts as
                // mentioning the current user when any @ tag carries the current uid as its id
                // attribute.
                if (data.getMeta() != null && data.getMeta().getEntityFormat() == 1) {
                    RichEditTag[] richEditTags = RichEditTag.parseText(content);

                    if (richEditTags != null) {
                        for (RichEditTag tag : richEditTags) {
                            if (tag instanceof TagAt) {
                                if(TextUtils.equals(tag.getAttribute("id"), config.getUid())) {
                                    isAtMyself = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                data.setIsAtMyself(isAtMyself);
            }

            // datas and settings are parallel lists: the setting at index i belongs to message i,
            // and a missing contact contributes 0.
            datas.add(data);
            settings.add(getContactSetting(contact));

            if (contact != null) {
                if (data.getConversationType() == ConversationType.USER) {
                    lastOfflineMessage.put(contact, data);
                }
            }

            if (duduGroup != null) {
                if (data.getConversationType() == ConversationType.GROUP) {
                    // A group is kept for notification unless it is set to not-disturb, and a
                    // message that mentions the current user overrides that setting.
                    if(!GroupSettingType.isNotDisturb(duduGroup.getSetting()) || data.isAtMyself()) {
                        lastOfflineMessageGroup.put(duduGroup, data);
                    }
                }
            }
        }

        // Persisted before the batch is written, so the cursor has already moved past this page
        // when addDuduMessage runs.
        config.setLastMessageId(maxMessageId);

        addDuduMessage(datas, settings);

        if(needRefreshContact) {
            eventSender.sendContactRefreshAllEvent();
        }

        // Returns the size of the fetched page, including skipped system notifications and call
        // messages, so any non-empty page keeps the caller's loop going.
        return messages.length;

    }

    /**
     * Linear scan returning the first queued message with the given room id, or null; roomId must
     * not be null.
     */
    public DuduMessage getSameRoomIdMessage(List<DuduMessage> datas, String roomId) {
        for(DuduMessage message : datas) {
            if(roomId.equals(message.getRoomId())) {
                return message;
            }
        }
        return null;
    }
    private int getContactSetting(DuduContact contact) {
        return contact == null ? 0 : contact.getSetting();
    }

    /**
     * Writes the queued batch with its parallel settings, announces the messages through the event
     * sender, then clears both lists so the caller keeps filling the same instances.
     */
    private void addDuduMessage(List<DuduMessage> datas, List<Integer> settings) {
        if (datas.size() == 0) {
            return;
        }

        Utils.debugFormat("addDuduMessage start:%d", datas.size());
        dbHandler.batchAddDuduMessages(datas, settings, true);
        if (datas.size() > 0) {
            eventSender.newMessages(datas.toArray(new DuduMessage[datas.size()]), true);
        }
        datas.clear();
        settings.clear();

        Utils.debugFormat("addDuduMessage end");
    }

    /**
     * Compares room ids only with messages of a different id, so the message being checked never
     * matches itself.
     */
    private boolean isExistBubbleMessage(DuduMessage[] messages, long msgId, String roomId) {
        boolean result = false;
        for (DuduMessage data : messages) {
            if (roomId.equals(data.getRoomId())) {
                if (data.getMsgId() != msgId) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Content is Base64 of UTF-8 JSON. A "group_comment" type passes its nested "info" JSON to the
     * video-praise handler, and any other type passes the whole decoded text with a fresh UUID.
     * Bad Base64, invalid JSON or a missing "type" key is caught and yields null, which the caller
     * ignores.
     */
    private Object processSystemNotify(String content, long sendTime, long msgId) {
        Object object = null;
        try {
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            String s = new String(bytes, Charset.forName("UTF-8"));
            JSONObject jsObj = new JSONObject(s);
            if (jsObj.getString("type").equals("group_comment")) {
                object = notifyMessageUtils.handlePraiseVideo(new JSONObject(jsObj.optString("info")), sendTime, false);
            } else {
                object = notifyMessageUtils.handleSystemNotifyMessage(msgId, s, sendTime, Utils.getUUID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads one page from the database with names and avatars filled in, then removes messages the
     * view is already showing so that paging does not duplicate rows.
     */
    @Override
    public DuduMessage[] getChatDatas(boolean more, String cid, long messageId, int size) {
        DuduMessage[] messages = getChatDataByPages(more, cid, messageId, size);
        List<DuduMessage> result = removeRepeatMessage(messages);
        return result.toArray(new DuduMessage[0]);
    }

    /**
     * Builds a set of UUIDs from the messages currently shown and keeps only fetched messages
     * whose UUID is not in it; messages whose UUID is null all match one null entry.
     */
    private List<DuduMessage> removeRepeatMessage(DuduMessage[] messages) {
        final List<DuduMessage> showingData = view.getShowingMessages();
        final Set<String> setMessageIds = new HashSet<>();
        FuncList.from(showingData).iterate(new FuncList.Action1() {
            @Override
            public void call(Object o) {
                setMessageIds.add(((DuduMessage) o).getMsgUUID());
            }
        });
        return FuncList.from(messages).filter(new FuncList.Func1() {
            @Override
            public Object call(Object o) {
                return !setMessageIds.contains(((DuduMessage) o).getMsgUUID());
            }
        }).getResult();
    }

    private DuduMessage[] getChatDataByPages(boolean more, String cid, long messageId, int size) {
        DuduMessage[] messages = null;
        // Returns null without reading the database when no conversation id is given.
        if (Utils.isNull(cid)) {
            return messages;
        }

        List<DuduMessage> datas = dbHandler.getDuduMessages(cid, messageId, size);
        List<DuduMessage> temps = new ArrayList<>();

        String userUid = config.getUid();
        String userAvatarUrl = config.getAvatarUrl();
        String userNickname = config.getNickname();
        DuduContact contact;
        String avatarUrl = null;
        String nickname = null;

        for (int i = 0; i < datas.size(); i++) {
            DuduMessage data = datas.get(i);
            if (!data.getMsgType().equals("system_notify")) {
                String sender = data.getSender();

                // The current user's own messages take the avatar and nickname from the config;
                // others use the cached contact when found and otherwise keep the values stored on
                // the message.
                if (sender.equals(userUid)) {
                    avatarUrl = userAvatarUrl;
                    nickname = userNickname;
                } else {
                    contact = userHandler.getUserInfo(sender, false, ContactType.GROUP);
                    if (contact != null) {
                        nickname = contact.getShowName();
                        avatarUrl = contact.getAvatarUrl();
                    } else {
                        nickname = data.getNickname();
                        avatarUrl = data.getAvatarUrl();
                    }
                }
                data.setAvatarUrl(avatarUrl);
                data.setNickname(nickname);
                datas.set(i, data);
            }
        }

        temps.addAll(datas);

        messages = new DuduMessage[temps.size()];
        temps.toArray(messages);

        return messages;
    }

    @Background
    @Override
    public void cleanConversationUnread(String from) {
        // Unread counts are left alone during a live call and for an empty id; the write and the
        // view refresh are also skipped when nothing is unread.
        if (TextUtils.isEmpty(from) || CallState.getInstance().isStatus(CallState.Status.Living)) {
            return;
        }
        if (dbHandler.getUnReadSumAll(from) <= 0) {
            return;
        }
        dbHandler.cleanUnread(from);
        view.refreshConversation();
    }

    @Background
    @Override
    public void cleanDestroyMsg() {
        dbHandler.cleanDestroyedMsg();
    }

    @Background
    @Override
    public void readLastOfflineMessage(String from, long orderSeq) {
        // Unread is cleared for the conversation even when no messages are returned.
        List<DuduMessage> messages = dbHandler.getLastMessage(from, orderSeq);
        dbHandler.cleanUnread(from);
        if (messages != null) {
            view.showLastMessages(messages);
        }
    }

    @Override
    public DuduMessage[] getAllGameCallMessage(boolean more, long messageId) {
        long l;
        // The first page passes Long.MAX_VALUE in place of a message id, while loading more
        // continues from the given messageId.
        if (!more) {
            l = Long.MAX_VALUE;
        } else {
            l = messageId;
        }
        List<DuduMessage> datas = dbHandler.getAllGameCallMessage(l);
        DuduMessage[] messages = new DuduMessage[datas.size()];
        datas.toArray(messages);

        return messages;
    }

    @Override
    public int getGameCallUnReadSum() {
        return dbHandler.getGameCallUnReadSumAll();
    }

    @Override
    public void resetGameCallUnRead() {
        dbHandler.resetGameCallUnReadSum();
    }

    /**
     * Orders pinned conversations before all others, with the pinned ones by top time and the rest
     * by modify time, newest first in both groups.
     */
    class ConversationCompare implements Comparator<BaseConversation> {

        @Override
        public int compare(BaseConversation lObj, BaseConversation rObj) {
            long leftValue = lObj.getModifyTime();
            boolean isLeftTop = lObj.isTop();

            long rightValue = rObj.getModifyTime();
            boolean isRightTop = rObj.isTop();

            if (isLeftTop) {
                if (isRightTop) {
                    // both top

                    return compareTwoLong(lObj.getTopTime(), rObj.getTopTime());

                } else {
                    // only left top
                    return -1;
                }
            } else if (isRightTop) {
                // only right top
                return 1;

            } else {
                // both not top
                return compareTwoLong(leftValue, rightValue);
            }
        }

        /**
         * Descending order: for 200 and 100 it returns -1, so the conversation with 200 comes
         * first; equal values return 0, which leaves their order to the stable sort.
         */
        private int compareTwoLong(long left, long right) {
            if (left == right) {
                return 0;
            }
            return left > right ? -1 : 1;
        }
    }
}
