/*
 * Backs a chat RecyclerView with an in-memory list of messages, where addOne puts each new message
 * at index 0, so higher indices hold older messages. getItemViewType maps each message's type, its
 * sender and, for videos, its parsed payload to a view-type id. onCreateViewHolder turns that id
 * into a holder, and onBindViewHolder dispatches on the holder's class. A per-message show-time
 * flag is kept consistent whenever messages are added, removed or replaced. Most updates find a
 * message by its UUID. init must run first, since it creates the list and the GIF alias table.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvanix.proxy.JsonProxy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.interfaces.ViewHolderAttachStateListener;
import me.torrenor.mobilecg.adapter.viewholder.AudioViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.CallViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GifViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.ImageViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.SystemViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.SystemViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.TextViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.UnknownViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.UnknownViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.VideoViewHolder;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.message.MessageHandler;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.util.ArrayUtils;
import me.torrenor.mobilecg.util.ArrayUtils_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class BaseChatListAdapter<ChatEntity extends BaseContact> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder builds a distinct holder only
     * for SYSTEM and UNKNOWN, and any other id falls into its default branch.
     */
    static final int VIEW_TYPE_TXT_L = 0;//左边文字
    static final int VIEW_TYPE_TXT_R = 1;//右边文字
    static final int VIEW_TYPE_IMG_L = 2;//左边图片
    static final int VIEW_TYPE_IMG_R = 3;//右边图片
    static final int VIEW_TYPE_CALL_L = 4;//左边电话
    static final int VIEW_TYPE_CALL_R = 5;//右边电话
    static final int VIEW_TYPE_SOU_L = 6;//左边声音
    static final int VIEW_TYPE_SOU_R = 7;//右边声音
    static final int VIEW_TYPE_SYSTEM = 8;//系统消息
    static final int VIEW_TYPE_GIF_L = 9;//左边动图
    static final int VIEW_TYPE_GIF_R = 10;//右边动图
    static final int VIEW_TYPE_SEC_PUSH_L = 11;//秘书推送的消息
    static final int VIEW_TYPE_UNKNOWN = 12;//未定义的消息
    static final int VIEW_TYPE_SEC_SETTING_L = 13;//秘书配置消息
    static final int VIEW_TYPE_VIDEO_L = 14;//视频 前
    static final int VIEW_TYPE_VIDEO_R = 15;//视频 前
    static final int VIEW_TYPE_PRAISE = 16;//点赞
    static final int VIEW_TYPE_VIDEO_BACK_L = 17;//视频 后
    static final int VIEW_TYPE_VIDEO_BACK_R = 18;//视频 后

    protected LayoutInflater layoutInflater;
    protected RecyclerView recyclerView;
    protected ChatListEventListener chatListEventListener;
    /**
     * Created by init; index 0 is the most recently added message.
     */
    protected List<DuduMessage> datas;

    protected String[] gif_res_name = null;
    protected String[] gif_alias = null;
    /**
     * Maps a GIF alias to its resource name; built once in init and handed to each GifViewHolder
     * on bind.
     */
    protected Hashtable<String, String> gifHashtable = new Hashtable<String, String>();

    /**
     * Supplies the conversation id used when a deletion must update or remove the conversation
     * record.
     */
    protected ChatEntity chatEntity;

    /**
     * Filled by AndroidAnnotations injection, which the companion subclass does in init_.
     */
    @App
    MainApp app;
    @Bean(MessageHandler.class)
    IMessage messageHandler;
    @RootContext
    Context context;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;


    /**
     * While true, getNextUnreadMessage reports no next message, so no audio auto-advance starts.
     */
    protected boolean isPause = false;

    /**
     * Must be called once before any list operation; it creates datas, the inflater and the GIF
     * alias table.
     */
    public void init(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = new ArrayList<>();
        Resources resource = context.getResources();
        ArrayUtils arrayUtils = ArrayUtils_.getInstance_(context);
        String[] gif_alias_list_name = resource.getStringArray(R.array.gif_alias_list_name);
        String[] gif_img_list_name = resource.getStringArray(R.array.gif_img_list_name);
        gif_alias = resource.getStringArray(R.array.gif_imgs_alias_sf);
        gif_res_name = resource.getStringArray(R.array.gif_imgs_res_name_sf);
        String packageName = context.getPackageName();
        // Starts at 1 because the base arrays loaded just above serve as the first entry; each
        // further name is resolved with getIdentifier to another string-array and appended.
        for (int i = 1; i < gif_alias_list_name.length; i++) {
            gif_alias = arrayUtils.concat(gif_alias, resource.getStringArray(resource.getIdentifier(gif_alias_list_name[i], "array", packageName)));
            gif_res_name = arrayUtils.concat(gif_res_name, resource.getStringArray(resource.getIdentifier(gif_img_list_name[i], "array", packageName)));
        }
        // Pairs aliases and resource names by index, so both concatenated arrays must line up; a
        // repeated alias keeps only its last resource name.
        for (int i = 0; i < gif_res_name.length; i++) {
            gifHashtable.put(gif_alias[i], gif_res_name[i]);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public synchronized DuduMessage getOneData(int position) {

        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_SYSTEM:
                v = layoutInflater.inflate(R.layout.item_chat_system, null);
                vh = new SystemViewHolder_(v);
                break;
            case VIEW_TYPE_UNKNOWN:
                v = layoutInflater.inflate(R.layout.item_chat_txt_l, null);
                vh = new UnknownViewHolder_(v);
                break;
            default://default set system message
                v = layoutInflater.inflate(R.layout.item_chat_system, null);
                vh = new SystemViewHolder_(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DuduMessage data = getOneData(position);

        if (holder instanceof SystemViewHolder) {
            SystemViewHolder h = (SystemViewHolder) holder;
            h.bind(data);
        } else {
            if (holder instanceof UnknownViewHolder) {
                UnknownViewHolder h = (UnknownViewHolder) holder;
                h.bind(data);
            }

            if (holder instanceof TextViewHolder) {
                TextViewHolder h = (TextViewHolder) holder;
                h.bind(data, position);
            } else if (holder instanceof ImageViewHolder) {
                ImageViewHolder h = (ImageViewHolder) holder;
                h.bind(data, position);
            } else if (holder instanceof GifViewHolder) {
                GifViewHolder h = (GifViewHolder) holder;
                h.bind(data, position, gifHashtable);
            } else if (holder instanceof CallViewHolder) {
                CallViewHolder h = (CallViewHolder) holder;
                h.bind(data);
            } else if (holder instanceof AudioViewHolder) {
                AudioViewHolder h = (AudioViewHolder) holder;
                h.bind(data, position, chatListEventListener);
            } else if (holder instanceof VideoViewHolder) {
                VideoViewHolder h = (VideoViewHolder) holder;
                h.bind(data, this, chatListEventListener);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Guards calls made before init has created the list.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Walks from the oldest message (last index) to the newest, comparing each with the message
     * just older. The oldest is compared with 0, so it shows its time. Example: send times
     * 1000000, 1030000, 1100000 at indices 2, 1, 0 give true, false (30 s gap), true (70 s gap).
     */
    private void resetShowTime() {

        long lastMsgSendTime = 0;

        for (int i = datas.size() - 1; i >= 0; i--) {
            DuduMessage duduMessage = getOneData(i);
            duduMessage.setShowTime(calTimeInternal(lastMsgSendTime, duduMessage.getSendTime()));
            lastMsgSendTime = duduMessage.getSendTime();
        }
    }

    private boolean calTimeInternal(long lastTime, long sendTime) {
        // Times are treated as milliseconds; a gap of exactly 60000, or a negative gap, gives
        // false.
        return sendTime - lastTime > 60 * 1000;
    }

    public void removeAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    public boolean addOne(DuduMessage data) {
        return addOne(data, true);
    }

    /**
     * Returns true only when the message is inserted as new. A message with the same id or the
     * same UUID replaces the old entry in place and keeps the old show-time flag. TextUtils.equals
     * treats two null UUIDs as equal.
     */
    public boolean addOne(DuduMessage data, boolean notify) {
        if (!datas.contains(data)) {
            for (int i = 0; i < datas.size(); i++) {
                DuduMessage duduMessage = getOneData(i);
                if (duduMessage.getMsgId() == data.getMsgId() || TextUtils.equals(duduMessage.getMsgUUID(), data.getMsgUUID())) {
                    data.setShowTime(duduMessage.isShowTime());
                    datas.set(i, data);

                    if (notify) {
                        notifyItemChanged(i);
                    }

                    return false;
                }
            }

            Utils.debug("debug:addOne uuid = " + data.getMsgUUID());

            // Must run before the insert, because it compares against the current index 0.
            setOneShowTime(data);
            datas.add(0, data);
            if (notify) {
                notifyItemInserted(0);
            }
        } else {
            Utils.debug("debug:addOne duduMessage exist");
            return false;
        }

        return true;
    }

    /**
     * An empty list means there is no earlier message, so the first one always shows its time.
     */
    private void setOneShowTime(DuduMessage one) {
        if (datas.size() == 0) {
            one.setShowTime(true);
        } else {
            long lastTime = getOneData(0).getSendTime();
            one.setShowTime(calTimeInternal(lastTime, one.getSendTime()));
        }
    }

    /**
     * The one-page check runs before the removal because it compares the attached child views with
     * the current item count.
     */
    public void removeOne(int position) {
        boolean isListItemViewsInOnePage = isListItemViewsAllInOnePage();
        DuduMessage duduMessage = datas.remove(position);
        // Each flag depends only on the next older message, so removing index 0 changes no other
        // flag. Otherwise the newer neighbour at position - 1 was compared with the removed
        // message and must be recomputed and redrawn.
        if (position > 0) {
            resetShowTime();
            if (!isListItemViewsInOnePage) {
                notifyItemChanged(position - 1);
            }

        }
        // When every item fits on screen, a full refresh replaces the item removal animation.
        if (isListItemViewsInOnePage) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }

        if (datas.size() == 0) {
            // Lets the chat screen show its empty-list hint once the last message is gone.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_show_empty_tip_in_chat"));
        }
    }

    /**
     * Sums the heights of the laid-out children. It returns true only when they are shorter than
     * the RecyclerView and every item has an attached view. It needs a layout manager to be set.
     */
    private boolean isListItemViewsAllInOnePage() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int allViewsHeight = 0;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            allViewsHeight += layoutManager.getChildAt(i).getHeight();
        }
        return recyclerView.getHeight() > allViewsHeight && layoutManager.getChildCount() == getItemCount();
    }

    /**
     * Locates the message by UUID only. When it is missing, a full refresh runs if notify is set.
     * Otherwise the new object replaces the old one after inheriting its display fields. A
     * matching video item on screen is rebound in place, and any other item goes through
     * notifyItemChanged.
     */
    public void changeMessageStatus(String msg_uuid, long msg_id, DuduMessage duduMessage, boolean notify) {

        int p = getItemPositionByMsgUUID(msg_uuid);


        if (p < 0) {
            if (notify) {
                notifyDataSetChanged();
            }
        } else {
            if (duduMessage != null && datas != null) {
                DuduMessage one = getOneData(p);
                if (one != null) {
                    updateFieldToNewMsg(one, duduMessage);
                    datas.set(p, duduMessage);
                    if (context != null) {

                        if (notify) {
                            if (!changeItemDirectly(duduMessage)) {
                                changeItemView(p);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when both messages have the same type. For audio messages it carries over the
     * playback animation state and the source file, so a status update does not reset playback or
     * the local file reference.
     */
    private void updateFieldToNewMsg(DuduMessage oldMsg, DuduMessage newMsg) {
        if (oldMsg != null && newMsg != null && TextUtils.equals(oldMsg.getMsgType(), newMsg.getMsgType())) {
            newMsg.setShowTime(oldMsg.isShowTime());
            newMsg.setAvatarUrl(oldMsg.getAvatarUrl());
            newMsg.setNickname(oldMsg.getNickname());
            if (TextUtils.equals(newMsg.getMsgType(), "audio_sm")) {
                DuduMessageExtra oldExtra = oldMsg.getExtra();
                DuduMessageExtra newExtra = newMsg.getExtra();
                if (oldExtra != null) {
                    if (newExtra == null) {
                        newMsg.setExtra(oldExtra);
                    } else {
                        newExtra.setAnimation(oldExtra.getAnimation());
                        newExtra.setSrcFile(oldExtra.getSrcFile());
                    }
                }
            }
        }
    }

    /**
     * Scans only the currently attached child views. The first VideoViewHolder whose matchData
     * accepts the message is rebound without an adapter notification. Exceptions from a child are
     * swallowed and the scan continues. It returns false for any message that no attached video
     * holder claims.
     */
    private boolean changeItemDirectly(DuduMessage newMsg) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder;
            try {
                viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                    VideoViewHolder h = (VideoViewHolder) viewHolder;
                    if (h.matchData(newMsg)) {
                        h.bind(newMsg, this, chatListEventListener);
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    private void changeItemView(int position) {
        try {
            // RecyclerView throws IllegalStateException if notified while it computes a layout or
            // scrolls; that case is logged instead of crashing.
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Mutates the stored object rather than replacing it, so only progress, raw content and status
     * change.
     */
    public void imageUploading(DuduMessage duduMessage, boolean notify) {

        int p = getItemPositionByMsgUUID(duduMessage.getMsgUUID());

        if (p >= 0) {
            DuduMessage temp = getOneData(p);
            temp.setProgress(duduMessage.getProgress());
            temp.setMsgRaw(duduMessage.getMsgRaw());
            temp.setMsgStatus(duduMessage.getMsgStatus());
            if (notify) {
                changeItemView(p);
            }
        }
    }

    /**
     * Linear scan that returns the first match, or -1; msgUUID must not be null because equals is
     * called on it.
     */
    public int getItemPositionByMsgUUID(String msgUUID) {
        int position = -1;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {

                DuduMessage temp = this.getOneData(i);
                if (temp != null && msgUUID.equals(temp.getMsgUUID())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public List<DuduMessage> getDatas() {
        // Returns the live list; changes made through it trigger no notification and no show-time
        // update.
        return datas;
    }

    /**
     * Appends at the end, that is as older messages, then recomputes every flag because the
     * previously oldest item no longer is.
     */
    public void addAll(List<DuduMessage> temps) {
        datas.addAll(temps);

        resetShowTime();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new object at its UUID position and redraws it through notifyItemChangedUi;
     * show-time and avatar are not copied over.
     */
    public void setDataAndRefresh(DuduMessage duduMessage) {
        int position = this.getItemPositionByMsgUUID(duduMessage.getMsgUUID());
        if (position < 0) {
            return;
        }
        if (!duduMessage.getMsgUUID().equals(getOneData(position).getMsgUUID())) {

            for (int i = 0; i < datas.size(); i++) {
                if (duduMessage.getMsgUUID().equals(getOneData(i).getMsgUUID())) {
                    datas.set(i, duduMessage);
                    notifyItemChangedUi(i);
                    break;
                }
            }
        } else {
            datas.set(position, duduMessage);
            notifyItemChangedUi(position);
        }

    }

    @UiThread
    public void notifyItemChangedUi(int pos) {
        notifyItemChanged(pos);
    }

    public void stopPlayAudio(String msgUuid) {
        int location = this.getItemPositionByMsgUUID(msgUuid);
        if (location >= 0) {
            DuduMessage duduMessage = getOneData(location);
            duduMessage.setProgress(0);
            datas.set(location, duduMessage);
            notifyItemChangedUi(location);
        }
    }

    /**
     * Starting from the given audio message, searches toward newer messages (lower indices) for
     * the first audio message from another sender that is not marked "read"; a missing extra or
     * status counts as unread. With a listener set, it starts playback of that message unless its
     * status is -1 or 4, and returns its index. Without a listener it keeps searching and ends at
     * -1. A position of 0 or a missing UUID also gives -1.
     */
    public int getNextUnreadMessage(String msgUuid) {
        int location = getItemPositionByMsgUUID(msgUuid);

        if (isPause)
            return -1;

        if (location > 0 && location < datas.size()) {
            for (int i = location - 1; i >= 0; i--) {
                DuduMessage duduMessage = getOneData(i);
                boolean isMine = duduMessage.getSender().equals(config.getUid());
                boolean haveRead = true;
                if (!isMine && duduMessage.getMsgType().equals("audio_sm")) {
                    DuduMessageExtra extra = duduMessage.getExtra();
                    if (extra == null || extra.getUnreadStaus() == null) {
                        haveRead = false;
                    } else {
                        if (!extra.getUnreadStaus().equals("read")) {
                            haveRead = false;
                        }
                    }
                } else {
                    continue;
                }
                if (!haveRead) {
                    if (chatListEventListener != null) {
                        if (duduMessage.getMsgStatus() != -1 && duduMessage.getMsgStatus() != 4) {
                            chatListEventListener.onVoiceClick(duduMessage, i, false, false);
                        }
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public void setAudioAnimation(String msgUuid, boolean play, boolean needAnim) {
        int location = getItemPositionByMsgUUID(msgUuid);
        Utils.debug("debug:setAudioAnimation location = " + location + ",uuid = " + msgUuid);
        if (location >= 0 && location < datas.size()) {

            DuduMessage message = getOneData(location);
            Utils.debug("debug:message uuid = " + message.getMsgUUID());
            DuduMessageExtra extra = message.getExtra();
            if (extra == null) {
                extra = new DuduMessageExtra();
            }

            // Bit 0 holds play and bit 1 holds needAnim: play with animation gives 1 + 2 = 3, and
            // animation without play gives 0 + 2 = 2.
            int animStatus = (play ? 1 : 0) + (needAnim ? 1 : 0) * 2;
            extra.setAnimation(animStatus);
            message.setExtra(extra);
            datas.set(location, message);

            // Unlike notifyItemChangedUi, this is not posted, so the caller must already be on the
            // main thread.
            notifyItemChanged(location);
        }
    }

    public void setChatListEventListener(ChatListEventListener chatListEventListener) {
        this.chatListEventListener = chatListEventListener;
    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        isPause = false;
        // Redraws everything, since updates may have changed the data while paused.
        notifyDataSetChanged();
    }

    public void deleteDataByUUID(String msgUUID) {
        int pos = getItemPositionByMsgUUID(msgUUID);
        if (pos >= 0) {
            deleteOneData(pos);
        }
    }


    /**
     * If the database delete reports -1, a toast is shown and the list is left untouched.
     */
    private void deleteOneData(int position) {
        if (dbHandler.deleteOneMessage(getOneData(position).getMsgId(), getOneData(position).getSendTime()) == -1) {
            app.toast(R.string.tips_msg_delete_fail);
        } else {
            // Deleting index 0, the newest message, changes what the conversation record shows.
            if (position == 0) {
                String cid = getConversationId();
                //如果删除的是第一条，联系人列表显示第二条数据
                DuduMessage data = dbHandler.getDuduMessageLatest(cid);
                if (!TextUtils.isEmpty(cid)) {

                    dbHandler.updateDuduConversation(cid, data);
                }

                //如果只有一条，联系人列表没有此人
                if (getItemCount() == 1) { //删除的时候，getItemCount 还是1条，在removeOne方法之后 getItemCount才为0
                    dbHandler.deleteConversation(cid);
                }
            }
            // getItemCount was read above before removeOne, so a count of 1 meant this was the
            // only message.
            if (position < getItemCount()) {
                removeOne(position);
            }
        }
    }

    /**
     * Reloads the message from the database and keeps the on-screen show-time flag and avatar,
     * since those come from the list rather than the stored row.
     */
    public void refreshOneItemByUUID(String msgUuid, boolean notify) {

        if (Utils.isNull(msgUuid))
            return;

        int p = getItemPositionByMsgUUID(msgUuid);
        if (p >= 0 && p < getItemCount()) {
            DuduMessage duduMessage = dbHandler.getDuduMessageByMsgUUID(msgUuid);

            if (duduMessage != null) {
                DuduMessage dataOld = getOneData(p);
                if (dataOld != null) {
                    duduMessage.setShowTime(dataOld.isShowTime());
                    duduMessage.setAvatarUrl(dataOld.getAvatarUrl());
                }

                datas.set(p, duduMessage);
                if (notify)
                    changeItemView(p);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= datas.size()) {
            return -1;
        }
        DuduMessage data = getOneData(position);
        if (data == null) {
            return -1;
        } else {
            String type = data.getMsgType();
            boolean isMine = data.getSender().equals(config.getUid());

            if (type.equals("group_add")
                    || type.equals("group_del")
                    || type.equals("system_notify")
                    || type.equals("group_mem_add")
                    || type.equals("group_mem_exit")) {
                return VIEW_TYPE_SYSTEM;
            } else if (type.equals("text")) {
                String text = data.getMsgRaw();
                if (Utils.isNull(text)) {
                    // Replaces null with an empty string so the substring checks below cannot fail
                    // on null.
                    text = "";
                }
                if (isMine) {
                    if (messageHandler.isSingleDynamicImage(data))
                        return VIEW_TYPE_GIF_R;
                    return VIEW_TYPE_TXT_R;
                } else {
                    if (messageHandler.isSingleDynamicImage(data))
                        return VIEW_TYPE_GIF_L;
                    else if (isSecretaryPushLinkText(text))
                        return VIEW_TYPE_SEC_PUSH_L;
                    else if (isSecretarySettingTipText(text))
                        return VIEW_TYPE_SEC_SETTING_L;
                    else
                        return VIEW_TYPE_TXT_L;
                }
            } else if (type.equals("picurl")) {
                if (isMine) {
                    return VIEW_TYPE_IMG_R;
                } else {
                    return VIEW_TYPE_IMG_L;
                }
            } else if (type.equals("video_call")
                    || type.equals("audio_call")
                    || type.equals("game_incoming")) {
                return VIEW_TYPE_CALL_L;
            } else if (type.equals("video_call_out")
                    || type.equals("audio_call_out")
                    || type.equals("game_call_out")) {
                return VIEW_TYPE_CALL_R;
            } else if (type.equals("audio_sm")) {
                return isMine ? VIEW_TYPE_SOU_R : VIEW_TYPE_SOU_L;
            } else if (type.equals("video_sm")) {
                // A video type of 1 picks front or back layouts by isFront, and a type of 2 always
                // uses the front layouts. Any other type, or a payload that cannot be parsed,
                // gives UNKNOWN.
                VideoMessageData videoMessageData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);
                if (videoMessageData != null && videoMessageData.getExtra() != null) {
                    int vType = videoMessageData.getExtra().getType();
                    boolean isFront = videoMessageData.getExtra().isFront();
                    if (vType == 1) {
                        return isMine ? (isFront ? VIEW_TYPE_VIDEO_R : VIEW_TYPE_VIDEO_BACK_R) : (isFront ? VIEW_TYPE_VIDEO_L : VIEW_TYPE_VIDEO_BACK_L);
                    } else if (vType == 2) {
                        return isMine ? VIEW_TYPE_VIDEO_R : VIEW_TYPE_VIDEO_L;
                    }
                }
                return VIEW_TYPE_UNKNOWN;
            } else if (type.equals("group_video_praise")) {//点赞消息
                return VIEW_TYPE_PRAISE;
            } else if (type.equals("game_start")) {
                return VIEW_TYPE_SYSTEM;
            } else if (type.equals("game_end")) {
                return VIEW_TYPE_SYSTEM;
            } else if (type.equals("game_command")) {
                return VIEW_TYPE_SYSTEM;
            } else if (type.equals("unknown")) {
                return VIEW_TYPE_UNKNOWN;
            } else {
                return VIEW_TYPE_UNKNOWN;
            }
        }
    }

    private boolean isSecretaryPushLinkText(String msgRaw) {
        // Both markers must appear.
        return msgRaw != null && msgRaw.contains("<uid=") && msgRaw.contains(",nickname=");
    }

    private boolean isSecretarySettingTipText(String msgRaw) {
        // Plain substring tests, so any text containing all three words matches.
        return msgRaw.contains("content") && msgRaw.contains("action") && msgRaw.contains("extra");
    }

    /**
     * 忽略空的观察者
     *
     * @param observer
     */
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The base Observable throws for a null observer.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Forwards the attach and detach events only to holders that implement
        // ViewHolderAttachStateListener.
        if (holder instanceof ViewHolderAttachStateListener) {
            ((ViewHolderAttachStateListener) holder).onDetachedFromWindow();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolderAttachStateListener) {
            ((ViewHolderAttachStateListener) holder).onAttachedToWindow();
        }
    }

    protected String getConversationId() {
        // Null when no chat entity is set; deleteOneData then passes a null id to the database
        // calls.
        return chatEntity != null ? chatEntity.getBaseId() : null;
    }

    public void setChatEntity(ChatEntity chatEntity) {
        this.chatEntity = chatEntity;
    }

    public ChatEntity getChatEntity() {
        return chatEntity;
    }

}
