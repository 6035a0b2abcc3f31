/*
 * Shows one conversation in a chat screen and lets the user send text, emoji, GIF stickers,
 * images, voice recordings, game invites and video calls from it. The host sets the contact with
 * setContact and then calls show, which clears unread counts and restores the saved draft. History
 * pages are read in @Background methods and handed back to @UiThread methods such as
 * showChatDatas; throughout, the code treats list position 0 as the bottom of the chat. Outgoing
 * messages are built here, passed to IDuduMessageActions.setMessageExtra, and come back through
 * setMessageExtraResp to be shown and sent. The bottom area switches between the soft keyboard, an
 * emoji panel, a voice panel and a more-items row, kept in step by flags such as isKeyboardShow,
 * isAddEmoji and isAddAudio that the layout-based keyboard detector and the click handlers share.
 * Voice recording is a small state machine in recorderStatus, driven by touch events on the record
 * button and by the IAudioRecorder callbacks.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.gifview.GifView;
import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.ConversationActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.ChatSettingActivity_;
import me.torrenor.mobilecg.activity.GroupSettingActivity_;
import me.torrenor.mobilecg.activity.LiveActivity;
import me.torrenor.mobilecg.adapter.ChatListAdapter;
import me.torrenor.mobilecg.adapter.FaceGridAdapter;
import me.torrenor.mobilecg.adapter.FaceGridAdapter_;
import me.torrenor.mobilecg.adapter.FacePagerAdapter;
import me.torrenor.mobilecg.adapter.FaceSwitchAdapter;
import me.torrenor.mobilecg.adapter.GameChooseAdapter;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.AudioRecorder;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioRecorder;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.layoutmanager.ChatLayoutManager;
import me.torrenor.mobilecg.listener.AudioRecordListener;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.OnPageChangeListenerAdapter;
import me.torrenor.mobilecg.model.FaceData;
import me.torrenor.mobilecg.model.FaceSwitchData;
import me.torrenor.mobilecg.model.GameCommandExtra;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.model.MessageCache;
import me.torrenor.mobilecg.sp.KeyboardSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.GoogleAnalyticsUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.MessageSnapUtils;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.UpdateGameCallUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IGoogleAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessageSnapUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.util.interfaces.IUpdateGameCallUtils;
import me.torrenor.mobilecg.views.WaterWaveView;
import me.torrenor.mobilecg.views.refresh.PullToRefreshBase;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressWarnings("ResourceType")
@EViewGroup(R.layout.activity_chat)
public class ChatView extends RelativeLayout implements
		ChatListEventListener {

	/**
	 * Length in ms of the emoji and voice panel slides and of the enter animation; the list fade
	 * after a keyboard change uses this plus 300, so 500 ms.
	 */
	private static final int DUR_ANIM_OPEN = 200;
	/**
	 * Page size for history reads. A page with fewer raw messages than this turns
	 * pull-to-load-more off in setPullToLoadMore.
	 */
	public static final int SIZE = 20;
	/**
	 * Longest gap in ms between two list taps that still counts as a double tap. The single-tap
	 * action is also held back this long, so that a second tap can still turn the pair into a
	 * double tap.
	 */
	private static final long DOUBLE_CLICK_INTERNAL = 300;
	/**
	 * If the finger lifts more than this many pixels from where it went down, on either axis, the
	 * touch counts as a drag and not a tap.
	 */
	private static final float MAX_MOVE_DISTANCE = 20f;
	/**
	 * Start and end values of the enter animation: show sets the list to 0.9 scale and 0 alpha,
	 * and playEnterAnimation animates both to 1.
	 */
	static final float scaleStart = 0.9f;
    static final float scaleEnd = 1f;
	static final float alphaStart = 0.0f;
    static final float alphaEnd = 1f;
	/**
	 * Recording cap in seconds. Progress arrives in ms, so setVoiceProgress stops a recording once
	 * a value reaches 60000.
	 */
	private static final int AUDIO_RECORD_MAX_SECONDS = 60;
	
	/**
	 * Recorder states: idle until a long press starts recording, starting until the recorder
	 * reports onRecordStart, recording after that, stoping once a stop has been asked for, and
	 * canceling when the finger lifts while still starting.
	 */
	public enum RecorderStatus {
		idle, starting, recording, stoping, canceling
	}
	
	/**
	 * Collaborators are injected as beans. Each field is typed by its interface, and the
	 * annotation names the implementation that is built.
	 */
	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;
	@Bean(AnimUtils.class)
	IAnimUtils animUtils;
	@Bean(ConversationActions.class)
	IConversationActions conversationAction;
	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageAction;
	@Bean(ContactsActions.class)
	IContactsActions contactsAction;
	@Bean(CameraHandler.class)
	ICamera cameraHandler;
	@Bean(DBHandler.class)
	IDBHandler dbHandler;
	@Bean(UserHandler.class)
	IUserHandler userHandler;
	@Bean(TimeUtils.class)
	ITimeUtils timeUtils;
	@Bean(GameActions.class)
	IGameActions gameAction;
	@Bean(ContactCacheManager.class)
	IContactCacheManager contactCacheManager;
	@Bean(UpdateGameCallUtils.class)
	IUpdateGameCallUtils updateGameCallUtils;
	@Bean(CallUtils.class)
	ICallUtils callUtils;
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	@Bean(GoogleAnalyticsUtils.class)
	IGoogleAnalyticsUtils googleAnalyticsUtils;
	@Bean(SpeakerHandler.class)
	ISpeakerHandler speakerHandler;
	@Bean(AudioHandler.class)
	IAudioHandler audioHandler;
	@Bean(FileHandler.class)
	IFileHandler fileHandler;
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	@Bean(DialogHandle.class)
	IDialogHandle dialogHandle;
	@Bean(MessageSnapUtils.class)
	IMessageSnapUtils messageSnapUtils;
	@Bean(AudioRecorder.class)
	IAudioRecorder audioRecorder;

	/**
	 * Backs the chat list. Its positions are what isAtListBottom, scrollToBottom and loadChatDatas
	 * rely on.
	 */
	@Bean
	ChatListAdapter adapter;
    @Bean
    FaceSwitchAdapter switchAdapter;
    @Bean
    GameChooseAdapter gameAdapter;
    @Bean
    CommViewHolderUtils chatListAdapterUtils;
	/**
	 * Hands out the msgId of each outgoing message.
	 */
	@Bean(SequenceGenerator.class)
	ISequenceGenerator sequenceGenerator;

    /**
     * Preferences of the signed-in user: uid, nickname, avatar, phone code and mobile. They are
     * read to fill the sender fields of outgoing messages and analytics labels.
     */
    @Pref
    UserInfoSP_ userInfoSp;
    /**
     * Stores the last measured soft-keyboard height and when it was measured.
     */
    @Pref
    KeyboardSP_ keyboardSp;

	@App
	MainApp app;

	/**
	 * The hosting context's callback, used to leave the chat, switch conversations and refresh
	 * unread totals and the conversation list.
	 */
	@ContextEvent
	IChatEvent chatEvent;

    @ViewById(R.id.relative_root)
	RelativeLayout relativeRoot;
    @ViewById(R.id.linear_new_tip)
    LinearLayout linearNewTip;
    @ViewById(R.id.relative_new_message)
    RelativeLayout relativeNewMessage;
    @ViewById(R.id.tv_new_message)
    TextView tvNewMessage;
    @ViewById(R.id.rl_stranger_contacts_tips)
    RelativeLayout rlStrangerContactsTips;
    @ViewById(R.id.relative_container)
	RelativeLayout relativeContainer;
    @ViewById(R.id.layout_title)
    RelativeLayout layoutTitle;
    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.relative_title_avatar)
    RelativeLayout relativeTitleAvatar;
    @ViewById(R.id.img_avatar)
    ImageView imgAvatar;
    @ViewById(R.id.image_pre_back)
    ImageView imagePreBack;
    /**
     * Pull-to-refresh wrapper around the message list; pulling loads the next older page. Its
     * inner RecyclerView is held in datasView, which initChatList sets.
     */
    @ViewById(R.id.list_datas)
	PullToRefreshRecyclerView listDatas;
    private RecyclerView datasView;
    @ViewById(R.id.img_empty)
    ImageView imgEmpty;
    @ViewById(R.id.linear_bottom)
    LinearLayout linearBottom;
    @ViewById(R.id.relative_keyboard)
    RelativeLayout relativeKeyboard;
    @ViewById(R.id.btn_chat_emoji)
    ImageView btnChatEmoji;
    @ViewById(R.id.edit_chat)
    EditText editChat;
    @ViewById(R.id.btn_chat_audio)
    ImageView btnChatAudio;
    @ViewById(R.id.btn_chat_image)
    ImageView btnChatImage;
    @ViewById(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @ViewById(R.id.layout_faces)
    RelativeLayout layoutFaces;
    @ViewById(R.id.pager_faces)
    ViewPager pagerFaces;
    @ViewById(R.id.list_face_switch)
    RecyclerView listFaceSwitch;
    @ViewById(R.id.group_indicator)
    RadioGroup groupIndicator;

    @ViewById(R.id.layout_audio)
    RelativeLayout layoutAudio;
    @ViewById(R.id.wwv_audio)
    WaterWaveView wwvAudio;
    @ViewById(R.id.tv_slide_up_cancel)
    TextView tvSlideUpCancel;
    @ViewById(R.id.tv_record_times)
    TextView tvRecordTimes;
    @ViewById(R.id.iv_audio_record)
    ImageView ivAudioRecord;
    @ViewById(R.id.tv_audio_record_border)
    TextView tvAudioRecordBorder;

    @ViewById(R.id.layout_more)
    RelativeLayout layoutMore;
    @ViewById(R.id.more_item_input)
    ImageView itemInput;
    @ViewById(R.id.more_item_game)
    ImageView moreItemGame;
    @ViewById(R.id.relative_video)
    RelativeLayout relativeVideo;
    @ViewById(R.id.view_split)
    View viewSplit;

	@ViewById(R.id.iv_chat_loading)
	ImageView ivChatLoading;

	/**
	 * Used to force the soft keyboard open and to restart input after a send.
	 */
	@SystemService
	InputMethodManager imm;

	/**
	 * Conversation id of the latest message that arrived for another chat. Tapping the new-message
	 * banner switches to it.
	 */
	private String otherFrom;
	/**
	 * Time of the last single tap on the list. Popups also set it when they are dismissed, so a
	 * list tap within DOUBLE_CLICK_INTERNAL of a dismissal is handled as a double tap.
	 */
	protected long preClickTime;

	private Activity activity;
	private DuduContact contact;
	private ArrayList<FaceData> faceDatas = null;
	/**
	 * Main-thread handler that runs the delayed single-tap action.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Tracks the highest message sequence seen in this chat. It is created in afterViews, so
	 * setContact and showMessage must not run before view injection.
	 */
	private MessageCache messageCache = null;
	private LayoutInflater layoutInflater;
	/**
	 * The last message this view appended itself. reorderMessages uses it once, to number the next
	 * incoming batch after it, and then clears it.
	 */
	private DuduMessage lastSendMessage = null;
	private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManagerFace;
	/**
	 * Tallest height the root view has reached. The keyboard detector measures how far the root
	 * has shrunk from it.
	 */
	private int relativeRootHeight = 0;
	private boolean isKeyboardShow = false;  //是否显示软键盘
	private boolean isKeyboardTipShow = false; //是否显示软键盘提示
	private boolean isAddEmoji = false;  //是否添加表情
    private boolean isAddAudio = false;  //是否添加语音
	private boolean needInit = true; //是否需要重新初始化界面
	/**
	 * When the keyboard detector last changed state. Further changes within 300 ms of it are
	 * ignored.
	 */
	private long lastKeyboardTime;
	private PopupWindow popupGameList;
	/**
	 * Blocks a second GIF send for 300 ms after one is sent from the face grid.
	 */
	private boolean isSendingGif = false;
	private View gameDialogView;
	/**
	 * Set when a double tap starts leaving the chat, so the pending single-tap runnable does
	 * nothing. show clears it again.
	 */
	private boolean isActivityDestroy = false;
	private boolean isGroup = false; //是否是群组
	/**
	 * When true, Enter from a hardware keyboard sends the text instead of adding a line.
	 */
	private boolean isHardKeyboard = false; //是否有硬键盘
    private boolean isPause = false;
    /**
     * While true, the image, audio and emoji buttons do nothing, and exit reports the back press
     * as handled.
     */
    private boolean isAnimating; //是否正在执行动画

    /**
     * Latched when a recording reaches the 60-second cap, so the automatic stop runs once per
     * recording. processAudioRecordStart resets it.
     */
    private boolean isRecordMax = false;
    /**
     * True while a record tip view is attached to relativeContainer, so tips do not stack.
     */
    private boolean isShowingTip;
	/**
	 * Screen position of tvAudioRecordBorder, taken at each press. A raw Y above locations[1] is
	 * the slide-up cancel area.
	 */
	private int[] locations = new int[2];

	private RecorderStatus recorderStatus = RecorderStatus.idle;
    private PopupWindow preViewGifpopupWindow;

    /**
     * Where and when the current touch on the message list went down, used to tell a tap from a
     * drag.
     */
    private float perTouchX = 0;
    private float perTouchY = 0;
    private long touchDownTime = 0;
    /**
     * Conversation of the last message that arrived for another chat. setContact hides the banner
     * when the user switches to that chat.
     */
    private String unReadMessageUser = null;

    /**
     * Daemon timer that checks once a second whether the new-message banner has been up for 10 s.
     * It is created only when none is running and is cancelled by updateNewMessageTipsStatus.
     */
    private Timer updateMessageTipsTimer;
    /**
     * When the banner text was last refreshed. Each new message resets it, which starts the
     * 10-second window again.
     */
    private long startTime;

	/**
	 * Injected fields are still empty when this constructor returns; they are usable from
	 * afterViews on.
	 */
	public ChatView(Context context) {
		super(context);
	}

	/**
	 * Points the view at a conversation: group flag, adapter contact, title, last sequence and
	 * stranger banner are all reset from the given contact. It must run after afterViews, because
	 * messageCache and the views are used. A null contact throws at the first dereference.
	 */
	public void setContact(DuduContact contact) {
		this.contact = contact;
		// MainActivity hands a group over as a contact with the group's id.
		isGroup = dbHandler.isGroup(contact.getDuduUid());
		// The adapter keeps its own reference, which it uses when binding rows.
		adapter.setContactNow(this.contact);
		fillUserInfo();
        //设置lastSeq
        messageCache.setLastSeq((int)contact.getMessageSeqRec());

        // Strangers get the add/block banner, slid in by showButtonsAnimation; any other person
        // type hides it.
        if (ContactType.STRANGER.equals(contact.getPersonType())) { //如果是陌生人模式
            showRlStrangerContactsTips(true);
        } else {
            showRlStrangerContactsTips(false);
        }

        if(contact.isNeedUpdate()) { //如果这个用户的信息需要更新,则拉取以下新用户信息
            Utils.debug("Contact need update in Chat " + contact.getDuduUid());
            // The request is only started here; the fresh profile comes back through the contact
            // actions, not through this method.
            contactsAction.getRemoteUserInfo(contact.getDuduUid());
        }

        // unReadMessageUser may still be null, and equals then gives false, so the banner stays.
        if(contact.getDuduUid().equals(unReadMessageUser)) { //如果将要聊天的用户刚好是联系人的消息则隐藏提示信息
            relativeNewMessage.setVisibility(View.GONE);
        }
	}

	/**
	 * The title goes through faceUtils, so face aliases in the display name are drawn as images.
	 * The avatar is loaded as a thumbnail from its URL.
	 */
	private void fillUserInfo() {
        txtTitle.setText(faceUtils.getFaceTextImage(contact.getShowName(), txtTitle));
        app.imageLoader.loadThumbFromWeb(imgAvatar, contact.getAvatarUrl());
	}

	/**
	 * Replaces the whole list with a batch supplied by the caller. Hidden game commands are
	 * removed first, and the filtered count decides pull-to-load-more. For example, 20 messages
	 * with 2 hidden leave 18, which is below SIZE and turns loading more off.
	 */
	public void setDatas(DuduMessage[] messages) {
		adapter.removeAll();
		List<DuduMessage> datas = filterMessages(Arrays.asList(messages));
        adapter.addAll(datas);
		// When nothing is left, showEmptyImageTips(true) also hides the new-message tip and clears
		// the adapter again before showing the empty image.
		setPullToLoadMore(datas.size());
        showEmptyImageTips(datas.size() == 0);
	}

	/**
	 * Back arrow in the title bar. It leaves with forceExit true; if the keyboard is open, it is
	 * closed and the exit waits 300 ms.
	 */
	@Click(R.id.image_pre_back)
	void titleBackClick() {
        analyticsUtils.addSingleEvent("chat_return_back_icon");
        performExitChat(false, true);
	}

    /**
     * Opens the chat settings screen for a person. For a group, the intent is replaced by the
     * group settings screen, so only group_id and group_owner travel; group_owner is true when the
     * stored uid equals the group creator.
     */
    @Click(R.id.relative_title_avatar)
    void titleAvatarClick() {
        if (Utils.isFastDoubleClick() || contact == null) return;
        Intent intent = new Intent(activity, ChatSettingActivity_.class);
        intent.putExtra("dudu_contact", contact);
        if (isGroup) {
            // A group's settings are the group setting screen.
            DuduGroup group = dbHandler.getDuduGroup(contact.getDuduUid());
            intent = new Intent(activity, GroupSettingActivity_.class);
            intent.putExtra("group_id", group);
            intent.putExtra("group_owner", userInfoSp.uid().get().equals(group.getGroupCreator()));
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Tapping the empty-chat image closes the keyboard and runs the hide path at once, without
     * waiting for the layout detector.
     */
    @Click(R.id.img_empty)
    void keyboardTipClick() {
        Utils.autoCloseKeyboard(activity, editChat);
        onKeyBoardHide();
    }

    /**
     * Jumps to the newest message and hides the tip.
     */
    @Click(R.id.linear_new_tip)
    void newMessageTipClick() {
        datasView.smoothScrollToPosition(0);
        showNewMessageTip(false);
    }

    /**
     * Ignored during a double click, a running animation, or any recorder state other than idle.
     * With the keyboard open, the picker opens 500 ms later, after the keyboard has had time to
     * close.
     */
    @Click(R.id.btn_chat_image)
    void btnImageClick() {
        if (Utils.isFastDoubleClick("ChatActivity_image_add_click")) return;
        if(isAnimating || recorderStatus != RecorderStatus.idle) return;

        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, editChat);
            delayToOpenImageChoose();
        } else {
            openImageChoose();
        }
    }

    private void openImageChoose() {
        // Started through an implicit action. The chosen images come back to the activity's
        // onActivityResult under ReqCode.GALLERY, not to this view.
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI");
        activity.startActivityForResult(intent, ReqCode.GALLERY);
    }

    @UiThread(delay = 500)
    void delayToOpenImageChoose() {
        openImageChoose();
    }

	/**
	 * Runs once after view injection. It creates messageCache, activity and layoutInflater, which
	 * nearly every other method depends on.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@AfterViews
	void afterViews() {
		messageCache = new MessageCache();
		activity = (Activity) getContext();
		layoutInflater = LayoutInflater.from(getContext());
		initChatList();
		// The chat view consumes touches that reach it directly, so they stop here instead of
		// passing to whatever lies behind it.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        initKeyboardEvent();

        intVideoCallButtonEvent();

        initRecorder();

		// Input is capped at 5000 characters, the same limit onTextChange enforces by trimming.
		faceUtils.filterEditTextWithLength(editChat, 5000);

		// Enter is handled only with a hardware keyboard and only on key-up; returning true
		// consumes it, so no line break is inserted. Other keys pass through.
		editChat.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isHardKeyboard && keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    sendOneTextMessage();
                    return true;
                }
                return false;
            }
        });
	}

    /**
     * Detects the soft keyboard from the root's height, since the window shrinks when the keyboard
     * opens. For example, with a tallest height of 1800 px and a current height of 1100 px, deltaY
     * is 700; that is above 300, so onKeyBoardShow runs and 700 is saved as the keyboard height.
     */
    private void initKeyboardEvent() {
        relativeRoot
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The maximum only grows, so later measurements stay relative to
                                // the full-height layout.
                                if (relativeRoot.getHeight() > relativeRootHeight) {
                                    relativeRootHeight = relativeRoot.getHeight();
                                }
                                int deltaY = relativeRootHeight - relativeRoot.getHeight();
                                long timeDelta = System.currentTimeMillis() - lastKeyboardTime;
                                Utils.debug("onGlobalLayout " + deltaY);
                                // A shrink of 300 px or less is taken as ordinary layout change,
                                // not a keyboard.
                                boolean show = deltaY > 300;
                                // Reacts only to a real change of state, at least 300 ms after the
                                // last one, and never while the keyboard tip is up;
                                // delayToCheckKeyboard sets that state itself.
                                if (show != isKeyboardShow && timeDelta >= 300 && !isKeyboardTipShow) {
                                    if (show) {
                                        onKeyBoardShow();
                                        keyboardSp.edit().height().put(deltaY).updateTime().put(System.currentTimeMillis()).apply();
                                    } else {
                                        onKeyBoardHide();
                                    }
                                    lastKeyboardTime = System.currentTimeMillis();
                                }
                            }
                        });
    }

    /**
     * Press feedback for the video-call button. ACTION_DOWN shows the pressed background; a
     * release inside the button's own bounds starts a call, and delayToResetVideoCallButton
     * restores the background 2 s later. A release outside restores it at once.
     */
    private void intVideoCallButtonEvent() {
        relativeVideo.setOnTouchListener(new OnTouchListener() {

            private float x;
            private float y;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.debug("onTouch " + event.getAction());
                x = event.getX();
                y = event.getY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    relativeVideo.setBackgroundResource(R.drawable.shape_btn_more_video_press);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL takes the same path as ACTION_UP, using the last coordinates
                    // reported for the event.
                    Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
                    if (rect.contains((int) x, (int) y)) {
                        videoCallClick();
                    } else {
                        relativeVideo.setBackgroundResource(R.drawable.shape_btn_more_video);
                    }
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    /**
     * Press-and-hold recording. ACTION_DOWN shows the slide-up hint, records the cancel boundary
     * and schedules the start 500 ms later. Lifting before 500 ms cancels the pending start and
     * shows the long-press hint; lifting later ends the recording, and where the finger ends
     * decides whether it is cancelled.
     */
    private void initRecorder() {
        ivAudioRecord.setOnTouchListener(new OnTouchListener() {

			// Per-press state of this listener: the last raw touch point, whether the press ended
			// as a short tap, and when it began. The listener has its own handler, separate from
			// the view's mHandler.
			float rawX,rawY;
			boolean isClick = false;
			long startTime = 0;
			Handler mHandler = new Handler();
			
			private Runnable mRunnable = new Runnable() {
				
				@Override
				public void run() {
					// isClick is set on a short release, so a start that was already posted but
					// not yet removed still does nothing.
					if(!isClick) {
						processAudioRecordStart();
					}
				}
			};

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rawX = event.getRawX();
				rawY = event.getRawY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	isClick = false;
                	startTime = System.currentTimeMillis();
                	showOrHideRecordTips(true);
                	// The boundary is read again on every press, so layout changes between presses
                	// are picked up.
                	tvAudioRecordBorder.getLocationOnScreen(locations);
                	mHandler.postDelayed(mRunnable, 500);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                	showOrHideRecordTips(false);
                	long showTime = System.currentTimeMillis() - startTime;
                	// Example: a release 300 ms after the down is a short press; a release at 800
                	// ms goes to processAudioRecordEnd.
                	if(showTime < 500) { //小于500毫秒，表示短按了
                		isClick = true;
                		mHandler.removeCallbacks(mRunnable);
                		showAudioNeedLongPressTips();
                		break;
                	} else {
                		processAudioRecordEnd(rawX, rawY);
                	}
                    break;
                case MotionEvent.ACTION_MOVE:
                	moveViewWithFinger(rawX, rawY);
                    break;
                default:
                    break;
                }
                // Consuming every event keeps the move and up events coming to this button.
                return true;
			}
		});
    }
    
    /**
     * Does nothing while idle. Otherwise it switches the cancel look by comparing the raw Y with
     * the top of the border view, the same test isInDeleteArea applies at release.
     */
    private void moveViewWithFinger(float rawX,float rawY) {
    	RecorderStatus status = getRecorderStatus();
    	if(status != RecorderStatus.idle) {
    		if(rawY < locations[1]) { //移动到删除区域
    	        showOrHideAudioCancelView(true);
    	    } else {
    	        showOrHideAudioCancelView(false);
    	    }
    	}
	}

    /**
     * Switches the hint between the red release-to-cancel text and the plain slide-up text, and
     * passes the same state to the wave and the mic icon.
     */
    private void showOrHideAudioCancelView(boolean show) {
        tvSlideUpCancel.setVisibility(View.VISIBLE);
        int txtId = show ? R.string.chat_audio_release_cancel : R.string.chat_audio_slide_up_cancel;
        tvSlideUpCancel.setText(getResources().getString(txtId));
        int color = getResources().getColor(show ? R.color.col_red : R.color.col_btn_verify_black);
        tvSlideUpCancel.setTextColor(color);
        showOrHideAudioRecordView(show);
	}

	private void showOrHideAudioRecordView(boolean show) {
        wwvAudio.setCancel(show);
        int resId = show ? R.drawable.ic_audio_record_cancel : R.drawable.ic_audio_record;
        ivAudioRecord.setImageResource(resId);
	}

    /**
     * Hiding sets empty text rather than hiding the view, so the hint keeps its space in the
     * layout.
     */
    private void showOrHideRecordTips(boolean show) {
        String tips = show ? getResources().getString(R.string.chat_audio_slide_up_cancel) : "";
        tvSlideUpCancel.setText(tips);
        int color = getResources().getColor(R.color.col_btn_verify_black);
        tvSlideUpCancel.setTextColor(color);
    }

	/**
	 * Starts recording only from idle and returns whether it did. The status becomes starting at
	 * once; the listener callbacks then move it on, each checking whether the finger was lifted in
	 * between.
	 */
	private boolean processAudioRecordStart() {
		boolean canStart = false;
		if(isStatus(RecorderStatus.idle)) {
			canStart = true;
			//analytics
            analyticsUtils.addSingleEvent("voice_click_count");
			// The cap latch is cleared for each new recording.
			isRecordMax = false;

			setRecorderStatus(RecorderStatus.starting);
            wwvAudio.startWave();
            tvRecordTimes.setVisibility(View.VISIBLE);
			audioRecorder.startRecord(new AudioRecordListener() {
				@Override
				public void onVolumeChanged(int volume) {
					changeMicViewByVolume(volume);
				}
				@Override
				public void onRecordProgress(int value) {
					Utils.debug("Audio: recording progress,"+recorderStatus);
					// Progress text and the 60-second cap apply only once recording is confirmed.
					if(recorderStatus == RecorderStatus.recording) {
						setVoiceProgress(value);
					}
					// After the move to stoping, the recorder is stopped with cancel true 1 s
					// later.
					if(isStatus(RecorderStatus.canceling)) { //在开始的时候，即进度0-500ms的时候按了取消
						Utils.debug("Audio: stopping in recording");
						setRecorderStatus(RecorderStatus.stoping);
						stopRecordDelay(true);
					}
				}
				@Override
				public void onRecordOver() {
					wwvAudio.stopWave();
					sendAudioMessage();
					setRecorderStatus(RecorderStatus.idle);
				}
				@Override
				public void onRecordStart() {
					// If the finger was already lifted, the new recording is stopped with cancel
					// true 1 s later instead of being confirmed.
					if(isStatus(RecorderStatus.stoping) || isStatus(RecorderStatus.canceling)) {
						Utils.debug("Audio: stopping before started");
						setRecorderStatus(RecorderStatus.stoping);
						stopRecordDelay(true);
					} else {
						setRecorderStatus(RecorderStatus.recording);
					}
				}
				@Override
				public void onRecordFail() {
					wwvAudio.stopWave();
					setRecorderStatus(RecorderStatus.idle);
				}
			});
		}
		return canStart;
	}
	
	/**
	 * Handles the finger lift after a long press; the recording UI is reset first in every case.
	 * When the status is idle or already stoping there is nothing more to do, and a release while
	 * starting becomes canceling, which the callbacks act on.
	 */
	private void processAudioRecordEnd(float rawX, float rawY) {
        showOrHideAudioRecordView(false);
        tvRecordTimes.setVisibility(View.GONE);
        wwvAudio.stopWave();
		Utils.debug("Audio: recorder status:"+recorderStatus);
		if(isStatus(RecorderStatus.idle) || isStatus(RecorderStatus.stoping))
			return;

		if(isStatus(RecorderStatus.starting)) {
			setRecorderStatus(RecorderStatus.canceling); //还在开始阶段，相当于取消
		} else {
			// Marks stoping first, so progress callbacks and further releases back off before the
			// recorder is stopped. Set here on the UI thread: the posted stopRecord() would run after
			// the recorder's own synchronous onRecordOver and leave the status at stoping.
			setRecorderStatus(RecorderStatus.stoping);
            // Example: a release above the boundary stops with cancel true and logs a cancel
            // event; a release below it after 3200 ms stops with cancel false, keeping the
            // recording.
            if(isInDeleteArea((int)rawX, (int)rawY)) {
				//analytics
                analyticsUtils.addSingleEvent("voice_cancel_count");
                googleAnalyticsUtils.sendEvent("VOICE_CANCEL", userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                        contact.getMobile(), 1L);
            	stopRecord(true);
            } else {
            	//判断时长是否过短
	            boolean isRecordTooShort = isRecordingTooShort();
	            if(isRecordTooShort) {
	            	stopRecordDelay(isRecordTooShort);
	            	showAudioTooShortTips();
	            } else {
	                stopRecord(isRecordTooShort);
	            }
            }
		}
	
	}
	
	/**
	 * Only the vertical position counts, against the top edge of tvAudioRecordBorder as measured
	 * at press time.
	 */
	private boolean isInDeleteArea(int rawX,int rawY) {
		return rawY < locations[1];
	}

	/**
	 * Posted to the UI thread. Volume is ignored outside the recording state, so late callbacks
	 * after a stop do not move the wave.
	 */
	@UiThread
    void changeMicViewByVolume(int volume) {
        if (wwvAudio == null || !isStatus(RecorderStatus.recording)) return;
        wwvAudio.setWaveHeightByProgress(volume);
        wwvAudio.setMoveSpeedByProgress(volume);
    }
    
    /**
     * value is elapsed ms. Example: at 60000 the latch is set, the UI reset is scheduled 500 ms
     * later, the status is marked stoping, and the recorder is stopped with cancel false.
     */
    private void setVoiceProgress(final int value) {
    	showVoiceProgressText(value);
    	//超过最大长度则自动发送
    	if(value>=AUDIO_RECORD_MAX_SECONDS*1000 && !isRecordMax) {
    		isRecordMax = true;
    		resetRecordWhenTimeout();
    		stopRecord();
    		audioRecorder.stopRecord(false);
    	}
    }
    
    @UiThread(delay = 500)
    void resetRecordWhenTimeout() {
        wwvAudio.stopWave();
        showOrHideRecordTips(false);
        showOrHideAudioRecordView(false);
        tvRecordTimes.setVisibility(View.GONE);
    }
    
    @UiThread
    void showVoiceProgressText(int value) {
        // Integer division shows whole seconds, so 59999 ms is shown as 59".
        tvRecordTimes.setText(String.format("%s\"", value / 1000));
    }
    
    /**
     * Only marks the status stoping; unlike stopRecord(boolean), it does not touch the recorder.
     */
    @UiThread
	public void stopRecord() {
		setRecorderStatus(RecorderStatus.stoping);
	}
    
	/**
	 * The getter and setter share the view's lock. isStatus below compares the field directly.
	 */
	public synchronized RecorderStatus getRecorderStatus() {
		return recorderStatus;
	}
	
	public synchronized void setRecorderStatus(RecorderStatus recorderStatus) {
		this.recorderStatus = recorderStatus;
	}
	
	public boolean isStatus(RecorderStatus status) {
		return status == recorderStatus;
	}
    
    /**
     * The 1 s delay gives the recorder time to get going before the cancelling stop reaches it.
     */
    @UiThread(delay=1000)
    void stopRecordDelay(boolean cancel) {
    	audioRecorder.stopRecord(cancel);
    }
    
    void stopRecord(boolean cancel) {
    	audioRecorder.stopRecord(cancel);
    }

	/**
	 * Judged from the duration the recorder reports for the finished audio, under 500 ms. It is
	 * separate from the 1000 ms live check in isRecordingTooShort, which runs at release.
	 */
	private boolean isRecordTooShort() {
		Utils.debug("Audio: recorder durations:"+audioRecorder.getAudioDurationMs());
		return audioRecorder.getAudioDurationMs() < 500;
	}
	
	private boolean isRecordingTooShort() {
		return audioRecorder.getAudioRecordedMs() < 1000; //如果不足1秒则判断为过短
	}

    /**
     * Runs from onRecordOver. The message is sent only when the recorded path is non-empty and the
     * file exists; otherwise a failure toast is shown.
     */
    private void sendAudioMessage() {
		if (isRecordTooShort()) {
			showAudioTooShortTips();
		} else {
			//analytics
            analyticsUtils.addSingleEvent("voice_message_succ_count");
            int duration = audioRecorder.getAudioDuration();
            analyticsUtils.addEvent("voice_time", null, duration);
            
			String audioPath = audioRecorder.getRecordingFile();
			// The group flag and the contact's settings are passed along, so the actions layer can
			// address a group or a person.
			if(!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
				duduMessageAction.sendAudioMessage(audioPath, contact.getDuduUid(), isGroup, contact.getSetting(), duration);
			} else {
                Utils.debug("Record audio path is null");
                app.toast(R.string.tips_audio_record_failed_1);
			}
		}
    }
    
    @UiThread
    void showAudioTooShortTips() {
    	showRecordAlertTips(R.string.tips_audio_record_failed);
    }
    
    @UiThread
    void showAudioNeedLongPressTips() {
    	showRecordAlertTips(R.string.tips_audio_need_long_press);
    }
    
    /**
     * Shows a toast-like view for 1 s above the bottom panel. The view is inflated once and
     * reused. While one tip is showing, later calls are dropped rather than queued.
     */
    @SuppressLint("InflateParams")
	private void showRecordAlertTips(int textId) {
		if (!isShowingTip) {
            isShowingTip = true;
			if(alertView == null) {
                alertView = layoutInflater.inflate(R.layout.layout_toast_alert, null, false);
			}
			TextView txt = (TextView) alertView.findViewById(R.id.txt_toast);
            txt.setText(textId);
            
            int height = getResources().getDimensionPixelSize(R.dimen.chat_voice_toast_out_h);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The bottom margin is the face panel height plus the tip margin, which places the tip
            // above the open voice panel.
            int faceOutHeight = getResources().getDimensionPixelSize(R.dimen.chat_face_out_h);
            int margin = getResources().getDimensionPixelSize(R.dimen.chat_record_tip_b);
            lp.bottomMargin = faceOutHeight+margin;
            relativeContainer.addView(alertView, lp);
            
            delayToHideRecordTips();
		}
	}
	
    /**
     * Inflated on the first tip and kept for reuse. It is removed from its parent after each
     * showing, so it can be added again.
     */
    private View alertView;
    /**
     * Runs 1 s after a tip is shown; clearing isShowingTip here lets the next tip appear.
     */
    @UiThread(delay = 1000)
    void delayToHideRecordTips() {
    	if(alertView != null) {
    		relativeContainer.removeView(alertView);
            isShowingTip = false;
    	}
    }

    /**
     * Guarded against double clicks; a call always starts as video.
     */
    private void videoCallClick() {
        if (!Utils.isFastDoubleClick()) {
            requestCall(contact.getDuduUid(), true);
            // analytics
            analyticsUtils.addSingleEvent("video_call_chat_button");
            delayToResetVideoCallButton();
        }
    }

    @UiThread(delay = 2000)
    void delayToResetVideoCallButton() {
        resetViceoCallButton();
    }

    private void resetViceoCallButton() {
        relativeVideo.setBackgroundResource(R.drawable.shape_btn_more_video);
    }
    
    /**
     * The button is hidden while the screen is captured, so the capture does not include it. The
     * button width and the capture go to LiveActivity's static setters before the call is
     * requested.
     */
    private void requestCall(String uid, boolean isVideo) {
    	relativeVideo.setVisibility(View.INVISIBLE);
    	LiveActivity.setPrevButtonWidth(relativeVideo.getWidth());
        LiveActivity.setPrevBackground(takeScreenShot());
        relativeVideo.setVisibility(View.VISIBLE);
        callUtils.requestCall(getContext(), contact, isVideo);
	}
    
    /**
     * Returns the root's drawing-cache bitmap, which stays owned by the view. The cache is left
     * enabled afterwards.
     */
    private Bitmap takeScreenShot() {
        relativeRoot.setDrawingCacheEnabled(true);
        return relativeRoot.getDrawingCache();
	}
    
	/**
	 * Pairs with show, which sets the start values. It scales and fades the list to full over 200
	 * ms, after a 100 ms delay.
	 */
	public void playEnterAnimation() {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(DUR_ANIM_OPEN);
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(datasView, "scaleX", scaleStart, scaleEnd),
                ObjectAnimator.ofFloat(datasView, "scaleY", scaleStart, scaleEnd),
                ObjectAnimator.ofFloat(datasView, "alpha", alphaStart, alphaEnd)
        );

        scaleDown.setStartDelay(100);
        scaleDown.start();
    }
    
	/**
	 * Sets up the adapter and list once, from afterViews. Pulling to refresh increases page and
	 * loads the next older page; when scrolling stops at position 0, the new-message tip is
	 * hidden.
	 */
	private void initChatList() {
		adapter.init(false, null);
		adapter.setChatNow("");
		adapter.removeAll();
		adapter.setChatListEventListener(this);

		datasView = listDatas.getRefreshableView();
        listDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                Utils.debug("onRefresh more");
                page++;
                refreshTalkDatas(true);
            }
        });


        // The code treats position 0 of this layout manager as the bottom of the chat; see
        // scrollToBottom and isAtListBottom.
        layoutManager = new ChatLayoutManager(getContext(), RecyclerView.VERTICAL, true, new Runnable() {
            @Override
            public void run() {
            }
        });

        ((SimpleItemAnimator) datasView.getItemAnimator()).setSupportsChangeAnimations(false);

        datasView.setLayoutManager(layoutManager);
        datasView.setAdapter(adapter);
        datasView.setOnTouchListener(recyclerViewOnTouchListener);
        datasView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtListBottom()) {
                    showNewMessageTip(false);
                }
            }
        });
	}

    /**
     * Tells taps from drags on the message list. A tap is an up within 20 px of the down, on both
     * axes, and within 500 ms. A second tap within 300 ms of the first runs processDoubleClick;
     * otherwise the single-tap action runs 300 ms later, unless leaving has begun. Any move runs
     * processOneClick at once, which closes panels while scrolling.
     */
    private OnTouchListener recyclerViewOnTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;

            // Up and move return false, so the RecyclerView still receives them for scrolling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:   // 捕获手指触摸按下动作
                    perTouchX = event.getRawX();
                    perTouchY = event.getRawY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    final float touchUpX = event.getRawX();
                    final float touchUpY = event.getRawY();
                    // Example: down at (100, 500) and up at (105, 530) moves 30 px vertically, so
                    // it is a drag and nothing else happens.
                    if ((Math.abs(touchUpX - perTouchX) > MAX_MOVE_DISTANCE) ||
                            (Math.abs(touchUpY - perTouchY) > MAX_MOVE_DISTANCE)) {
                        return handled;
                    }

                    long nowTime = System.currentTimeMillis();
                    if (nowTime - touchDownTime <= 500) {   // 认为是点击事件而非拖动事件
                        // Example: a tap 200 ms after the previous single tap is a double tap.
                        // processDoubleClick sets isActivityDestroy, so the first tap's pending
                        // runnable does nothing.
                        if ((nowTime - preClickTime) < DOUBLE_CLICK_INTERNAL) { // 双击
                            processDoubleClick();
                        } else { //单击
                            preClickTime = nowTime;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityDestroy) {
                                        processOneClick();
                                    }
                                }
                            }, DOUBLE_CLICK_INTERNAL);
                        }
                        break;
                    }
                    return handled;
                case MotionEvent.ACTION_MOVE:
                    processOneClick();
                    return handled;
                default:
                    break;
            }
            return true;
        }
    };

	/**
	 * Ignored while recording. isActivityDestroy is set before leaving, so the first tap's delayed
	 * single-tap action is skipped.
	 */
	private void processDoubleClick() {
        if (audioRecorder.isRecording()) return;
        isActivityDestroy = true;
        performExitChat(true, true);
	}

    /**
     * With the keyboard open, the keyboard is closed first and the exit waits 300 ms, so the
     * keyboard is gone before the chat is left.
     */
    private void performExitChat(boolean doubleClick, boolean forceExit) {
        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, editChat);
            delayToExitChat(doubleClick, forceExit);
        } else {
            chatEvent.exitChat(doubleClick, forceExit);
        }
    }

    @UiThread(delay = 300)
	void delayToExitChat(boolean doubleClick, boolean forceExit) {
        chatEvent.exitChat(doubleClick, forceExit);
    }

	/**
	 * Closes whatever covers the bottom, in order: emoji panel, then voice panel, then keyboard.
	 * The panels close without animation, and onKeyBoardHide then brings back the more-items row.
	 */
	private void processOneClick() {
        if (audioRecorder.isRecording()) return;
        if (isFaceShow()) { //如果正在显示表情包，则关闭
            showOrHideFacesView(false, false);
            onKeyBoardHide();
        } else if (isAudioViewShow()) {
            showOrHideAudioView(false, false);
            onKeyBoardHide();
        } else if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, editChat);
            showOrHideFacesView(false);
            showOrHideAudioView(false);
            editChat.clearFocus();
            // The hide calls above only reset isAddEmoji and isAddAudio, because those panels are
            // not visible at this point. onKeyBoardHide runs here only when the keyboard tip is
            // up, because the layout detector ignores changes in that state.
            if(isKeyboardTipShow)
                onKeyBoardHide();
        } 
	}
	
	/**
	 * Counts history loads since the view was created; page counts pulls for more and is reset on
	 * a fresh load.
	 */
	private int loadCount;
    protected int page = 1;
    /**
     * A fresh load resets page to 1. page is not passed on; loadChatDatas pages by the oldest
     * shown pid instead.
     */
    private void refreshTalkDatas(final boolean needMore) {
        loadCount++;
        if (!needMore) page = 1;
        loadChatDatas(needMore);
    }

    /**
     * Reads a page of this chat off the main thread, the newest SIZE messages or, with more, the
     * SIZE stored before the oldest one shown, and hands it to showChatDatas.
     */
    @Background
    void loadChatDatas(boolean more) {
        // The adapter's last item is taken as the oldest shown. Example: with pids 120 down to 101
        // on screen, before is 101. With no items, or on a fresh load, Long.MAX_VALUE sets no
        // upper bound.
        List<DuduMessage> shown = adapter.getDatas();
        long before = more && !shown.isEmpty() ? shown.get(shown.size() - 1).getPid() : Long.MAX_VALUE;
        DuduMessage[] datas = conversationAction.getChatDatas(more, contact.getDuduUid(), before, SIZE);
        // A null result becomes an empty array, so showChatDatas still runs and ends the refresh
        // spinner.
        showChatDatas(contact, more, datas == null ? new DuduMessage[0] : datas);
    }
    
    /**
     * A page for a contact the view has since left is dropped, since the read ran in the
     * background. A fresh load replaces the list and a more-load appends to it. The raw page
     * length decides loading more: 20 messages with 3 hidden keeps it on.
     */
    @UiThread
    @ViewInterfaceMethod
    public void showChatDatas(DuduContact gui, boolean isMore, DuduMessage[] messages) {
        if (gui.getDuduUid().equals(contact.getDuduUid())) {
            List<DuduMessage> datas = filterMessages(Arrays.asList(messages));
            // Only the page just read counts, so a short page turns loading more off.
            int loadedSize = messages.length;
            if (!isMore) {
                adapter.removeAll();
            }
            adapter.addAll(datas);
            listDatas.onRefreshComplete();

            showEmptyImageTips(false);
            setPullToLoadMore(loadedSize);
			if(loadCount>1) { //第一次不做动画
			}
        }
    }

	/**
	 * Delayed 500 ms after a load. Example: 20 enables pulling for more, while 7 disables it, as a
	 * short page is taken as the end of history.
	 */
	@UiThread(delay = 500)
	void setPullToLoadMore(int size) {
		listDatas.setPullToRefreshEnabled(size >= ChatView.SIZE);
    }
	
	/**
	 * Returns a new list and leaves the input list as it is.
	 */
	private List<DuduMessage> filterMessages(List<DuduMessage> messages) {
		List<DuduMessage> temps = new ArrayList<DuduMessage>();
        for (DuduMessage data : messages) {
            if (isHideenMessage(data)) continue;
            temps.add(data);
        }
        return temps;
    }

	/**
	 * Brings the view up for the contact already set: it puts the list at the enter-animation
	 * start values, clears the exit flag and resets page. The unread clear and draft restore run
	 * in the background.
	 */
	public void show() {
        datasView.setScaleX(scaleStart);
        datasView.setScaleY(scaleStart);
        datasView.setAlpha(alphaStart);
        isActivityDestroy = false;
        doAfterViews();
        page =1;
    }
	
    /**
     * Only game_command messages can be hidden. Their raw JSON is parsed, and types 0, 1 and 4 are
     * hidden; JSON that parses to null leaves the message shown.
     */
    private boolean isHideenMessage(DuduMessage data) {
		if(data.getMsgType().equals("game_command")) {
            GameCommandExtra extra = JsonProxy.fromJson(data.getMsgRaw(), GameCommandExtra.class);
            return extra != null && (extra.getType() == 0 || extra.getType() == 1 || extra.getType() == 4);
        } else {
            return false;
        }
	}

	/**
	 * Runs off the main thread. It clears the stored unread count, reads the draft saved by
	 * dealLeaveTasks, posts it to the input field, and then asks the host to refresh the unread
	 * total.
	 */
	@Background
	void doAfterViews() {
		dbHandler.cleanUnread(contact.getDuduUid());
		String unSendMsg = dbHandler.getUnSavedMessage(contact.getDuduUid());
		showUnsendMsg(unSendMsg);

		chatEvent.refreshUnReadSum();
	}

	/**
	 * The draft is appended, not set, so text already in the field is kept.
	 */
	@UiThread
	void showUnsendMsg(String content) {
		editChat.getText().append(content);
	}

	/**
	 * Entry point for pushed messages. The batch is judged by its first message: if that one is
	 * hidden the whole batch is dropped, and if its conversation is not the open one, every
	 * message goes to the new-message banner.
	 */
	public void addNewMessage(DuduMessage[] messages) {
		if (messages == null || messages.length == 0
				|| contact == null
				|| isHideenMessage(messages[0]))
			return;
		
		if(!contact.getDuduUid().equals(messages[0].getConversationId())) { //如果推送的数据不是当前聊天的用户数据
            for (DuduMessage m : messages) {
                processUnreadMessage(m);
            }
			return;
		}

		String sender = messages[0].getSender();
		boolean isMe = sender.equals(userInfoSp.uid().get());
		// The tip shows only for others' messages that arrive while the user is scrolled away from
		// the bottom of a non-empty list.
		if (!isMe && !isAtListBottom() && adapter.getItemCount() != 0) {
	        showNewMessageTip(true);
		}
		hideEmptyTips();
		showMessage(messages);
	}
	
    /**
     * Updates the banner for a message from another chat. The banner slides in only when the
     * source conversation differs from the previous one. Its text is built from the stored
     * conversation as name(unread):snippet, for example name(3):snippet.
     */
    private void processUnreadMessage(DuduMessage m) {
        String from = m.getConversationId();
		this.unReadMessageUser = from;
        if (!this.contact.getDuduUid().equals(from)) {
            if (!from.equals(otherFrom)) {
                showButtonsAnimation(relativeNewMessage);
            }
            otherFrom = from;
            // This local is the sender conversation's profile, not the open chat's contact.
            DuduContact contact = userHandler.getUserInfo(from);
            if (contact == null) {
                Utils.debug("Unknown contact:" + m.toString());
            } else {
                String nickname = contact.getShowName();
                String nameStr = nickname;
                if (TextUtils.isEmpty(nickname)) nameStr = "";
                
                relativeNewMessage.setVisibility(View.VISIBLE);
                DuduConversation duduConversation = dbHandler.getDuduConversation(from);
                if (duduConversation == null) {
                    Utils.debug("debug: duduConversation == null");
                } else {
                    int unRead = duduConversation.getUnreadCount();
                    String showString =  nameStr + String.format("(%s):", "" + unRead);
                    String snap = messageSnapUtils.getSnapDescription(duduConversation.getNewMessage(), nickname);
                    if (TextUtils.isEmpty(snap)) snap = "";
                    tvNewMessage.setText(faceUtils.getFaceTextImage(showString+snap, tvNewMessage));
                    // Each new message restarts the 10-second display window.
                    startTime = System.currentTimeMillis();
                    // The first check runs 100 ms after creation and then every 1000 ms.
                    if(updateMessageTipsTimer == null) {
                        updateMessageTipsTimer = new Timer(true);
                        updateMessageTipsTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                updateNewMessageTipsStatus();
                            }
                        }, 100, 1000);
                    }
                }
            }
        }
    }

    /**
     * Called from the timer thread and posted to the UI thread. Once 10000 ms have passed since
     * startTime, it hides the banner and cancels the timer, so the next message starts a new
     * timer.
     */
    @UiThread
    void updateNewMessageTipsStatus() {
        if (System.currentTimeMillis() - startTime >= 10000) {
            if (relativeNewMessage.getVisibility() == View.VISIBLE) {
                relativeNewMessage.setVisibility(View.GONE);
            }
            if (updateMessageTipsTimer != null) {
                updateMessageTipsTimer.cancel();
                updateMessageTipsTimer = null;
            }
        }
    }

    /**
     * Adds each message and tracks its sequence, renumbers against the last message sent from this
     * view, and then jumps to position 0 if position 0 is fully visible.
     */
    private void showMessage(DuduMessage[] messages) {
		for(DuduMessage data : messages) {
			adapter.addOne(data);
			messageCache.setLastSeq(data.getSeq());
		}
		reorderMessages(messages);
		boolean isAtTop = isAtListBottom();
		if(isAtTop) {
			scrollToBottom();
		}
	}
	
	/**
	 * After one of the user's own messages, the next incoming batch is numbered right after it.
	 * Example: own orderSeq 50 and incoming 48 and 49 give a minimum of 48, so own becomes 48 and
	 * the incoming become 49 and 50; lastSeq is set to 50. Clearing lastSendMessage leaves later
	 * batches alone.
	 */
	private void reorderMessages(DuduMessage[] messages) {
		if (lastSendMessage != null) {
            // The minimum starts at Integer.MAX_VALUE held in a long, so any real orderSeq
            // replaces it.
            long minOrderSeq = Integer.MAX_VALUE;
            for (DuduMessage data : messages) {
                minOrderSeq = Math.min(minOrderSeq, data.getOrderSeq());
            }
            
            minOrderSeq = Math.min(minOrderSeq, lastSendMessage.getOrderSeq());
            //还原本地
            setMessageSeq(lastSendMessage, minOrderSeq);
            //接收到的算在后面
            for (DuduMessage data : messages) {
                minOrderSeq += 1;
                setMessageSeq(data, minOrderSeq);
            }
            messageCache.setLastSeq((int)minOrderSeq);
            lastSendMessage = null;
        }
	}
	
	/**
	 * Writes to the store only when the value actually changes, so messages already in order cause
	 * no saves.
	 */
	private void setMessageSeq(DuduMessage data, long seq) {
        Utils.debug("saveMessageSeq Chat:" + data.getOrderSeq() + "->" + seq);
        if (data.getOrderSeq() != seq) {
            data.setOrderSeq(seq);
            duduMessageAction.saveMessageSeq(data, seq);
        }
    }
	
    /**
     * True only when position 0 is fully visible. With an empty list, the layout manager returns
     * RecyclerView.NO_POSITION, so this gives false.
     */
    private boolean isAtListBottom() {
		int p = layoutManager.findFirstCompletelyVisibleItemPosition();
		return p == 0;
	}
    
	/**
	 * Jumps without animation and hides the empty image, since something is now being shown.
	 */
	public void scrollToBottom() {
	    datasView.scrollToPosition(0);
		hideEmptyTips();
	}

	private void hideEmptyTips() {
		if (imgEmpty.getVisibility() == View.VISIBLE) {
			imgEmpty.setVisibility(View.GONE);
		}
	}

	private void showNewMessageTip(boolean show) {
		int v = show ? View.VISIBLE : View.GONE;
        linearNewTip.setVisibility(v);
    }

    private boolean isAudioViewShow() {
        return layoutAudio.getVisibility() == View.VISIBLE;
    }

    /**
     * Animated form, used when the user toggles the panel directly.
     */
    private void showOrHideFacesView(boolean show) {
		showOrHideFacesView(show, true);
	}

	/**
	 * Called by the layout detector and by delayToCheckKeyboard. Open panels close without
	 * animation, because the keyboard takes their place; the input row replaces the more-items row
	 * and the list fades in again.
	 */
	public void onKeyBoardShow() {
		Utils.debug("Keyboard -----------> show");
		isKeyboardShow = true;
        if (isFaceShow()) {
            showOrHideFacesView(false, false);
        }
        if (isAudioViewShow()) {
            showOrHideAudioView(false, false);
        }
        showOrHideMoreItems(false);
        hideEmptyImageTips();
		playRecyclerViewAnimator();
	}

    /**
     * Fades the list in over 500 ms after a keyboard change; skipped when the list is empty.
     */
    private void playRecyclerViewAnimator() {
        if (adapter.getItemCount() != 0) {
            AnimatorSet listSet = new AnimatorSet();
            listSet.setDuration(DUR_ANIM_OPEN + 300);
            listSet.playTogether(
                    ObjectAnimator.ofFloat(datasView, "alpha", 0.0f, 1.0f)
            );
            listSet.start();
        }
    }

    /**
     * Called by the detector and directly by several click paths. When isAddEmoji or isAddAudio
     * was set before the keyboard closed, it returns after clearing the flag, so the more-items
     * row does not flash back before the panel opens.
     */
    public void onKeyBoardHide() {
		Utils.debug("Keyboard -----------> hide");
		isKeyboardShow = false;
		if (isAddEmoji || isAddAudio) return;
        showOrHideMoreItems(true);
        delayToCheckEmptyTips();
        playRecyclerViewAnimator();
	}

    /**
     * The 200 ms delay lets the layout settle before the empty check.
     */
    @UiThread(delay = 200)
    void delayToCheckEmptyTips() {
        checkEmptyTips();
    }

    @SuppressWarnings("WeakerAccess")
	public boolean isFaceShow() {
		return layoutFaces.getVisibility() == View.VISIBLE;
	}

    /**
     * true shows the more-items row, hides the input row and the keyboard tip, and clears
     * isKeyboardTipShow; false shows the input row.
     */
    private void showOrHideMoreItems(boolean show) {
        layoutBottom.setVisibility(show ? View.GONE : View.VISIBLE);
        layoutMore.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show) {
            relativeKeyboard.setVisibility(View.GONE);
            isKeyboardTipShow = false;
        }
    }
	
	/**
	 * Unlike showEmptyImageTips, this check ignores the keyboard and looks only at whether the
	 * list is empty.
	 */
	private void checkEmptyTips() {
		boolean show = adapter.getItemCount() == 0;
		imgEmpty.setImageResource(show ?R.drawable.chat_default:0);
		imgEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
    /**
     * A negative margin pushes the bottom bar below the container, which is how the panels slide
     * in.
     */
    private void setChatMenuBottomMargin(int marginBottom) {
        RelativeLayout.LayoutParams lp = (LayoutParams) linearBottom.getLayoutParams();
        lp.bottomMargin = marginBottom;
        linearBottom.setLayoutParams(lp);
    }
	
    /**
     * isAddEmoji is set before the early return, so a request matching the current state still
     * updates the flag. Example with a panel height of 600: opening animates the value from 0 to
     * 600, so the margin goes from -600 to 0; at 150 it is -450. Closing runs the reverse, then
     * hides the panel, sets the margin back to 0 and reopens the keyboard.
     */
    private void showOrHideFacesView(final boolean show, final boolean anim) {
		isAddEmoji = show;
        // The switcher and the first face pages are built on the first call, after which needInit
        // is false.
        if (needInit) {
            initFaceSwitchers();
        }
        boolean isShown = isFaceShow();
        if ((show && isShown) || (!show && !isShown)) return;

        int resId = show ? R.drawable.selector_btn_chat_input_switch : R.drawable.selector_btn_chat_emoji;
        btnChatEmoji.setBackgroundResource(resId);

        // The keyboard tip stays visible only when it was already showing and the panel is being
        // hidden.
        int visible = (!isKeyboardTipShow || show) ? View.GONE : View.VISIBLE;
        relativeKeyboard.setVisibility(visible);
        if (anim) {
            final int faceHeight = getResources().getDimensionPixelSize(R.dimen.chat_face_out_h);
            int startHeight = show ? 0 : faceHeight;
            int endHeight = show ? faceHeight : 0;
            ValueAnimator anim1 = ValueAnimator.ofInt(startHeight, endHeight);
            anim1.setDuration(DUR_ANIM_OPEN);
            anim1.setInterpolator(new DecelerateInterpolator());
            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offsetY = (Integer) animation.getAnimatedValue();
                    int marginBottom = -(faceHeight - offsetY);
                    setChatMenuBottomMargin(marginBottom);
                }
            });
            anim1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layoutFaces.setVisibility(View.VISIBLE);
                    if (show) {
                        imgEmpty.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        layoutFaces.setVisibility(View.GONE);
                        setChatMenuBottomMargin(0);
                        showEmptyImageTips(false);
                        openKeyboard();
                    }
                }
            });
            anim1.start();
        } else {
            layoutFaces.setVisibility(show ? View.VISIBLE : View.GONE);
        }
	}

    /**
     * Builds the two-tab switcher: position 0 holds static faces and position 1 holds GIFs, and
     * the static tab starts selected. Selecting a tab rebuilds the pager with fillFaceData.
     */
    private void initFaceSwitchers() {
        switchAdapter.init(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchAdapter.changeSelected(position);
                fillFaceData(position == 0);
            }
        });
        layoutManagerFace = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listFaceSwitch.setLayoutManager(layoutManagerFace);
        listFaceSwitch.setAdapter(switchAdapter);

        ArrayList<FaceSwitchData> temps = new ArrayList<>();
        temps.add(new FaceSwitchData(0, "static", R.drawable.ico_face_static, true));
        temps.add(new FaceSwitchData(0, "dynamic", R.drawable.ico_face_dynamic, false));

        switchAdapter.addAll(temps);
        fillFaceData(true);

        needInit = false;
    }

    /**
     * Same slide as the emoji panel, with the same margin arithmetic. While the panel is open, the
     * text field and emoji button are gone; the image button is only INVISIBLE, so it keeps its
     * space in the row. Closing with animation also stops the wave and reopens the keyboard.
     */
    private void showOrHideAudioView(final boolean show, final boolean anim) {
        isAddAudio = show;

        boolean isShown = isAudioViewShow();
        if ((show && isShown) || (!show && !isShown)) return;

        int resId = show ? R.drawable.selector_btn_chat_input : R.drawable.selector_btn_chat_audio;
        btnChatAudio.setBackgroundResource(resId);
        tvSlideUpCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSlideUpCancel.setText("");
        int visible = show ? View.GONE : View.VISIBLE;
        editChat.setVisibility(visible);
        btnChatEmoji.setVisibility(visible);
        // INVISIBLE rather than GONE keeps the row's layout unchanged while the panel is shown.
        int imageVisible = show ? View.INVISIBLE : View.VISIBLE;
        btnChatImage.setVisibility(imageVisible);
        visible = (!isKeyboardTipShow || show) ? View.GONE : View.VISIBLE;
        relativeKeyboard.setVisibility(visible);

        // An empty click listener makes the wave view clickable while the panel is open, so taps
        // on it are consumed there.
        wwvAudio.setOnClickListener(show ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } : null);
        if (anim) {
            final int faceHeight = getResources().getDimensionPixelSize(R.dimen.chat_face_out_h);
            int startHeight = show ? 0 : faceHeight;
            int endHeight = show ? faceHeight : 0;
            ValueAnimator anim1 = ValueAnimator.ofInt(startHeight, endHeight);
            anim1.setDuration(DUR_ANIM_OPEN);
            anim1.setInterpolator(new DecelerateInterpolator());
            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offsetY = (Integer) animation.getAnimatedValue();
                    int marginBottom = -(faceHeight - offsetY);
                    setChatMenuBottomMargin(marginBottom);
                }
            });
            anim1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layoutAudio.setVisibility(View.VISIBLE);
                    if (show) imgEmpty.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        wwvAudio.stopWave();  //停止动画播放
                        layoutAudio.setVisibility(View.GONE);
                        setChatMenuBottomMargin(0);
                        showEmptyImageTips(false);
                        openKeyboard();
                    }
                }
            });
            anim1.start();
        } else {
            layoutAudio.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
	
	/**
	 * toggleSoftInputFromWindow toggles rather than shows. The callers here reach it after a panel
	 * has closed, when the keyboard is down. Focus and the caret follow 100 ms later.
	 */
	private void openKeyboard() {
        imm.toggleSoftInputFromWindow(relativeRoot.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        delayToRequestFocus();
	}
	
	/**
	 * Puts the caret at the end of any existing text.
	 */
	@UiThread(delay = 100)
	void delayToRequestFocus() {
		editChat.requestFocus();
		editChat.setSelection(editChat.length());
	}
	
	/**
	 * closeAll also hides the new-message tip and clears the list. The image is shown only when
	 * the list is empty and the keyboard is down.
	 */
	public void showEmptyImageTips(boolean closeAll) {
		if (closeAll) {
			showNewMessageTip(false);
			adapter.removeAll();
		}
		boolean show = adapter.getItemCount() > 0 || isKeyboardShow;
		int resId = show ? 0 : R.drawable.chat_default;
        imgEmpty.setImageResource(resId);
        imgEmpty.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void hideEmptyImageTips() {
		if (imgEmpty.getVisibility() == View.VISIBLE) {
			imgEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The static face aliases, which also serve as resource names in fillFaceData.
	 */
	private String[] getFaceNames() {
		String[] faces = getResources().getStringArray(R.array.faces_alias);
		return faces;
	}

	/**
	 * Rebuilds the face pager for one tab. Static faces use 21 per page in 7 columns, and GIFs use
	 * 8 per page in 4 columns. Example: 50 static faces give 50 / 21 = 2 remainder 8, so 3 pages,
	 * the last holding 8. Page indicators appear only when there is more than one page.
	 */
	private void fillFaceData(boolean isAtrribute) {
		faceDatas = new ArrayList<FaceData>();
		String[] datas;
		String[] aliasDatas;
		int layoutSize;
		if(isAtrribute) { //Atrribute faces, 21
			datas = getFaceNames();
			aliasDatas = datas;
			layoutSize = 21;
		} else { //Gifs faces, 8
			datas = getResources().getStringArray(R.array.gif_static_imgs_res_name);
			aliasDatas = getResources().getStringArray(R.array.gif_imgs_alias);
			layoutSize = 8;
		}
        for (int i = 0; i < datas.length; i++) {
            // getIdentifier returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(datas[i], "drawable", getContext().getPackageName());
            faceDatas.add(new FaceData(id, datas[i], aliasDatas[i]));
        }
        final ArrayList<View> views = new ArrayList<View>();
        FaceData data;
        List<FaceData> temp;
        int n=0;
        int fromIndex = 0;
        int faceSize = faceDatas.size();
        // Ceiling division: a remainder adds one partly filled page.
        if(faceSize%layoutSize == 0) {
        	n = faceSize/layoutSize;
        } else {
        	n = faceSize/layoutSize+1;
        }
        for(int i=0;i<n;i++) {
        	temp = new ArrayList<FaceData>();
        	for(int j=0;j<layoutSize;j++) {
        		fromIndex = i*layoutSize+j;
        		if(fromIndex < faceSize)
					data = faceDatas.get(fromIndex);
        		else
        			continue;
        		temp.add(data);
        	}
        	views.add(addOnePager(temp, isAtrribute));
        	temp.clear();
        }
        // A new pager adapter is built on every call and replaces the previous one.
        FacePagerAdapter adapter = new FacePagerAdapter();
        pagerFaces.removeAllViews();
        pagerFaces.setAdapter(adapter);

        adapter.removeAll();
        adapter.addAll(views);
        final int viewSize = views.size();

        if (viewSize > 1) {
            indiBtns = new ArrayList<RadioButton>();
            groupIndicator.setVisibility(View.VISIBLE);
            fillIndicator(indiBtns, viewSize);
        } else {
            groupIndicator.setVisibility(View.GONE);
        }
        // Keeps the indicator in step with the page, and closes any GIF preview once paging
        // starts.
        pagerFaces
                .addOnPageChangeListener(new OnPageChangeListenerAdapter() {
                    @Override
                    public void onPageSelected(int index) {
                        // not cal size 1 or 0
                        if (viewSize > 1) {
                            indiBtns.get(index).setChecked(true);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        dismissPreViewGifpopupWindow();
                    }
                });
        if (viewSize > 1) {
            indiBtns.get(0).setChecked(true);
        }
	}

	/**
	 * Builds one grid page. A tap on a static face inserts its name at the cursor. A tap on a GIF
	 * sends its alias at once as a text message, with a 300 ms guard against repeats. A long press
	 * on a GIF previews it.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private View addOnePager(List<FaceData> temp, final boolean isStatic) {
		View v = layoutInflater.inflate(R.layout.item_faces, null);
		GridView grid = (GridView) v.findViewById(R.id.grid_faces);
		if(isStatic) {
			grid.setNumColumns(7);
		} else {
			grid.setNumColumns(4);
		}
		final FaceGridAdapter adapter = FaceGridAdapter_.getInstance_(getContext());
		adapter.init(isStatic);
		grid.setAdapter(adapter);
		adapter.removeAll();
		adapter.addAll(temp);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                List<FaceData> datas = adapter.getAllDatas();
                String eventLabel = null;
				if(isStatic) { //静态表情
					eventLabel = datas.get(which).getResName();
                    // The first static face also gets extra text from a string resource and its
                    // own analytics event.
                    if (eventLabel.equals(getFaceNames()[0])) {
                        eventLabel += " " + getContext().getString(R.string.tips_video_icu) + " ";
                        //analytics
                        analyticsUtils.addSingleEvent("chat_video_gif_count");
                    }
					addOneFaceText(eventLabel);
				} else { //动态表情
					if(isSendingGif) {
						Utils.debug("isSendingGif return ...");
						return;
					}
					isSendingGif = true;
					eventLabel = datas.get(which).getAlias();
					sendTextMessage(eventLabel);
					// txtTitle only provides a handler for the 300 ms release of the send guard.
					txtTitle.postDelayed(new Runnable() {
						@Override
						public void run() {
							isSendingGif = false;
						}
					}, 300);
					dismissPreViewGifpopupWindow();
				}
                //analytics
                analyticsUtils.addSingleEvent("emoji_send_count", eventLabel);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {			
				// Long presses on empty cells are consumed without doing anything.
				if(adapter.getItem(which)==null)
					return true;
				if(!isStatic) {
					FaceData data = (FaceData) adapter.getItem(which);
					String alias = data.getAlias();
					previewGif(alias, view);
				}
				return true;
			}
		});
        // Returning false leaves item clicks working; lifting the finger closes the preview
        // started by a long press.
        grid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissPreViewGifpopupWindow();
                }
                return false;
            }
        });
		return v;
	}

    /**
     * Also clears the reference, so only one preview is tracked at a time.
     */
    private void dismissPreViewGifpopupWindow() {
        if (preViewGifpopupWindow != null && preViewGifpopupWindow.isShowing()) {
            preViewGifpopupWindow.dismiss();
            preViewGifpopupWindow = null;
        }
    }

    /**
     * Maps the alias to a GIF file name by index across two parallel arrays and loads that file
     * from the GIF data directory. It shows a square popup as wide as the pressed cell, directly
     * above it.
     */
    protected void previewGif(String alias, View view) {
        String[] aliasArray = getResources().getStringArray(R.array.gif_imgs_alias);
        String[] gifArray = getResources().getStringArray(R.array.gif_imgs_res_name);
        Map<String, String> gifMap = new HashMap<String, String>();
        for(int i=0;i<gifArray.length;i++) {
        	gifMap.put(aliasArray[i], gifArray[i]);
        }
        
        int width = view.getWidth();
        int imgWidth = getResources().getDimensionPixelSize(R.dimen.chat_face_img_gif_w);
        RelativeLayout gifLayout = new RelativeLayout(getContext());
		GifView gifview = new GifView(getContext());
		gifview.setGif(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF), gifMap.get(alias));
		RelativeLayout.LayoutParams pdlpGif = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
		pdlpGif.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifLayout.addView(gifview, pdlpGif);
		gifLayout.setBackgroundResource(R.drawable.preview_gif_bg);
		
		preViewGifpopupWindow = new PopupWindow(getContext());
		preViewGifpopupWindow.setContentView(gifLayout);
		preViewGifpopupWindow.setWidth(width);
		preViewGifpopupWindow.setHeight(width);
		preViewGifpopupWindow.setFocusable(true);
		preViewGifpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		preViewGifpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				preClickTime = System.currentTimeMillis(); //记录消除时间
			}
		});
		int[] outLocation = new int[2];
		view.getLocationInWindow(outLocation);
		int locationX = outLocation[0];// 控件的X轴坐标
		// Lifting the popup by its own height places its bottom edge at the top of the cell.
		int locationY = outLocation[1] - width;// 控件的Y轴坐标
		preViewGifpopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, locationX, locationY);
	}

    /**
     * One radio button per face page, rebuilt by fillFaceData.
     */
    private ArrayList<RadioButton> indiBtns; //切换按钮

    /**
     * Adds one indicator per page. An empty StateListDrawable removes the radio circle, and the
     * margins equal the indicator width.
     */
    private void fillIndicator(ArrayList<RadioButton> indiBtns, int size) {
        groupIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton btn = new RadioButton(getContext());
            imageUtils.setBackgroundResShape(btn, R.drawable.selector_check_indi);
            btn.setButtonDrawable(new StateListDrawable());
            int width = getResources().getDimensionPixelSize(R.dimen.chat_face_indi_ico_w);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, width);
            lp.setMargins(width, width, width, width);
            groupIndicator.addView(btn, lp);
            indiBtns.add(btn);
        }
    }

	/**
	 * Replaces the current selection with faceName and puts the cursor after it. Example: "abcd"
	 * with the selection from 1 to 3 and a face "XY" gives "aXYd", with the cursor at 3.
	 */
	public void addOneFaceText(String faceName) {
        String s = editChat.getText().toString();
        int start = editChat.getSelectionStart();
        int end = editChat.getSelectionEnd();
        String result = s.substring(0, start) + faceName
                + s.substring(end);
        editChat.setText(result);
        editChat.setSelection(faceName.length() + start);
	}

	/**
	 * Builds an outgoing text with status -1 and its conversation type taken from isGroup, then
	 * hands it to setMessageExtra. Nothing is shown until setMessageExtraResp. GIF taps use this
	 * too, with the GIF alias as the text.
	 */
	private void sendTextMessage(String str) {
        //analytics
        googleAnalyticsUtils.sendEvent("TEXT_SEND", userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                contact.getMobile(), 1L);
		long sendTime = System.currentTimeMillis();
        long msgId = sequenceGenerator.getSequence();
		DuduMessage data = new DuduMessage()
                .setMsgUUID(Utils.getUUID())
				.setSendTime(sendTime)
				.setMsgType("text")
				.setSender(userInfoSp.uid().get())
				.setConversationId(contact.getDuduUid())
				.setMsgRaw(str)
                .setMsgId(msgId)
				.setConversationType(isGroup ? ConversationType.GROUP : ConversationType.USER)
				.setMsgStatus(-1)
				.setNickname(userInfoSp.nickname().get())
				.setAvatarUrl(userInfoSp.avatarUrl().get());

		duduMessageAction.setMessageExtra(data, contact);
	}

    /**
     * Return path of setMessageExtra: the message is shown first and then sent by the action that
     * matches its type. Types other than the four listed are shown but not sent here.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setMessageExtraResp(DuduMessage msg) {
        addOneDataToList(msg);

		if(msg.getMsgType().equals("text"))
			duduMessageAction.sendMessage(msg);
		else if(msg.getMsgType().equals("reply_bubble"))
			duduMessageAction.sendBubbleMessage(msg);
		else if(msg.getMsgType().equals("poke"))
    		duduMessageAction.sendPokeMessage(msg);
		else if(msg.getMsgType().equals("game_start")) //发起游戏请求
			duduMessageAction.sendGameStartMessage(msg);
    }

    /**
     * Responses for another conversation are dropped, since the user may have switched chats while
     * the send was in flight.
     */
    @UiThread
    @ViewInterfaceMethod
    public void sendMessageResponse(DuduMessage msg) {
        Utils.debug("sendMessageResponse");
        if (!msg.getConversationId().equals(contact.getDuduUid())) return;
        addOneDataToList(msg);
    }

    /**
     * Remembers the message for reorderMessages and jumps to the newest position.
     */
    private void addOneDataToList(DuduMessage msg) {
        adapter.addOne(msg);
        lastSendMessage = msg;
        scrollToBottom();
    }

	/**
	 * Opens the keyboard from the more-items row. If the layout detector has not reported it 1 s
	 * later, delayToCheckKeyboard takes the shown state itself.
	 */
	@Click(R.id.more_item_input)
	void btnMoreItemInputClick() {
		if (Utils.isFastDoubleClick())
			return;
        openKeyboard();
        delayToCheckKeyboard();
	}

    /**
     * When the detector missed the keyboard, this forces the shown state and the keyboard tip.
     * While the tip is up, the detector's own changes are ignored.
     */
    @UiThread(delay = 1000)
    void delayToCheckKeyboard() {
        if (!isKeyboardShow) {
			onKeyBoardShow();

            int visible = View.VISIBLE;
			relativeKeyboard.setVisibility(visible);
			isKeyboardTipShow = true;
        }
    }

	/**
	 * Trimming with setText fires this method again with 5000 characters, and that second pass
	 * updates the send button.
	 */
	@TextChange(R.id.edit_chat)
	void onTextChange() {
		String content = editChat.getText().toString();
		if (content.length() > 5000) {
			editChat.setText(content.substring(0, 5000));
		} else {
			showOrHideSendButton(content.length() > 0);
		}
	}

	/**
	 * The send action shares the audio button and only swaps its background.
	 */
	private void showOrHideSendButton(boolean show) {
		int resId = show ? R.drawable.selector_btn_chat_send : R.drawable.selector_btn_chat_audio;
		btnChatAudio.setBackgroundResource(resId);
	}

	/**
	 * The same button sends the typed text when the field is not empty; otherwise it toggles the
	 * voice panel. With the keyboard open, the keyboard is closed and the panel opens 500 ms
	 * later, while isAddAudio stops onKeyBoardHide from restoring the more-items row.
	 */
	@Click(R.id.btn_chat_audio)
	void btnAudioLayoutClick() {
        if (Utils.isFastDoubleClick("ChatActivity_audio_add_click"))
            return;
		if(isAnimating || recorderStatus != RecorderStatus.idle) return;

		if (!isTextEmpty()) { //如果输入框中不为空，则发出去
            sendOneTextMessage();
		} else {
            if (isFaceShow()) { //是否表情已显示，如果已经显示则关闭
                showOrHideFacesView(false, false);
                showOrHideAudioView(true, false);
            } else if (isKeyboardShow) { //是否键盘已显示，显示了则关闭并显示
                Utils.autoCloseKeyboard(activity, editChat);
                isAddAudio = true;
                delayToShowAudioView();
            } else { //什么都没有显示，则直接显示或者隐藏
                boolean nextStatus = !isAudioViewShow();
                showOrHideAudioView(nextStatus);
            }
		}
	}

    private boolean isTextEmpty() {
        String content = editChat.getText().toString();
        return content.length() == 0;
    }

    /**
     * restartInput resets the input method's state after the field is cleared.
     */
    private void sendOneTextMessage() {
        String content = editChat.getText().toString();
        if (TextUtils.isEmpty(content)) {
            app.toast(R.string.need_content);
        } else {
            sendTextMessage(content);
            editChat.getText().clear();
            imm.restartInput(editChat);
        }
    }

    @UiThread(delay = 500)
    void delayToShowAudioView() {
        showOrHideAudioView(true);
    }
	
	private void showOrHideAudioView(boolean show) {
        showOrHideAudioView(show, true);
	}
	
	/**
	 * Forwards a delivery status update to the adapter, which finds the row by UUID or id.
	 */
	public void changeMessageStatus(String msg_uuid, long msg_id, DuduMessage msg) {
		adapter.changeMessageStatus(msg_uuid, msg_id, msg);
	}

	/**
	 * Groups are sent with a one-element group array; persons with a one-element contact array.
	 */
	public void sendImage(String[] paths) {
		if (isGroup) {
			duduMessageAction.compressImagesAndSend(paths, null, new DuduGroup[] { dbHandler.getDuduGroup(contact.getDuduUid()) });
		} else {
			duduMessageAction.compressImagesAndSend(paths, new DuduContact[] { contact }, false);
		}
	}
	
	/**
	 * Switches to the conversation named in the banner. Nothing happens before any message from
	 * another chat has arrived.
	 */
	@Click(R.id.relative_new_message)
	void newMessageTipsClicked() {
        if (Utils.isFastDoubleClick() || Utils.isNull(otherFrom)) return;
        chatEvent.changeChatting(otherFrom);
        relativeNewMessage.setVisibility(View.GONE);
	}

	/**
	 * Mirrors btnAudioLayoutClick: with the keyboard open, the emoji panel opens 500 ms later;
	 * from the voice panel it swaps straight over; otherwise it toggles.
	 */
	@Click(R.id.btn_chat_emoji)
	void btnEmojiClick() {
        if (Utils.isFastDoubleClick("ChatActivity_emoji_add_click") || isAnimating)
            return;
        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, editChat);
            isAddEmoji = true;
            delayToShowEmojiView();
        } else if (isAudioViewShow()) {
            showOrHideAudioView(false, false);
            showOrHideFacesView(true, false);
        } else {
            boolean nextStatus = !isFaceShow();
            showOrHideFacesView(nextStatus);
        }
	}

    @UiThread(delay = 500)
    void delayToShowEmojiView() {
        showOrHideFacesView(true);
    }

    /**
     * Opens the game list popup above the bottom bar.
     */
    @Click(R.id.more_item_game)
	void btnMoreItemGameClick() {
		if (Utils.isFastDoubleClick()) return;
        showChooseGameDialog();
	}

    /**
     * Example: up part 60, down part 40, item height 80 and 7 games capped to 5 give 60 + 40 + 400
     * = 500 px. The popup's Y is the root height minus the bottom bar and the dialog height, plus
     * the status bar top.
     */
    @SuppressLint("InflateParams")
	private void showChooseGameDialog() {
		int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_game_out_w);
		int dialogUpHeight = getResources().getDimensionPixelSize(R.dimen.dialog_game_up_h);
		int dialogDownHeight = getResources().getDimensionPixelSize(R.dimen.dialog_game_down_h);
		int bottomHeight = linearBottom.getHeight();
		
		List<GameInfoResult> datas = getGameList();
        // With no stored games there is nothing to show.
        if (datas.size() == 0) return;
        
        int gameItemHeight = getResources().getDimensionPixelSize(R.dimen.item_game_choose_item_h);
        int gameCount = datas.size();
        if (gameCount > 5) gameCount = 5;
        int dialogHeight = dialogUpHeight + dialogDownHeight + gameItemHeight*gameCount;
		initChooseGameDialog(datas, bottomHeight, dialogWidth, dialogHeight);

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int[]location = new int[2];
		moreItemGame.getLocationOnScreen(location);
		int locationX = getResources().getDimensionPixelSize(R.dimen.dialog_game_out_l);
		int locationY = relativeRoot.getHeight() - bottomHeight - dialogHeight + statusBarHeight;
		popupGameList.showAtLocation(relativeRoot, Gravity.NO_GRAVITY, locationX, locationY);
	}

	/**
	 * A new popup is built on each opening. Its height is capped to the message list height minus
	 * the bottom bar.
	 */
	@SuppressLint("InflateParams")
	private void initChooseGameDialog(final List<GameInfoResult> datas, int bottomHeight, int dialogWidth, int dialogHeight) {
		int listDataHeight = listDatas.getHeight() - bottomHeight;
		gameDialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_choose, null);
		
		int gameListH = dialogHeight > listDataHeight ? listDataHeight : dialogHeight;
		ListView list = (ListView) gameDialogView.findViewById(R.id.list_games);
        gameAdapter.init();
		list.setAdapter(gameAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				popupGameList.dismiss();
                handleGameItemClick(which, datas);
			}
		});
		gameAdapter.addAll(datas);
		
		popupGameList = new PopupWindow(getContext());
		popupGameList.setContentView(gameDialogView);
		popupGameList.setWidth(dialogWidth);
		popupGameList.setHeight(gameListH);
		popupGameList.setFocusable(true);
		popupGameList.setAnimationStyle(R.style.anim_pop_window_game);
		popupGameList.setBackgroundDrawable(new ColorDrawable(0));
		popupGameList.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				preClickTime = System.currentTimeMillis(); //记录消除时间
			}
		});
	}

    /**
     * Only one invite can be pending: if any stored invite or game exists, a toast is shown
     * instead of starting an update check.
     */
    private void handleGameItemClick(int which, List<GameInfoResult> datas) {
        boolean canInvite;
        DuduMessage gameInviteNow = dbHandler.getInviteGameNow();
        if(gameInviteNow == null) {
            canInvite = true;
        } else {
            canInvite = false;
        }
        if(!canInvite) { //已存在正在游戏或者邀请中的游戏
            app.toast(R.string.game_invite_invalid);
        } else {
            GameInfoResult data = datas.get(which);
            gameAction.checkGameUpdate(0, data);
        }
    }
	
	/**
	 * GAME_HOLD sends the invite in mode 1; GAME_INSTALL and GAME_UPDATE open the download dialog,
	 * which refreshes the game list when confirmed.
	 */
	@UiThread
	@ViewInterfaceMethod
    public void responseOfGameUpdate(int which, GameUpdateType type, GameInfoResult data) {
        switch (type) {
            case GAME_HOLD:
                sendGameStartRequest(data.getAppId(), 1, data.getGameName(), data.getGameAvatarUrl(),
                        data.getVersion(), data.getMedia_type());
                break;
            case GAME_INSTALL:
            case GAME_UPDATE:
            	dialogHandle.downloadGameDialog(getContext(), data, type, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        gameAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelClick() {

                    }

                }, null);
                break;
            default:
                break;
        }
    }

    /**
     * The invite expires 120000 ms, that is 2 minutes, after sending, and the countdown text
     * starts from that remaining time. The message always goes out as a USER conversation.
     */
    private void sendGameStartRequest(int gameId, int gameMode, String gameName, String gameLogoUrl, String gameVersion, int media_type) {
        long msgId = sequenceGenerator.getSequence();
        long sendTime = System.currentTimeMillis();
		String avatar = userInfoSp.avatarUrl().get();
        String nickname = userInfoSp.nickname().get();
        
        long gameContinueMs = 120000L;
		long time_start = sendTime;
        long time_expire = time_start + gameContinueMs;
        String countDownStr = timeUtils.getCallingTime(time_expire - System.currentTimeMillis(),false);
        
        String msgRaw = new GameInfoExtra().setId(gameId)
                .setMode(gameMode)
                .setName(gameName)
                .setLogo_url(gameLogoUrl)
                .setVersion(gameVersion)
                .setTime_start(time_start)
                .setTime_expire(time_expire)
                .setStatus(GameStatus.WAITING)
                .setSession_uuid(Utils.getUUID())
                .setMedia_type(media_type)
                .setCountDownStr(countDownStr)
                .setRefrashCountDown(false)
                .toJsonString();
        DuduMessage statusData = new DuduMessage()
                .setMsgUUID(Utils.getUUID())
                .setSendTime(sendTime)
                .setMsgType("game_start")
                .setSender(userInfoSp.uid().get())
                .setConversationId(contact.getDuduUid())
                .setMsgRaw(msgRaw)
                .setMsgId(msgId)
                .setConversationType(ConversationType.USER)
                .setMsgStatus(-1)
                .setNickname(nickname)
                .setAvatarUrl(avatar);

        duduMessageAction.setMessageExtra(statusData, contact);
        //analytics
        analyticsUtils.addSingleEvent("chat_game_invite_send_count");
    }
	
	/**
	 * Read from the store once and cached. An empty or null result is read again on the next call.
	 */
	private List<GameInfoResult> getGameList() {
		List<GameInfoResult> gameDatas = this.gameDatas;
		if(gameDatas == null || gameDatas.size() <= 0) {
			gameDatas = dbHandler.getAllGameRecords();
			this.gameDatas = gameDatas;
		}
		return gameDatas;
	}

	/**
	 * Cached game records for the choose-game popup.
	 */
	private List<GameInfoResult> gameDatas;
	/**
	 * Ignored while the view is paused. The speaker route is chosen from whether the phone is held
	 * up, before playback starts.
	 */
	@Override
	public void onVoiceClick(DuduMessage message, int position, boolean isMine, boolean isReaded) {
        if (isPause) return;
		speakerHandler.changeSpeaker(PickupDetector.isPickingUp(), false);
		audioHandler.playOneAudioMessage(adapter, message, position, isMine, isReaded);
        //analytics
        analyticsUtils.addSingleEvent("chat_sound_play_speaker");
	}

    @Override
    public void onPokeSend() {
    }

    /**
     * Builds a bubble reply with status 1, where text messages use -1, and sends it through the
     * same setMessageExtra path.
     */
    @Override
    public void sendBubbleMessage(String str) {
        //analytics
        googleAnalyticsUtils.sendEvent("BUBBLE_SEND", userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                contact.getMobile(), 1L);

        long sendTime = System.currentTimeMillis();
        long msgId = sequenceGenerator.getSequence();
        DuduMessage data = new DuduMessage().setMsgUUID(Utils.getUUID()).setSendTime(sendTime).setMsgType("reply_bubble").
                setSender(userInfoSp.uid().get())
                .setConversationId(contact.getDuduUid())
                .setMsgRaw(str)
                .setMsgId(msgId)
                .setConversationType(isGroup ? ConversationType.GROUP : ConversationType.USER)
                .setMsgStatus(1)
                .setNickname(userInfoSp.nickname().get())
                .setAvatarUrl(userInfoSp.avatarUrl().get());
        duduMessageAction.setMessageExtra(data, contact);
    }

    /**
     * Registers the invite with its expiry time for countdown updates.
     */
    @Override
    public void addGameStartMsg(String uuid, long time_expire) {
        updateGameCallUtils.add(uuid, time_expire); //添加新的请求
    }

    /**
     * Public entry for a video call with the current contact.
     */
    public void requestCall() {
        requestCall(contact.getDuduUid(), true);
    }

    /**
     * The class name travels with the request, so batchSendMessageResponse can ignore results
     * meant for other views.
     */
    public void batchSend(DuduMessage messageSend, String[] uids, int[] status) {
		duduMessageAction.batchSendMessage(uids, status, messageSend, contact.getDuduUid(), this.getClass().getName());
	}
	
    /**
     * Ignores responses tagged for another class. Otherwise it shows the forward toast and the
     * message, and only after that runs the send callback.
     */
    @UiThread
    @ViewInterfaceMethod
	public void batchSendMessageResponse(DuduMessage msg, String type, String classstr, Runnable send) {
    	if(!this.getClass().getName().equals(classstr)) return;
    	showForwardSuccessDialog(type);
		if(msg != null) {
            addOneDataToList(msg);
		}
		// The stored copies go out only now (IMessageView.batchSendMessageResponse).
		if (send != null) {
			send.run();
		}
	}
    
    /**
     * Picks the toast by message type; any unrecognised type gets the text-forwarding tip.
     */
    private void showForwardSuccessDialog(String type) {
    	String tipsStr;
    	if("audio_sm".equals(type)) {
    		tipsStr = getResources().getString(R.string.tips_audio_forwarding);
    	} else if("video_sm".equals(type)) {
    		tipsStr = getResources().getString(R.string.tips_video_forwarding);
    	} else if("picurl".equals(type)) {
    		tipsStr = getResources().getString(R.string.tips_image_forwarding);
    	} else {
    		tipsStr = getResources().getString(R.string.tips_text_forwarding);
    	}
    	app.toast(tipsStr);
    }

	/**
	 * Removes the row and stops playback, in case the deleted message is the audio playing.
	 */
	public void deleteDataByUUID(String uuid) {
		adapter.deleteDataByUUID(uuid);
		audioHandler.stopPlayingDeletedAudio(uuid);
	}
	
	/**
	 * Shared by the add and block flows; only one of them is waited on at a time.
	 */
	private ProgressDialog pDialog;
	
    /**
     * Shows a cancelable waiting dialog; processAddContactResp closes it.
     */
    @Click(R.id.btn_add_stranger)
    void btnAddStranger() {
		pDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.tip_dialog_waiting));
		pDialog.setCancelable(true);
		contactsAction.addContact(contact, "", false);
    }

	/**
	 * Maps the result status to a tip. The statuses that leave the person already added hide the
	 * stranger banner without a toast; every other status shows its tip. pDialog must have been
	 * set by btnAddStranger.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void processAddContactResp(int status) {
		int tip;

		switch (status){
			case 2000:
				tip = R.string.str_add_contact_success;
				break;
			case 112:
				tip = R.string.contact_item_action_added;
				break;
			case 110:
				tip = R.string.can_not_add_yourself;
				break;
			case 40000:
				tip = R.string.str_is_my_friend;
				break;
			case 100:
				tip = R.string.str_add_contact_server_error;
				break;
			default:
				tip = R.string.str_add_contact_failed;
				break;
		}

		pDialog.cancel();

		if (status == 2000 || status == 112 ||
				status == 40000) { //如果添加成功,显示隐藏装态，则不显示提示
			showRlStrangerContactsTips(false);
		} else {
			app.toast(tip);
		}
	}

	/**
	 * Marks the open contact as a normal contact and updates the cache, so the stranger banner
	 * stays hidden.
	 */
	public void addMember() {
		showRlStrangerContactsTips(false);
		this.contact.setPersonType(ContactType.NORMAL);

		contactCacheManager.put(this.contact.getDuduUid(), this.contact);
	}

	/**
	 * Blocks the open stranger; the result arrives in setContactBlackResultResp.
	 */
	@Click(R.id.btn_block_stranger)
	void btnBlockStranger() {
		pDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.tip_dialog_waiting));
		pDialog.setCancelable(true);
		contactsAction.setContactBlack(contact, contact.getDuduUid(), true, 0);
	}

	/**
	 * Hides the banner and closes the dialog whatever the result. Only when the contact is now
	 * blocked is a toast shown and the chat left with forceExit true.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void setContactBlackResultResp(DuduContact blackContact, boolean isSuccess, boolean isBlack, int from) {
		showRlStrangerContactsTips(false);
		closeDialog();

		if (isBlack) {
			String tips = activity.getString(R.string.tips_move_to_black)
					.replace("[$$$]", contact.getShowName());
			app.toast(tips);
			chatEvent.exitChat(false, true);
		}
	}

	/**
	 * Clears the reference so a later close does nothing.
	 */
	private void closeDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Showing runs the slide-in animation.
	 */
	private void showRlStrangerContactsTips(boolean isVisible) {
		if (isVisible) {
            showButtonsAnimation(rlStrangerContactsTips);
            rlStrangerContactsTips.setVisibility(View.VISIBLE);
        } else {
			rlStrangerContactsTips.setVisibility(View.GONE);
		}
	}

     /**
      * Plays the bottom_bar_in animator on the target after making it visible.
      */
     private void showButtonsAnimation(View target) {
         target.setVisibility(View.VISIBLE);

         AnimatorSet bottomIn = (AnimatorSet) AnimatorInflater.loadAnimator(
                 getContext(), R.animator.bottom_bar_in);
         bottomIn.setTarget(target);
         bottomIn.start();
     }

    /**
     * Refreshes the countdown in the row whose message UUID equals the session UUID.
     */
    public void updateGameTime(String session_uuid) {
        int p = adapter.getItemPositionByMsgUUID(session_uuid);
        adapter.updateGameInfoExtraByPos(p); //更新倒计时
    }

    /**
     * 改变扬声器和听筒
     */
    public void changeSpeaker() {
        speakerHandler.changeSpeaker(PickupDetector.isPickingUp(), false);
    }

    /**
     * Redraws the game row once its invite has timed out.
     */
    public void gameTimeout(String session_uuid) {
        int p = adapter.getItemPositionByMsgUUID(session_uuid);
        adapter.notifyItemChangedUi(p);
    }

    public void updateMessage(DuduMessage msg) {
        adapter.updateDataByUUID(msg);
    }

	/**
	 * Starts or stops the loading animation in the title area.
	 */
	public void netLoading(boolean isLoading) {
		if (isLoading) {
			animUtils.startMessageLoadingAnimation(ivChatLoading);
		}else {
			animUtils.stopMessageLoadingAnimation(ivChatLoading);
		}
	}

    /**
     * The session UUID comes from the result intent's extras.
     */
    public void refreshGameItem(Intent data) {
        String uuid = data.getStringExtra("session_uuid");
        if(adapter != null)
            adapter.refreshOneItemByUUID(uuid);
    }

    public void imageUploading(DuduMessage msg) {
        adapter.imageUploading(msg);
    }

    /**
     * Re-reads the profile only when the change is for the open contact.
     */
    public void updateContact(String data) {
        if(contact != null) {
            if(contact.getDuduUid().equals(data)) {
                contactsAction.getUserInfo(data);
            }
        }
    }

    /**
     * Applies a fresh profile for the same uid. It resets the same state as setContact, except the
     * group flag and the remote refetch.
     */
    @UiThread
    @ViewInterfaceMethod
    public void getUserInfoResultResp(String uid, DuduContact duduContact) {
        if (duduContact == null || !uid.equals(duduContact.getDuduUid())) return;
        this.contact = duduContact;
        adapter.setContactNow(contact);
        messageCache.setLastSeq((int)contact.getMessageSeqRec());
        fillUserInfo();

        if (ContactType.STRANGER.equals(contact.getPersonType())) { //如果是陌生人模式
            showRlStrangerContactsTips(true);
        } else {
            showRlStrangerContactsTips(false);
        }
    }

    /**
     * Back handling. Returns true when the press was used to close something here and the chat
     * should stay. force closes panels and keyboard and always leaves; otherwise a running
     * animation or an open panel or tip consumes the press.
     */
    public boolean exit(boolean force) {
        boolean handled = false;
        if (force) {
            if (isFaceShow()) {
                showOrHideFacesView(false, false);
            }
            if (isAudioViewShow()) {
                showOrHideAudioView(false, false);
            }
            onKeyBoardHide();
            onExit();
        } else if (isAnimating) {
            handled = true;
        } else if (isSpecialViewExist()) {
            handled = true;
        } else {
            onExit();
        }
        return handled;
    }

    /**
     * Stops audio, saves the draft and refreshes the conversation list.
     */
    private void onExit() {
        audioHandler.stopPlay();
        dealLeaveTasks();
        chatEvent.refreshConversation();
    }

    /**
     * The draft is saved even when empty, and the field is cleared; doAfterViews appends it back
     * on the next show.
     */
    private void dealLeaveTasks() {
        String message = editChat.getText().toString();
        dbHandler.addUnSavedMessage(contact.getDuduUid(), message);
        editChat.setText("");
    }

    /**
     * Closes an open panel, or the keyboard tip, and reports true; returns false when nothing was
     * open.
     */
    private boolean isSpecialViewExist() {
        boolean exist = true;
        if (isFaceShow() || isAudioViewShow()) {
            showOrHideFacesView(false);
            showOrHideAudioView(false);
            editChat.requestFocus();
        } else if (isKeyboardTipShow) {
            onKeyBoardHide();
        } else {
            exist = false;
        }
        return exist;
    }

    /**
     * Clears unread, refreshes the conversation list and reloads the newest page. Nothing happens
     * before a contact is set.
     */
    public void refreshChatData() {
        if (contact != null) {
            dbHandler.cleanUnread(contact.getDuduUid());
            chatEvent.refreshConversation();
            loadChatDatas(false);
        }
    }

    /**
     * While paused, voice taps are ignored; the adapter gets the same flag.
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
        adapter.setPause(isPause);
    }

    /**
     * Enables sending with Enter in the key listener set up in afterViews.
     */
    public void setHardKeyboard(boolean isHardKeyboard) {
        this.isHardKeyboard = isHardKeyboard;
    }
}
