package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ConversationActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.SceneActions;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.ISceneActions;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GroupVideoHandler;
import me.torrenor.mobilecg.handler.SlideSceneHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoHandler;
import me.torrenor.mobilecg.handler.interfaces.ISlideSceneHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVideoMessagePlayUtils;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.UnsentMessageCacheManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioMessagePlayUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.IUnsentMessageCacheManager;
import me.torrenor.mobilecg.views.refresh.PullToRefreshBase;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * The parts of a chat screen shared by the single chat (SingleChatView) and the group chat
 * (GroupChatView): the message list with paging by pull-down, the jump-to-newest tip, the banner
 * for messages of other chats, the draft kept per chat, the send editor at the bottom and the
 * presentation (scene) a call may run. The chat is on CHAT_ENTITY, a contact or a group, and its
 * messages are shown by ADAPTER.
 */
@EViewGroup
public class BaseChatView<ADAPTER extends BaseChatListAdapter, CHAT_ENTITY extends BaseContact> extends RelativeLayout
        implements ChatListEventListener, BaseSendEditorView.MessageAddListener {

    /**
     * Messages per page; a full page means there may be older ones to pull in.
     */
    public static final int SIZE = 20;

    @App
    MainApp app;
    @Bean(AudioMessagePlayUtils.class)
    IAudioMessagePlayUtils audioMessagePlayUtils;
    @Bean(AudioHandler.class)
    IAudioHandler audioHandler;
    @Bean(UnsentMessageCacheManager.class)
    IUnsentMessageCacheManager unsentMessageCacheManager;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(SlideSceneHandler.class)
    ISlideSceneHandler slideSceneHandler;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(SpeakerHandler.class)
    ISpeakerHandler speakerHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean(GroupVideoHandler.class)
    IGroupVideoHandler groupVideoHandler;
    @Bean
    IMService imService;
    @Bean(VideoMessagePlayUtils.class)
    IVideoMessagePlayUtils videoMessagePlayUtils;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;
    @Bean(ConversationActions.class)
    IConversationActions conversationActions;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;
    @Bean(SceneActions.class)
    ISceneActions sceneActions;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @ContextEvent
    ILiveActivity liveActivity;
    @ContextEvent
    IChatEvent chatEvent;

    @ViewById(R.id.txt_icon_back)
    TextView txtIconBack;
    @ViewById(R.id.tv_new_message)
    TextView tvNewMessage;
    @ViewById(R.id.list_datas)
    PullToRefreshRecyclerView listDatas;
    @ViewById(R.id.iv_chat_loading)
    ProgressBar ivChatLoading;
    @ViewById(R.id.linear_new_tip)
    View newTipLayout;

    /**
     * Bound by the subclasses' layouts.
     */
    ImageView imgEmpty;
    TextView txtPlaceHolder;
    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;

    protected ADAPTER adapter;
    protected CHAT_ENTITY chatEntity;
    protected RecyclerView datasView;
    protected LinearLayoutManager layoutManager;
    protected BaseSendEditorView sendEditorView;
    /**
     * The presentation running in this chat's call, if any.
     */
    protected VideoSceneInfo videoSceneInfo;
    /**
     * The other chat whose newest message the banner shows.
     */
    protected String otherChatId;
    private boolean isPause = false;

    public BaseChatView(Context context) {
        super(context);
    }

    public BaseChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The message adapter; subclasses create theirs in afterViews before calling initChatList.
     */
    protected ADAPTER getAdapter() {
        return adapter;
    }

    /**
     * The chat's id: a contact's uid or a group's id.
     */
    public String getChatId() {
        return chatEntity == null ? null : chatEntity.getBaseId();
    }

    public CHAT_ENTITY getChatEntity() {
        return chatEntity;
    }

    /**
     * Sets the list up with the adapter: newest message at the bottom, pull down for older
     * pages.
     */
    @SuppressWarnings("unchecked")
    protected void initChatList(ADAPTER adapter) {
        this.adapter = adapter;
        datasView = listDatas.getRefreshableView();
        adapter.init(datasView);
        adapter.setChatListEventListener(this);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        datasView.setLayoutManager(layoutManager);
        datasView.setAdapter(adapter);
        if (datasView.getItemAnimator() != null) {
            datasView.getItemAnimator().setChangeDuration(0);
        }
        datasView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtListBottom()) {
                    showNewMessageTip(false);
                }
            }
        });
        listDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * Puts the send editor at the bottom of the chat.
     */
    protected void addSendEditorView(BaseSendEditorView editorView) {
        this.sendEditorView = editorView;
        editorView.setId(R.id.chat_send_editor);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(editorView, lp);
        editorView.setChatView(this);
        editorView.setMessageAddListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (sendEditorView != null) {
                sendEditorView.onGlobalLayout(this);
            }
        });
    }

    /**
     * Opens the chat: loads the newest page, clears its unread count and puts its draft back.
     */
    public void show() {
        String chatId = getChatId();
        if (chatId == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        notifyUtils.cancelUserNotifications(chatId);
        loadData(chatId, false, 0, SIZE);
        cleanUnreadAndRefreshConversation(chatId);
        showUnsentMsg();
    }

    private void loadMore() {
        List<DuduMessage> datas = getShowingMessages();
        long oldest = datas.isEmpty() ? 0 : datas.get(datas.size() - 1).getMsgId();
        loadData(getChatId(), true, oldest, SIZE);
    }

    /**
     * The messages on screen, newest first; ConversationActions leaves them out of new pages.
     */
    @SuppressWarnings("unchecked")
    public List<DuduMessage> getShowingMessages() {
        if (adapter == null || adapter.getDatas() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<DuduMessage>(adapter.getDatas());
    }

    /**
     * Reads a page of the chat: the newest SIZE messages, or when more is set the SIZE before
     * currentMsgId.
     */
    @Background(serial = "load_chat_data")
    void loadData(String chatId, boolean more, long currentMsgId, int size) {
        DuduMessage[] messages = conversationActions.getChatDatas(more, chatId, currentMsgId, size);
        showChatDatas(more, messages == null ? new DuduMessage[0] : messages);
    }

    @UiThread
    @SuppressWarnings("unchecked")
    void showChatDatas(boolean more, DuduMessage[] messages) {
        if (adapter == null) {
            return;
        }
        if (!more) {
            adapter.removeAll();
        }
        adapter.addAll(new ArrayList<>(Arrays.asList(messages)));
        adapter.notifyDataSetChanged();
        listDatas.onRefreshComplete();
        // A full page may have older messages before it.
        listDatas.setPullToRefreshEnabled(messages.length >= SIZE);
        if (!more) {
            scrollToBottom();
        }
        checkEmptyTips();
    }

    /**
     * Adds messages that arrived while the chat is open. Messages of other chats show the banner
     * instead.
     */
    @SuppressWarnings("unchecked")
    public void addNewMessage(DuduMessage[] messages) {
        if (messages == null || messages.length == 0 || adapter == null) {
            return;
        }
        String chatId = getChatId();
        boolean atBottom = isAtListBottom();
        boolean fromOthers = false;
        for (DuduMessage message : messages) {
            if (chatId != null && chatId.equals(message.getConversationId())) {
                adapter.addOne(message);
                if (!configHandler.getUid().equals(message.getSender())) {
                    fromOthers = true;
                }
            } else {
                showOtherChatMessage(message);
            }
        }
        if (atBottom) {
            scrollToBottom();
        } else if (fromOthers) {
            showNewMessageTip(true);
        }
        checkEmptyTips();
    }

    /**
     * The banner names the other chat and its unread count; tapping it opens that chat.
     */
    protected void showOtherChatMessage(DuduMessage message) {
        if (tvNewMessage == null) {
            return;
        }
        otherChatId = message.getConversationId();
        String name = otherChatId;
        DuduContact contact = contactCacheManager != null ? contactCacheManager.getDuduContact(otherChatId) : null;
        if (contact != null) {
            name = contact.getShowName();
        }
        tvNewMessage.setText(faceUtils.getFaceTextImage(name + ": " + message.getMsgRaw(), tvNewMessage));
        tvNewMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddOneMessage(DuduMessage msg) {
        addNewMessage(new DuduMessage[]{msg});
        scrollToBottom();
    }

    public void updateMessage(DuduMessage msg) {
        if (adapter != null) {
            adapter.setDataAndRefresh(msg);
        }
    }

    public void deleteDataByUUID(String uuid) {
        if (adapter != null) {
            adapter.deleteDataByUUID(uuid);
        }
        checkEmptyTips();
    }

    protected boolean isAtListBottom() {
        return layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    public void scrollToBottom() {
        if (datasView != null) {
            datasView.scrollToPosition(0);
        }
        showNewMessageTip(false);
    }

    protected void showNewMessageTip(boolean show) {
        if (newTipLayout != null) {
            newTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void checkEmptyTips() {
        if (imgEmpty != null) {
            boolean empty = adapter == null || adapter.getItemCount() == 0;
            imgEmpty.setVisibility(empty && (sendEditorView == null || !sendEditorView.isKeyboardShow()) ? View.VISIBLE : View.GONE);
        }
    }

    @UiThread(delay = 200)
    void delayToCheckEmptyTips() {
        checkEmptyTips();
    }

    void newMessageTipClick() {
        scrollToBottom();
    }

    /**
     * The banner for another chat was tapped: that chat is opened.
     */
    void newMessageTipsClicked() {
        if (!TextUtils.isEmpty(otherChatId)) {
            tvNewMessage.setVisibility(View.GONE);
            chatEvent.enterChat(otherChatId, "");
        }
    }

    void titleBackClick() {
        exitChat(false);
    }

    /**
     * Leaves the chat, closing the keyboard first. A panel of the editor that is open is closed
     * instead, unless force is set.
     */
    public boolean exitChat(boolean force) {
        if (!force && sendEditorView != null && sendEditorView.isSpecialViewExist()) {
            return true;
        }
        if (sendEditorView != null && sendEditorView.isKeyboardShow()) {
            Utils.autoCloseKeyboard((Activity) getContext(), sendEditorView.getEditText());
            delayToExitChat(false, false);
        } else {
            onExit();
            chatEvent.exitChat(this, false, false);
        }
        return false;
    }

    @UiThread(delay = 300)
    void delayToExitChat(boolean live, boolean hangupLive) {
        onExit();
        chatEvent.exitChat(this, live, hangupLive);
    }

    /**
     * Keeps the typed text as the chat's draft and stops all playback.
     */
    protected void onExit() {
        String chatId = getChatId();
        if (sendEditorView != null && chatId != null) {
            asyncSaveUnsentMessage(chatId, sendEditorView.getEditText().getText().toString());
            sendEditorView.onExit();
        }
        audioMessagePlayUtils.stopPlay();
        stopAllPlayingVideo(true);
    }

    @UiThread(delay = 50)
    void playSendEditorAnimation() {
        if (sendEditorView != null) {
            sendEditorView.setTranslationY(sendEditorView.getHeight());
            sendEditorView.animate().translationY(0).setDuration(200).start();
        }
    }

    /**
     * Opens the recorder panel on the given tab (0 video, 1 audio, 2 face).
     */
    @UiThread(delay = 100)
    void showRecorderView(int prefer) {
        if (sendEditorView != null) {
            sendEditorView.showOrHideRecorderView(true, true, prefer);
        }
    }

    @UiThread(delay = 10)
    void refreshDataSet() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the newest page.
     */
    @UiThread
    void refresh() {
        String chatId = getChatId();
        if (chatId != null) {
            loadData(chatId, false, 0, SIZE);
        }
    }

    /**
     * A forwarded message was sent; it is shown if it belongs to this chat, then task runs.
     */
    @UiThread
    @ViewInterfaceMethod
    public void batchSendMessageResponse(DuduMessage duduMessage, String type, String attr, Runnable task) {
        if (duduMessage != null && getChatId() != null && getChatId().equals(duduMessage.getConversationId())) {
            addNewMessage(new DuduMessage[]{duduMessage});
        }
        if (task != null) {
            task.run();
        }
    }

    @UiThread
    void processCreateSceneResult(VideoSceneInfo videoSceneInfo) {
        this.videoSceneInfo = videoSceneInfo;
        if (videoSceneInfo != null) {
            slideSceneHandler.setSceneId(videoSceneInfo.getSceneId());
        }
        updateSceneView();
    }

    /**
     * Shows whether a presentation runs: the editor's presentation button is marked while it does.
     */
    @UiThread
    void updateSceneView() {
        if (sendEditorView != null) {
            sendEditorView.showPptOngoingProgress(videoSceneInfo != null);
        }
    }

    @Background(serial = "short_video")
    void restartAllVideoPlaying() {
        voipAndroidManager.restartAllPlayingVideoMessage();
    }

    @Background(serial = "short_video")
    void stopAllPlayingVideo(boolean stopAutoPlayId) {
        voipAndroidManager.stopAllPlayingVideoMessage(stopAutoPlayId);
    }

    @Background
    void cleanUnreadAndRefreshConversation(String chatGuid) {
        dbHandler.cleanUnread(chatGuid);
        chatEvent.refreshConversation();
    }

    /**
     * Puts the chat's saved draft back into the editor.
     */
    @Background(serial = "unsent_msg")
    void showUnsentMsg() {
        String chatId = getChatId();
        if (chatId != null && sendEditorView != null) {
            sendEditorView.showUnsendMsg(unsentMessageCacheManager.getUnsentMessage(chatId));
        }
    }

    @Background(serial = "unsent_msg")
    void asyncSaveUnsentMessage(String guid, String input) {
        unsentMessageCacheManager.saveUnsentMessage(guid, input);
    }

    /**
     * Deletes burn-after-reading messages that have been read.
     */
    @Background
    void cleanDestroyMsg() {
        conversationActions.cleanDestroyMsg();
    }

    @Background
    void uploadImage(String[] paths) {
        String chatId = getChatId();
        if (chatId != null) {
            duduMessageAction.sendImageMessage(paths, chatId, false, 0);
        }
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
        if (adapter != null) {
            if (isPause) {
                adapter.onPause();
            } else {
                adapter.onResume();
            }
        }
    }

    @Override
    public void onVoiceClick(DuduMessage msg, int position, boolean autoPlay, boolean inSpeaker) {
        if (isPause) {
            return;
        }
        audioHandler.playOneAudioMessage(adapter, msg, configHandler.getUid().equals(msg.getSender()));
    }

    @Override
    public void sendBubbleMessage(String from) {
    }

    @Override
    public void addGameStartMsg(String from, long time) {
    }

    @Override
    public void onPokeSend() {
    }
}
