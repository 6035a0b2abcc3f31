/*
 * Backs a chat RecyclerView with an in-memory list of DuduMessage, in which index 0 holds the
 * newest message and the last index holds the oldest. Changes come in through addAll, addOne, the
 * update methods keyed by msgId or UUID, and the deletions. Each one edits the list and then sends
 * the matching RecyclerView notify call. getItemViewType turns a message's type string, and
 * whether its sender matches the stored user id, into a view type constant. onCreateViewHolder
 * then inflates the layout and holder for that constant, and onBindViewHolder hands the message
 * plus shared state (current contact, GIF alias table, event listener) to the holder. init must
 * run before any list method, since it creates the list and the inflater.
 */
package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.AudioViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.AudioViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.BubbleViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.BubbleViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.CallViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.CallViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GameEndViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GameEndViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GameMsgViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GameMsgViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GameStartViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GameStartViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GifViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GifViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.ImageViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.ImageViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.PokeViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.PokeViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SystemViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.SystemViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.TextViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.TextViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.UnknownViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.UnknownViewHolder_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.MessageSnapUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IMessageSnapUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @App
    MainApp app;
    @RootContext
    Context context;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean
    CommViewHolderUtils chatListAdapterUtils;
    @Bean(MessageSnapUtils.class)
    IMessageSnapUtils messageSnapUtils;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean
    IMService imService;

    /**
     * Holds the signed-in user's uid. getItemViewType and getNextUnreadMessage compare each sender
     * with it to choose between the own-message and other-party variants.
     */
    @Pref
    UserInfoSP_ userInfoSp;
    @Pref
    ScreenSP_ screenSp;

    private LayoutInflater layoutInflater;
    /**
     * Newest message first: addOne inserts at index 0, and resetShowTime walks from the last index
     * toward 0 as time moves forward. Stays null until init, which is why getItemCount and the
     * lookup methods check for null.
     */
    private List<DuduMessage> datas;

    /**
     * Each value must be unique because onCreateViewHolder switches on it. The values cover 0 to
     * 23 with no gaps, but they are not declared in value order: the secretary push type takes 11,
     * between the GIF and bubble pairs. An _L type is the other party's message and an _R type is
     * the user's own.
     */
    private static final int VIEW_TYPE_TXT_L = 0x000;// 对方发送的文本消息
    private static final int VIEW_TYPE_TXT_R = VIEW_TYPE_TXT_L+1;// 本人发送的文本消息
    private static final int VIEW_TYPE_IMG_L = VIEW_TYPE_TXT_L+2;// 对方发送的图片消息
    private static final int VIEW_TYPE_IMG_R = VIEW_TYPE_TXT_L+3;// 本人发送的图片消息
    private static final int VIEW_TYPE_CALL_L = VIEW_TYPE_TXT_L+4;// 对方发送的audio/video call消息
    private static final int VIEW_TYPE_CALL_R = VIEW_TYPE_TXT_L+5;// 本人发送的audio/video call消息
    private static final int VIEW_TYPE_SOU_L = VIEW_TYPE_TXT_L+6;// 对方发送的语音消息
    private static final int VIEW_TYPE_SOU_R = VIEW_TYPE_TXT_L+7;// 本人发送的语音消息
    private static final int VIEW_TYPE_SYSTEM = VIEW_TYPE_TXT_L+8;// 系统消息
    private static final int VIEW_TYPE_GIF_L = VIEW_TYPE_TXT_L+9;// 对方发送的动图消息
    private static final int VIEW_TYPE_GIF_R = VIEW_TYPE_TXT_L+10;// 本人发送的动图消息
    private static final int VIEW_TYPE_BUBBLE_L = VIEW_TYPE_TXT_L+12;// 对方发送的气泡消息
    private static final int VIEW_TYPE_BUBBLE_R = VIEW_TYPE_TXT_L+13;// 本人发送的气泡消息
    private static final int VIEW_TYPE_SEC_PUSH_L = VIEW_TYPE_TXT_L+11;// 秘书推送消息
    private static final int VIEW_TYPE_SEC_NEW_COMMENT = VIEW_TYPE_TXT_L+14;// 秘书新增评论消息
    private static final int VIEW_TYPE_POKE_L = VIEW_TYPE_TXT_L+15;
    private static final int VIEW_TYPE_POKE_R = VIEW_TYPE_TXT_L+16;
    /**
     * 游戏开始
     */
    private static final int VIEW_TYPE_GAME_START_L = VIEW_TYPE_TXT_L+17;
    private static final int VIEW_TYPE_GAME_START_R = VIEW_TYPE_TXT_L+18;
    /**
     * 游戏结束
     */
    private static final int VIEW_TYPE_GAME_END_L = VIEW_TYPE_TXT_L+19;
    private static final int VIEW_TYPE_GAME_END_R = VIEW_TYPE_TXT_L+20;
    /**
     * 游戏命令消息
     */
    private static final int VIEW_TYPE_GAME_MSG_L = VIEW_TYPE_TXT_L+21;
    private static final int VIEW_TYPE_GAME_MSG_R = VIEW_TYPE_TXT_L+22;
    /**
     * 未知消息类型
     */
    private static final int VIEW_TYPE_UNKNOWN = VIEW_TYPE_TXT_L+23;
    
    
    private ChatListEventListener chatListEventListener;
    /**
     * Set by showUserInfo or setContactNow and passed to the bubble, poke and game holders. It
     * stays null until one of those runs.
     */
    private DuduContact contactNow;
    /**
     * Both arrays are read from resources in init and paired by index into gifHashtable, which
     * maps alias to resource name and is handed to each GifViewHolder on bind.
     */
    private String[] gif_res_name = null;
    private String[] gif_alias = null;
    private Hashtable<String, String> gifHashtable = new Hashtable<>();
    /**
     * Set in init and only passed on to the game start and game end holders.
     */
    private boolean isTransparent = false;
    private NormalCallback callback;
    //屏幕是否处于不可见的状态中
    private boolean isPause = false;

    public ChatListEventListener getChatListEventListener() {
        return chatListEventListener;
    }

    public void setChatListEventListener(ChatListEventListener chatListEventListener) {
        this.chatListEventListener = chatListEventListener;
    }

    /**
     * Resets the list to empty and fills the GIF table. The loop is bounded by the resource-name
     * array, so the alias array needs at least as many entries or ArrayIndexOutOfBoundsException
     * is thrown. Entries already in gifHashtable stay, and a repeated alias keeps the resource
     * name of its last occurrence.
     */
    public void init(boolean isTransparent, NormalCallback callback) {
        this.callback = callback;
        this.isTransparent = isTransparent;
        layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();

        gif_alias = context.getResources().getStringArray(R.array.gif_imgs_alias);
        gif_res_name = context.getResources().getStringArray(R.array.gif_imgs_res_name);
        for (int i = 0; i < gif_res_name.length; i++) {
            gifHashtable.put(gif_alias[i], gif_res_name[i]);
        }
    }

    /**
     * Only asks the user handler for the contact's info. contactNow is not changed here but by
     * showUserInfo or setContactNow.
     */
    public void setChatNow(String uid) {
        userHandler.getUserInfo(uid);
    }

    @UiThread
    @ViewInterfaceMethod
    public void showUserInfo(DuduContact contact) {
        contactNow = contact;
    }

    /**
     * Appends after the existing entries, so to keep newest-first order the batch must hold
     * messages older than those already listed, newest first. Every showTime flag is then
     * recomputed over the whole list before a single full refresh.
     */
    public void addAll(List<DuduMessage> temps) {
        datas.addAll(temps);
        resetShowTime();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Edits made through it bypass both the notify calls and
     * the showTime bookkeeping.
     */
    public List<DuduMessage> getDatas() {
        return datas;
    }

    /**
     * Walks from the oldest entry (last index) to the newest, comparing each send time with the
     * one just older. Example with send times of 1,000,000, 1,030,000 and 1,100,000 ms from oldest
     * to newest: the gaps of 1,000,000, 30,000 and 70,000 give true, false, true. Starting from 0
     * means the oldest message shows its time whenever its send time exceeds 60000.
     */
    private void resetShowTime() {
        long lastMsgSendTime = 0;
        for (int i = 0; i < datas.size(); i++) {
            DuduMessage message = datas.get(datas.size() - 1 - i);
            message.setShowTime(calTimeInternal(lastMsgSendTime, message.getSendTime()));
            lastMsgSendTime = message.getSendTime();
        }
    }
    
    /**
     * Must be called before the message is inserted, because index 0 is then still the previous
     * newest message to compare against. On an empty list the time is always shown.
     */
    private void setOneShowTime(DuduMessage message) {
        if (datas.size() == 0) {
            message.setShowTime(true);

        } else {
            long lastTime = datas.get(0).getSendTime();
            message.setShowTime(calTimeInternal(lastTime, message.getSendTime()));
        }

    }

    /**
     * Strictly more than 60000 ms, one minute, so a gap of exactly 60000 hides the time. A
     * negative gap, from a message older than its neighbour, also hides it.
     */
    private boolean calTimeInternal(long lastTime, long sendTime) {
        return sendTime - lastTime > 60000L;
    }

    public void removeAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Three cases. A message equal to one in the list is skipped. A message with an already listed
     * msgId replaces that entry in place and inherits its showTime, so the time header does not
     * change. Otherwise it is treated as the newest and inserted at index 0.
     */
    public void addOne(DuduMessage data) {
        // contains relies on DuduMessage.equals, while the loop below matches on msgId alone.
        if (!datas.contains(data)) {

            for (int i = 0; i < datas.size(); i++) {
                DuduMessage duduMessage = datas.get(i);
                if (duduMessage.getMsgId() == data.getMsgId()) {
                    data.setShowTime(duduMessage.isShowTime());
                    datas.set(i, data);
                    notifyItemChanged(i);
                    return;
                }
            }
            
            Utils.debug("debug:addOne uuid = " + data.getMsgUUID());
            setOneShowTime(data);
            datas.add(0, data);
            notifyItemInserted(0);
        } else {
            Utils.debug("debug:addOne duduMessage exist");
        }

    }

    public void removeOne(int position) {
        // Any removal below index 0 recomputes the flags, since the newer neighbour now follows a
        // different message. Removing index 0 skips it, since no newer message depended on that entry.
        if (datas.remove(position).isShowTime() || position > 0) {
            // 原属于第position项的showTime被删除，需要重新设定第position-1项的showTime
            if (position > 0) {
                resetShowTime();
                notifyItemChanged(position - 1);
            }
        }
        // Any notifyItemChanged at position - 1 is sent first. Indexes below the removed one do
        // not shift, so that index still points at the same row.
        notifyItemRemoved(position);
        // 清空聊天记录之后发送通知，显示空文案
        if (datas.size() == 0) {
            // Sent through LocalBroadcastManager, so only receivers registered in this process for
            // this action string get it. It needs the context that unregisterContext clears.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_show_empty_tip_in_chat"));
        }
    }

    /**
     * Finds the entry by UUID. If the UUID is not listed, it falls back to a full refresh and
     * stores nothing. Otherwise the new message replaces the old one and keeps its showTime. After
     * unregisterContext clears the context, the entry is still replaced but the row is not
     * redrawn.
     */
    public void changeMessageStatus(String msg_uuid, long msg_id, DuduMessage message) {
        int position = getItemPositionByMsgUUID(msg_uuid);
        if (position < 0) {
            notifyDataSetChanged();
        } else if (message != null && datas != null) {
            DuduMessage data = datas.get(position);
            if (data != null) {
                message.setShowTime(data.isShowTime());
                datas.set(position, message);
                if (context != null) {
                    changeItemView(position);
                }
            }
        }

    }

    /**
     * Linear scan that returns the first index whose msgId matches. Returns -1 when nothing
     * matches or the list has not been created.
     */
    private int getItemPositionByMsgId(long msg_id) {
        int position = -1;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DuduMessage data = datas.get(i);
                if (data != null && data.getMsgId() == msg_id) {
                    position = i;
                    break;

                }
            }
        }
        return position;
    }

    /**
     * Same scan keyed by UUID. Entries with a null UUID never match, and a null argument matches
     * nothing.
     */
    public int getItemPositionByMsgUUID(String uuid) {
        int position = -1;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DuduMessage data = datas.get(i);
                if (data != null) {
                    String msg_uuid = data.getMsgUUID();
                    if (msg_uuid != null && msg_uuid.equals(uuid)) {
                        position = i;
                        break;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Copies progress, raw content and status into the stored entry instead of replacing it, so
     * fields such as showTime keep their values. The chain works because each setter returns the
     * message. An unlisted msgId does nothing.
     */
    public void imageUploading(DuduMessage message) {
        int position = getItemPositionByMsgId(message.getMsgId());

        if (position >= 0) {

            datas.get(position).setProgress(message.getProgress()).setMsgRaw(message.getMsgRaw())
                    .setMsgStatus(message.getMsgStatus());
            changeItemView(position);

        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getPid();
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for an out-of-range position or a null entry, and onCreateViewHolder sends -1
        // to its default branch, the system layout.
        int viewType = -1;

        if (position < datas.size()) {
            DuduMessage data = datas.get(position);
            if (data != null) {
                String type = data.getMsgType();
                // getSender must be non-null here. A sender equal to the stored uid selects the _R
                // variants below.
                boolean isMine = data.getSender().equals(userInfoSp.uid().get());

                // The five group and system notice types share the system layout, whoever sent
                // them.
                if (type.equals("group_add")
                        || type.equals("group_del")
                        || type.equals("system_notify")
                        || type.equals("group_mem_add")
                        || type.equals("group_mem_exit")) {
                    viewType = VIEW_TYPE_SYSTEM;

                } else if (type.equals("text")) {
                    String text = data.getMsgRaw();

                    // A null text becomes empty so the GIF and link checks below can run on it.
                    if(Utils.isNull(text)){
                        text = "";
                    }
                    // Own messages only get the single-GIF check. For others, a single GIF wins
                    // first, then the secretary link pattern, then plain text. Example: an
                    // incoming text holding both "<uid=" and ",nickname=" that is not a single
                    // dynamic image gets VIEW_TYPE_SEC_PUSH_L.
                    viewType = isMine ? (messageSnapUtils.isSingleDynamicImage(text) ? VIEW_TYPE_GIF_R : VIEW_TYPE_TXT_R)
                            : (messageSnapUtils.isSingleDynamicImage(text) ? VIEW_TYPE_GIF_L : isSecretaryPushLinkText(text)? VIEW_TYPE_SEC_PUSH_L:VIEW_TYPE_TXT_L);

                } else if (type.equals("reply_bubble")) {
                    viewType = isMine ? VIEW_TYPE_BUBBLE_R : VIEW_TYPE_BUBBLE_L;

                } else if (type.equals("picurl")) {
                    viewType = isMine ? VIEW_TYPE_IMG_R : VIEW_TYPE_IMG_L;

                } else if (type.equals("video_call") || type.equals("audio_call")) {
                    // Call records take their side from the type name, not the sender: the plain
                    // call types go left and the _out types go right.
                    viewType = VIEW_TYPE_CALL_L;

                } else if (type.equals("video_call_out") || type.equals("audio_call_out")) {
                    viewType = VIEW_TYPE_CALL_R;

                } else if (type.equals("audio_sm")) {
                    viewType = isMine ? VIEW_TYPE_SOU_R : VIEW_TYPE_SOU_L;
                } else if (type.equals("sec_new_comment")) {
                    // New-comment messages get this single type whoever sent them, and
                    // onCreateViewHolder gives it the left text layout.
                    viewType = VIEW_TYPE_SEC_NEW_COMMENT;
                } else if (type.equals("poke")) {
                    viewType = isMine ? VIEW_TYPE_POKE_R : VIEW_TYPE_POKE_L;
                } else if (type.equals("game_start")) {
                    viewType = isMine ? VIEW_TYPE_GAME_START_R: VIEW_TYPE_GAME_START_L;
                } else if (type.equals("game_end")) {
                    viewType = isMine ? VIEW_TYPE_GAME_END_R: VIEW_TYPE_GAME_END_L;
                } else if (type.equals("game_command")) {
                    viewType = isMine ? VIEW_TYPE_GAME_MSG_R: VIEW_TYPE_GAME_MSG_L;
                } else if (type.equals("unknown")) {
                    // Explicit "unknown" and any unrecognised type both end up as
                    // VIEW_TYPE_UNKNOWN.
                    viewType = VIEW_TYPE_UNKNOWN;
                } else {
                    viewType = VIEW_TYPE_UNKNOWN;
                }
            }

        }
        return viewType;
    }
    
    /**
     * 根据文本内容来匹配是否为秘书推送的文本
     *
     * @param text 消息
     */
    private boolean isSecretaryPushLinkText(String text) {
        // Both substrings must be present, in any order. For example "<uid=7,nickname=x>" matches,
        // while "<uid=7>" alone does not.
        return text.contains("<uid=") && text.contains(",nickname=");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than on the view type, so each holder class gets
        // the arguments its own bind takes.
        DuduMessage data = datas.get(position);

        if (holder instanceof SystemViewHolder) {
            SystemViewHolder h = (SystemViewHolder) holder;
            h.bind(data);

        } else if (holder instanceof TextViewHolder) {
            TextViewHolder h = (TextViewHolder) holder;
            // The text holder serves three view types. The holder has a single bind, so the
            // secretary push and new-comment types are bound as plain text.
            int type = getItemViewType(position);
            switch (type){
                case VIEW_TYPE_TXT_L:
                case VIEW_TYPE_TXT_R:
                    h.bind(data, position);
                    break;
                case VIEW_TYPE_SEC_PUSH_L:// 秘书推送消息
                    h.bind(data, position);
                    break;
                case VIEW_TYPE_SEC_NEW_COMMENT:
                    h.bind(data, position);
                    break;
                default:
                    h.bind(data, position);
                    break;
            }

        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder h = (ImageViewHolder) holder;
            h.bind(data, position);

        } else if (holder instanceof GifViewHolder) {
            GifViewHolder h = (GifViewHolder) holder;
            // GIF holders get the alias table built in init, mapping each alias to its resource
            // name.
            h.bind(data, position, gifHashtable);

        } else if (holder instanceof CallViewHolder) {
            CallViewHolder h = (CallViewHolder) holder;
            h.bind(data);

        } else if (holder instanceof BubbleViewHolder) {
            BubbleViewHolder h = (BubbleViewHolder) holder;
            h.bind(data, position, contactNow);

        } else if (holder instanceof PokeViewHolder) {
            PokeViewHolder h = (PokeViewHolder) holder;
            h.bind(data, contactNow);

        } else if (holder instanceof PokeViewHolder) {
            PokeViewHolder h = (PokeViewHolder) holder;
            h.bind(data, contactNow);

        } else if (holder instanceof GameStartViewHolder) {
            GameStartViewHolder h = (GameStartViewHolder) holder;
            // The game start, audio and game command holders receive the listener so their clicks
            // can reach the screen. After unregisterContext they receive null.
            h.bind(data, position, contactNow,isTransparent, chatListEventListener);

        } else if (holder instanceof GameEndViewHolder) {
            GameEndViewHolder h = (GameEndViewHolder) holder;
            h.bind(data, contactNow,isTransparent);

        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder h = (AudioViewHolder) holder;
            h.bind(data, position, chatListEventListener);

        } else if (holder instanceof GameMsgViewHolder) {
            GameMsgViewHolder h = (GameMsgViewHolder) holder;
            h.bind(data, position, contactNow, chatListEventListener);

        } else if (holder instanceof UnknownViewHolder) {
            UnknownViewHolder h = (UnknownViewHolder) holder;
            h.bind(data);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Inflates each item with a null parent, which the InflateParams suppression covers. As a
     * result the item XML root's layout params are not resolved against the RecyclerView. Several
     * types share a holder class and differ only in layout.
     */
    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            // Secretary push and new-comment items reuse the left text layout and TextViewHolder_,
            // which is why onBindViewHolder sees them as TextViewHolder.
            case VIEW_TYPE_TXT_L:
            case VIEW_TYPE_SEC_PUSH_L:
            case VIEW_TYPE_SEC_NEW_COMMENT:
                itemView = layoutInflater.inflate(R.layout.item_chat_txt_l, null);
                vh = new TextViewHolder_(itemView);
                break;
            case VIEW_TYPE_TXT_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_txt_r, null);
                vh = new TextViewHolder_(itemView);
                break;

            case VIEW_TYPE_IMG_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_img_l, null);
                vh = new ImageViewHolder_(itemView);
                break;
            case VIEW_TYPE_IMG_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_img_r, null);
                vh = new ImageViewHolder_(itemView);
                break;

            case VIEW_TYPE_CALL_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_call_l, null);
                vh = new CallViewHolder_(itemView);
                break;
            case VIEW_TYPE_CALL_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_call_r, null);
                vh = new CallViewHolder_(itemView);
                break;

            case VIEW_TYPE_SOU_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_audio_l, null);
                vh = new AudioViewHolder_(itemView);
                break;
            case VIEW_TYPE_SOU_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_audio_r, null);
                vh = new AudioViewHolder_(itemView);
                break;

            case VIEW_TYPE_SYSTEM:
                itemView = layoutInflater.inflate(R.layout.item_chat_system, null);
                vh = new SystemViewHolder_(itemView);
                break;
            case VIEW_TYPE_GIF_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_gif_l, null);
                vh = new GifViewHolder_(itemView);
                break;
            case VIEW_TYPE_GIF_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_gif_r, null);
                vh = new GifViewHolder_(itemView);
                break;

            case VIEW_TYPE_BUBBLE_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_bubble_l, null);
                vh = new BubbleViewHolder_(itemView);
                break;
            case VIEW_TYPE_BUBBLE_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_bubble_r, null);
                vh = new BubbleViewHolder_(itemView);
                break;

            case VIEW_TYPE_POKE_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_poke_l, null);
                vh = new PokeViewHolder_(itemView);
                break;
            case VIEW_TYPE_POKE_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_poke_r, null);
                vh = new PokeViewHolder_(itemView);
                break;

            case VIEW_TYPE_GAME_START_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_start_l, null);
                vh = new GameStartViewHolder_(itemView);
                break;
            case VIEW_TYPE_GAME_START_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_start_r, null);
                vh = new GameStartViewHolder_(itemView);
                break;
            case VIEW_TYPE_GAME_END_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_end_l, null);
                vh = new GameEndViewHolder_(itemView);
                break;
            case VIEW_TYPE_GAME_END_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_end_r, null);
                vh = new GameEndViewHolder_(itemView);
                break;
            case VIEW_TYPE_GAME_MSG_L:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_msg_l, null);
                vh = new GameMsgViewHolder_(itemView);
                break;
            case VIEW_TYPE_GAME_MSG_R:
                itemView = layoutInflater.inflate(R.layout.item_chat_game_msg_r, null);
                vh = new GameMsgViewHolder_(itemView);
                break;
            // Unknown messages reuse the left text layout but get their own holder class.
            case VIEW_TYPE_UNKNOWN:
                itemView = layoutInflater.inflate(R.layout.item_chat_txt_l, null);
                vh = new UnknownViewHolder_(itemView);
                break;

            // Reached for the -1 from getItemViewType and for any value not listed above.
            default:
                itemView = layoutInflater.inflate(R.layout.item_chat_system, null);
                vh = new SystemViewHolder_(itemView);
                break;
        }
        return vh;
    }

    /**
     * Reloads the message from the database instead of using a caller's copy. Unlike
     * changeMessageStatus, the old showTime is not copied onto the reloaded message. A found index
     * is always below the count, so the range check only filters out -1.
     */
    public void refreshOneItemByUUID(String uuid) {
        int position = getItemPositionByMsgUUID(uuid);
        if (position < 0 || position >= getItemCount()) return;

        DuduMessage data = dbHandler.getDuduMessageByMsgUUID(uuid);
        if (data != null) {
            datas.set(position, data);
            changeItemView(position);
        }
    }

    /**
     * Any exception from notifyItemChanged, such as RecyclerView refusing a notify while it
     * computes a layout or scrolls, is printed and swallowed. The list change the caller made
     * still stands.
     */
    private void changeItemView(int position) {
        try {
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses DuduMessage.equals and returns -1 when the message is absent.
     */
    public int getPositionNow(DuduMessage data) {
        return datas.indexOf(data);
    }

    /**
     * Deletes from the database first and leaves the list untouched when the delete returns -1, so
     * the screen does not drop a message that is still stored.
     */
    private void deleteOneData(int position) {
        if (dbHandler.deleteOneMessage(datas.get(position).getMsgId(),
                datas.get(position).getSendTime()) == -1) {
            app.toast(R.string.tips_msg_delete_fail);

        } else {
            // 需要更新会话
            if (position == 0) {
                // Index 0 is the newest message, so deleting it changes the conversation's latest
                // message, which is read back from the database for the current chat id after the
                // delete.
                String cid = app.getChatting();
                DuduMessage data = dbHandler.getDuduMessageLatest(cid);
                dbHandler.updateDuduConversation(cid, data);
                // 只剩这一条消息时删除会话
                if (getItemCount() == 1) {
                    dbHandler.deleteConversation(cid);
                }
            }
            // Keeps removeOne from running with a position that is no longer in range.
            if (position < getItemCount()) {
                removeOne(position);
            }

        }
    }
    
    /**
     * Recomputes the game countdown as the expiry time minus the current clock. For example, an
     * expiry 90000 ms ahead yields whatever string timeUtils gives for 90000 ms. The method flags
     * the countdown for redraw and writes the extra back into msgRaw as JSON so the holder reads
     * the new value. Returns false for an invalid position or a message without game info. The
     * notify is posted to the UI thread, so this can be driven from another thread.
     */
    public boolean updateGameInfoExtraByPos(int pos) {
        if (pos < 0 || null == datas || datas.size() <= pos) {
            return false;
        }
        DuduMessage message = datas.get(pos);
        GameInfoExtra gameInfoExtra = message.getGameInfoExtra();
        if (null == gameInfoExtra) {
            return false;
        }
        String countDown = timeUtils.getCallingTime(gameInfoExtra.getTime_expire() - System.currentTimeMillis(), false);
        gameInfoExtra.setCountDownStr(countDown);
        gameInfoExtra.setRefrashCountDown(true);
        message.setMsgRaw(gameInfoExtra.toJsonString());
        datas.set(pos, message);
        notifyItemChangedUi(pos);
        return true;
    }
    
    /**
     * The generated bean runs this on the main thread, where RecyclerView notify calls belong.
     */
    @UiThread
    public void notifyItemChangedUi(int pos){
        notifyItemChanged(pos);
    }

    public void setContactNow(DuduContact contactNow) {
        this.contactNow = contactNow;
    }

    /**
     * The position is only a hint. When the entry there has a different UUID, the list is searched
     * by UUID and the first match is replaced; if nothing matches, nothing changes. The position
     * must be in range, the new message's UUID must be non-null, and showTime is not carried over.
     */
    public void setDataAndRefresh(int position, DuduMessage data) {
        if (!data.getMsgUUID().equals(datas.get(position).getMsgUUID())) {
            for (int i = 0; i < datas.size(); i++) {
                if (data.getMsgUUID().equals(datas.get(i).getMsgUUID())) {
                    datas.set(i, data);
                    notifyItemChangedUi(i);
                    return;
                }
            }
            return;
        }
        datas.set(position, data);
        notifyItemChangedUi(position);
    }

    /**
     * Resets progress to 0 on the stored message and redraws it through the UI thread. The
     * location must be in range.
     */
    public void stopPlayAudio(int location) {
        DuduMessage message = datas.get(location);
        message.setProgress(0);
        datas.set(location, message);
        notifyItemChangedUi(location);
    }

    /**
     * Walks from location - 1 down to 0, toward newer messages; for location 5 it checks 4, 3, 2,
     * 1, 0. It starts the first incoming voice message that has no extra or whose unread status is
     * anything other than "read", and returns that index. Returns -1 when paused, when location is
     * 0 or out of range, or when nothing qualifies. A match only counts while a listener is set;
     * without one the scan continues and ends at -1.
     */
    public int getNextUnreadMessage(int location) {
        if (isPause) {
            return -1;
        } else if (location > 0 && location < datas.size()) {
            for (int i = location - 1; i >= 0; i--) {
                DuduMessage nextMessage = datas.get(i);

                boolean isMine = nextMessage.getSender().equals(userInfoSp.uid().get());
                if (!isMine && nextMessage.getMsgType().equals("audio_sm")) {
                    DuduMessageExtra extra = nextMessage.getExtra();
                    if (extra != null) {
                        if (extra.getUnreadStaus() == null || !extra.getUnreadStaus().equals("read")) {
                            if (chatListEventListener != null) {
                                chatListEventListener.onVoiceClick(nextMessage, i, false, false);
                                return i;
                            }
                        }
                    } else {
                        if (chatListEventListener != null) {
                            chatListEventListener.onVoiceClick(nextMessage, i, false, false);
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sets the extra's animation flag to 1 or 0, creating an empty extra when the message has
     * none, then redraws the row. An unlisted UUID does nothing. Unlike notifyItemChangedUi, this
     * notifies on the calling thread.
     */
    public void setAudioAnimation(String uuid, boolean isStart) {

        int location = getItemPositionByMsgUUID(uuid);
        Utils.debug("debug:setAudioAnimation location = " + location + ",uuid = " + uuid);
        if (location >= 0 && location < datas.size()) {
            DuduMessage message = datas.get(location);
            Utils.debug("debug:message uuid = "+message.getMsgUUID());
            DuduMessageExtra extra = message.getExtra();
            if (extra == null) {
                extra = new DuduMessageExtra();
            }
            extra.setAnimation(isStart ? 1 : 0);
            message.setExtra(extra);
            datas.set(location, message);
            notifyItemChanged(location);
        }

    }

    /**
     * Unlisted UUIDs are ignored. Otherwise the database delete and the list removal both go
     * through deleteOneData.
     */
    public void deleteDataByUUID(String msgUUID) {
        int pos = getItemPositionByMsgUUID(msgUUID);
        if (pos >= 0) {
            deleteOneData(pos);
        }
    }

    /**
     * Replaces by UUID without copying the old showTime, so the new object's own flag is what the
     * row shows.
     */
    public void updateDataByUUID(DuduMessage data) {
        int pos = getItemPositionByMsgUUID(data.getMsgUUID());
        if (pos != -1) {
            datas.set(pos, data);
            changeItemView(pos);
        }
    }

    /**
     * Drops the listener and context. Afterwards the holders get a null listener, and
     * changeMessageStatus stops redrawing rows.
     */
    public void unregisterContext() {
        chatListEventListener = null;
        context = null;
    }

    /**
     * Returns the orderSeq of the first entry, in newest-first order, whose orderSeq is positive.
     * Returns 0 when the list is empty, not created, or has no such entry. For example, sequences
     * [0, 42, 40] give 42.
     */
    public long getLastPid() {
        long lastPid = 0;
        if (datas == null || datas.size() == 0) {
            return lastPid;
        }

        for (DuduMessage msg: datas) {
            if (msg.getOrderSeq() > 0) {
                lastPid = msg.getOrderSeq();
                break;
            }
        }
        return lastPid;
    }

    /**
     * Marks the screen as hidden or visible, and getNextUnreadMessage consults this before
     * starting any voice message.
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

}
