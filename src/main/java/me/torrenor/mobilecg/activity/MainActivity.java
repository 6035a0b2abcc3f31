/*
 * Runs the home screen: a three-page pager (contact list on the left, an empty centre page over
 * the live camera preview, conversation list on the right), a chat view laid over all of it, and a
 * title bar whose controls fade, turn and scale as the pages are swiped. The action beans load
 * contacts, conversations and chat pages. The data come back to the UI-thread methods
 * getDuduContactsResp, showConversations and showChatDatas, while local broadcasts and EventBus
 * events trigger refreshes. Opening a chat waits for two things, the background load and the
 * fade-out of the home views, and the chat appears when the later of the two finishes. Camera
 * preview, blur and face-beauty levels follow the current page and the real-time background
 * preference.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWVideoCodec;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.ConversationActions;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.activity.view.CameraPreview;
import me.torrenor.mobilecg.activity.view.ChatView;
import me.torrenor.mobilecg.activity.view.ChatView_;
import me.torrenor.mobilecg.activity.view.MainGuideView;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreviewData;
import me.torrenor.mobilecg.activity.view.interfaces.IClosable;
import me.torrenor.mobilecg.activity.view.interfaces.IViewMain;
import me.torrenor.mobilecg.adapter.ContactListAdapter;
import me.torrenor.mobilecg.adapter.ConversationListAdapter;
import me.torrenor.mobilecg.adapter.TemplateListAdapter;
import me.torrenor.mobilecg.adapter.ViewPagerAdapter;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.TotalContact;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.events.ContactRefreshOneEvent;
import me.torrenor.mobilecg.events.ConversationUpdateEvent;
import me.torrenor.mobilecg.events.DeleteChatMsgEvent;
import me.torrenor.mobilecg.events.LoadingStatusEvent;
import me.torrenor.mobilecg.events.MsgStatusChangeEvent;
import me.torrenor.mobilecg.events.NewMessageEvent;
import me.torrenor.mobilecg.fragment.BeautyFragment;
import me.torrenor.mobilecg.fragment.BeautyFragment_;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.BlurAvatarHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IBlurAvatarHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.intent.TCPLoginIntent_;
import me.torrenor.mobilecg.listener.MainEntry;
import me.torrenor.mobilecg.listener.NeedCamera;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.PeopleYouMayKnowSp_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.RealTimeBackgroundSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.ServerSP_;
import me.torrenor.mobilecg.sp.SettingSP_;
import me.torrenor.mobilecg.sp.StatusSP_;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.SystemSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.sp.UserSettingSP_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.GoogleAnalyticsUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.TotalContactsComparator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IGoogleAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CustomViewPager;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_main)
@SuppressLint("Registered")
public class MainActivity extends BaseActivity implements ICameraPreviewData, NeedCamera, MainEntry,
        PickupDetector.PickupDetectListener {
    /**
     * Window in milliseconds: a second Back press on the home page within this time of the
     * previous one moves the task to the background instead of showing the exit toast.
     */
    private static final long TIME_PERIOD_MAX = 1000;
    @App MainApp app;
    @Extra("is_from_black_list")
    public boolean isFromBlackList;
    @Extra("is_group")
    public boolean isGroup = false;
    @Extra("game_info")
    GameInfo gameInfo;
    /**
     * Conversation or contact id of a chat to open as soon as the views are ready. changeChatting
     * also overwrites it when the open chat switches to another id.
     */
    @Extra("from")
    String from;
    @Extra("need_scroll")
    boolean needScroll;
    @Extra("position")int scrollPosition;
    @Extra("offset")int offset;
    /**
     * When non-null, exitChat finishes the whole activity after a chat closes, rather than
     * returning to the pager.
     */
    @Extra("come_from") String comeFrom;
    @Pref StatusSP_ statusSp;
    @Pref SystemCallingSP_ systemCallingSp;
    @Pref TimestampSP_ timestampSp;
    @Pref PhoneSP_ phoneSp;
    @Pref SystemSP_ systemSp;
    @Pref UserInfoSP_ userInfoSp;
    @Pref ScreenSP_ screenSp;
    @Pref SettingSP_ settingSP;
    @Pref ServerSP_ serverSp;
    @Pref UserSettingSP_ userSettingSp;
    @Pref RealTimeBackgroundSP_ realTimeBackgroundSP;
    @Pref FaceBeautySP_ faceBeautySp;
    @Pref PeopleYouMayKnowSp_ peopleYouMayKnowSp;
    @ViewById(R.id.avatar_background) ImageView avatarBackground;
    @ViewById(R.id.pager_main) CustomViewPager pagerMain;
    @ViewById(R.id.layout_title) RelativeLayout layoutTitle;
    @ViewById(R.id.img_switch) ImageView imgSwitch;
    @ViewById(R.id.img_switch_bg) ImageView imgSwitchBg;
    @ViewById(R.id.txt_contacts) TextView txtContacts;
    @ViewById(R.id.txt_number) TextView txtNumber;
    @ViewById(R.id.txt_edit) TextView txtEdit;
    @ViewById(R.id.view_edit) View viewEdit;
    @ViewById(R.id.view_split) View viewSplit;
    @ViewById(R.id.relative_content) RelativeLayout relativeContent;
    @ViewById(R.id.relative_root) RelativeLayout relativeRoot;
    @ViewById(R.id.relative_cover) RelativeLayout relativeCover;
    @ViewById(R.id.linear_network) LinearLayout linearNetwork;
    @ViewById(R.id.relative_video_big) RelativeLayout relativeVideoBig;
    @ViewById(R.id.img_beauty_entry) ImageView imgBeautyEntry;
    @ViewById(R.id.img_weak_brightness_open) ImageView imgWeakBrightnessOpen;
    @ViewById(R.id.img_weak_brightness_close) ImageView imgWeakBrightnessClose;
    @ViewById(R.id.img_weak_background) ImageView imgWeakBackground;
    @ViewById(R.id.img_weak_background_title) ImageView imgWeakBackgroundTitle;
    @ViewById(R.id.iv_main_loading) ImageView ivMainLoading;
    private BeautyFragment beautyFragment;
    private TextView mRequestView;
    /**
     * Dot in the contact list header that marks new people-you-may-know entries. The same flag is
     * kept in peopleYouMayKnowSp so the dot comes back after a restart.
     */
    View newPeopleYouMayKnowDot;
    private RelativeLayout headerView,relative_search;
    private SlideBarBaseView slide_contacts;
    private TextView txt_category;
    private EditText editSearch;
    private ListView list_contacts, list_convers;
    /**
     * Time of the last Back press that reached the exit branch of onKeyDown. It stays 0 until the
     * first press, which always shows the toast.
     */
    private long fristBackKeyDown = 0;
    IClosable closable;
    /**
     * screenAspect is height divided by width as a fixed-point number scaled by 1024, and is
     * handed to the camera handler in turnOnCamera.
     */
    private int screenWidth, screenHeight, screenAspect = 0;
    /**
     * loadingData is true while getDuduContactsResp rebuilds the lists, and receiveChangeContacts
     * skips reloading contacts during that time. isAnimating makes Back do nothing during the home
     * fade. isSetResource makes sure the weak-light images are set once. isCalling stops repeated
     * call taps until onPause. isSwitchClick marks a page change started by the switch icon, so
     * the swipe analytics in onPageSelected skip it.
     */
    private boolean isDraging = false, isSearching = false, loadingData = false, isAnimating = false, isSetResource = false,
            isCalling = false, isSwitchClick = false;
    /**
     * Page indices. They must match the order in which getPagerViews adds the three views.
     */
    private static final int P_CONTACT = 0, P_MAIN = 1, P_CONVERSATION = 2;
    @Bean ContactListAdapter adapterContact;
    @Bean ConversationListAdapter adapterConversation;
    @Bean ViewPagerAdapter adapterPager;
    @Bean TemplateListAdapter templateListAdapter;
    @Bean(BlurAvatarHandler.class) IBlurAvatarHandler blurAvatarHandler;
    @Bean(DBHandler.class) IDBHandler dbHandler;
    @Bean(AudioHandler.class) IAudioHandler audioHandler;
    @Bean(ContactsActions.class) IContactsActions contactActions;
    @Bean(ConversationActions.class) IConversationActions conversationAction;
    @Bean(SystemActions.class) ISystemActions systemActions;
    @Bean(CallUtils.class) ICallUtils callUtils;
    @Bean(CameraPreview.class) ICameraPreview cameraPreview;
    @Bean(AnimUtils.class) IAnimUtils animUtils;
    @Bean(SpeakerHandler.class) ISpeakerHandler speakerHandler;
    @Bean(GoogleAnalyticsUtils.class) IGoogleAnalyticsUtils googleAnalyticsUtils;
    @Bean(ContactCacheManager.class) IContactCacheManager contactCacheManager;
    @Bean(ImageUtils.class) IImageUtils imageUtils;
    @Bean(NetworkUtils.class) INetwork network;
    @Bean(GameActions.class) IGameActions gameActions;
    @Bean(Device.class) IDevice device;
    @Bean(MainGuideView.class) IViewMain guideView;
    @Bean IMService imService;
    @Bean(EventSender.class) IEventSender eventSender;
    /**
     * Page selected before the current one. onPageSelected reads it to tell which direction the
     * user swiped.
     */
    private int lastPosition;
    /**
     * Counts onResume calls. The first resume follows afterViews, which already set the camera up,
     * so only later resumes run the restart block.
     */
    private int resumeCount;
    /**
     * showConversations drops incoming data until initAfterView has set this flag.
     */
    private boolean isInitFinished;
    /**
     * localContactsWithGroup holds the sorted contacts with LetterHeader rows mixed in, and the
     * tmp lists are snapshots that the background search and the cleared search read. Each
     * snapshot is locked on itself while it is replaced or read. searchWithoutGroup collects the
     * matches of the latest doSearch.
     */
    List<Object> localContactsWithGroup = new ArrayList<>(),
            tmpLocalContactsWithGroup = new ArrayList<>(),
            searchWithoutGroup = new ArrayList<>();
    List<TotalContact> localContactsWithoutGroup = new ArrayList<>(),
            tmpLocalContactsWithoutGroup = new ArrayList<>();
    /**
     * Header letter used for every contact whose pinyin does not start with a letter. FIRST_LETTER
     * minus one is where addIndicator starts its letter walk.
     */
    private static final char OTHER_CHAR = '#';
    private static final char FIRST_LETTER = 'A';
    /**
     * Maps an index letter to its ListView position, header rows included. bindTheListAndAdapter
     * clears it whenever the adapter data change, because the positions move with the data.
     */
    private WeakHashMap<String, Integer> positionsCache = new WeakHashMap<>();
    /**
     * Memory amount (10 MiB) that onResume passes to Utils.hasEnoughMemory.
     */
    private static final int MAX_COUNT = 10 * 1024 * 1024;
    private boolean isWeakBrightness = false;
    private long lastUpdateLocalContacts = 0;
    ChatView chatView;
    /**
     * Contact shown in the chat view. A group chat uses a DuduContact built from the group's
     * fields, and the value is null when loadChatDatas found neither a contact nor a group.
     */
    private DuduContact chattingContact;
    /**
     * Messages of the chat being opened. It stays null until showChatDatas stores them, and
     * enterChat() waits while it is null.
     */
    private DuduMessage[] messages = null;
    /**
     * Becomes true when the fade-out of the home views ends, or straight away in changeChatting.
     * Together with messages it gates enterChat().
     */
    private boolean openChatAnimationOver=false;
    /**
     * onResume compares this with the stored avatar URL to tell blurAvatarHandler whether the
     * avatar changed.
     */
    private String currentAvatar;
    /**
     * Static flags for other classes. messageRefreshReceiver only forwards new messages while
     * chatting is true, and chattingUser holds the uid of the open chat.
     */
    public static boolean chatting = false,isInMain=false;
    public static String chattingUser=null;
    @Override
    protected void onStart() {
        super.onStart();
        // onDestroy clears this flag again.
        isInMain=true;
    }
    @AfterViews
    void afterViews(){
        // Builds the pager and both lists first, because the code that follows and the event
        // handlers rely on those views existing.
        initAfterView();
        // The chat view is added to relativeRoot after the layout's own children, so it draws
        // above the pager. It starts hidden until enterChat() shows it.
        chatView = ChatView_.build(this);
        chatView.setVisibility(View.GONE);
        ViewGroup.LayoutParams Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeRoot.addView(chatView,Params);
        // Pairs with the unregister in onDestroy.
        eventSender.register(this);
        showWeakBrightAnimation(); // show weak brightness animation
        // When the activity was started to open a chat, the chat opens at once and a game call
        // passed in the same intent is also requested.
        if (from != null){
            enterChat(from);
            requestGameCall(getIntent());
        }
    }

    /**
     * A game call asked for from another screen (CallUtils.requestCallFromOtherActivity, e.g. PK
     * on the game rank board): come_from "call" with the game mode and the game id. It goes to the
     * call service like a call started from the chat.
     */
    private void requestGameCall(Intent intent) {
        String gameMode = intent.getStringExtra("game_mode");
        // The call is only requested when come_from is "call" and a game mode was given. The from
        // and game_id extras are copied as they are, null included.
        if ("call".equals(intent.getStringExtra("come_from")) && gameMode != null) {
            CallEventInfo callInfo = new CallEventInfo();
            callInfo.setFrom(intent.getStringExtra("from"));
            callInfo.setMode(gameMode);
            callInfo.setGameId(intent.getStringExtra("game_id"));
            callUtils.requestCall(callInfo);
        }
    }
    @ViewInterfaceMethod
    void onGuideDismiss() {
        // Closes the guide view without the logout flag.
        guideView.close(this, false);
    }
    private void initAfterView() {
        screenWidth = screenSp.width().get();
        screenHeight = screenSp.height().get();
        // Example: height 1920 and width 1080 give 1920 / 1080 * 1024 = 1820.4, truncated to 1820.
        screenAspect = (int) (screenHeight * 1.0f / screenWidth * 1024);
        Utils.debug("ScreenAspect in MainActivity is : " + screenAspect);
        // Starts the server checks first, so a network banner or a server-address refresh is under
        // way before the lists load.
        autoLogin();
        initPager();
        contactActions.getNewRequestNumber();
        gameActions.getGameList();
        // Set while still on the UI thread, before the camera starts. From here on, conversation
        // results are shown instead of dropped.
        isInitFinished = true;
        // The preview reports frames to this activity (onPreviewFrame) and draws the blurred
        // avatar into avatarBackground.
        cameraPreview.showPreview(this, relativeVideoBig).setPreviewListener(this).setAvatarView(avatarBackground);
        resumeCamera();
    }

    @Receiver(actions = "me.torrenor.mobilecg_main_title_loading", local = true)
    void messageLoadingReceiver(Intent intent){
        // A missing extra counts as "not loading" and stops the spinner.
        boolean start=intent.getBooleanExtra("is_loading",false);
        if (start){
            animUtils.startMessageLoadingAnimation(ivMainLoading);
        }else{
            animUtils.stopMessageLoadingAnimation(ivMainLoading);
        }
        // The chat view shows the same network-loading state as the title bar.
        chatView.netLoading(start);
    }

    /**
     * The messaging core (EventSender) tells its changes as events rather than the broadcasts
     * received here; each event goes to the receiver of the same change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingStatusEvent(LoadingStatusEvent event) {
        // Wraps the event data in an Intent that is never broadcast. It only lets the same
        // receiver method handle both sources.
        messageLoadingReceiver(new Intent().putExtra("is_loading", event.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUpdateEvent(ConversationUpdateEvent event) {
        // receiveRefresh ignores its intent, so null is passed.
        receiveRefresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        // The new messages ride in the "message" extra, where messageRefreshReceiver reads them
        // back as a DuduMessage array.
        messageRefreshReceiver(new Intent().putExtra("message", event.getNewMsgs()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgStatusChangeEvent(MsgStatusChangeEvent event) {
        chatView.changeMessageStatus(event.getOldId(), event.getMsgId(), event.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChatMsgEvent(DeleteChatMsgEvent event) {
        // The uuid is passed under the key deleteMessageReceiver reads.
        deleteMessageReceiver(new Intent().putExtra("msg_uuid", event.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRefreshAllEvent(ContactRefreshAllEvent event) {
        // receiveChangeContacts does not read its intent, so null is enough.
        receiveChangeContacts(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRefreshOneEvent(ContactRefreshOneEvent event) {
        // An event without a contact is dropped. Otherwise the contact's uid goes under "from",
        // the key infoRefreshReceiver reads.
        if (event.getData() != null) {
            infoRefreshReceiver(new Intent().putExtra("from", event.getData().getDuduUid()));
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_contact_delete_one", local = true)
    void onContactDeleted(Intent intent) {
        String from = intent.getStringExtra("from");
        // Only a deletion of the contact in the open chat matters. The home views come back
        // without animation and the chat view is hidden directly, without going through
        // chatView.exit.
        if (chattingContact != null && from.equals(chattingContact.getDuduUid())) {
            showOrHideAllViews(true, true);
            closeChat();
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_people_you_may_know", local = true)
    void onNewPeopleYouMayKnow() {
        showHidePeopleYouMayKnowTip(true);
    }

    private void showHidePeopleYouMayKnowTip(boolean show) {
        // INVISIBLE keeps the dot's space, so the header row does not shift when the dot toggles.
        newPeopleYouMayKnowDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
    private void initPager() {
        // The pager adapter is set while still empty. The three page views are added after the
        // page listener is attached.
        adapterPager.init();
        pagerMain.setAdapter(adapterPager);
        // offset is the conversation avatar's left and right insets plus the contact avatar width.
        // The negative page margin makes neighbouring pages overlap by that many pixels, and the
        // same value shifts the contact search bar and list in changeLayoutParams.
        int offset = getResources().getDimensionPixelSize(R.dimen.item_conv_avatar_l) + getResources().getDimensionPixelSize(R.dimen.item_conv_avatar_r)
                + getResources().getDimensionPixelSize(R.dimen.item_contact_avatar_w);
        // A limit of 3 keeps all three pages attached, so the list views created in getPagerViews
        // are never destroyed by paging.
        pagerMain.setOffscreenPageLimit(3);
        pagerMain.setPageMargin(-offset);
        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Utils.autoCloseKeyboard(MainActivity.this, pagerMain);
                // Side pages get the strongest blur (15) over the camera preview. The centre page,
                // or a disabled camera, gets none.
                if (position != P_MAIN && needCamera()) {
                    cameraPreview.openGaussBlur(15);
                } else {
                    cameraPreview.closeGaussBlur();
                }

                showWeakBrightnessButton(position);
                showBeautyEntryButton(position);

                switch (position) {
                    case P_CONTACT:
                        // Swipe analytics only: changes started by the switch icon set
                        // isSwitchClick and are not counted.
                        if (!isSwitchClick && lastPosition == P_MAIN) {
                            analyticsUtils.addSingleEvent("contacts_enter_slide");
                        }
                        // 进入联系人列表
                        slide_contacts.setVisibility(View.VISIBLE);
                        changeSplitLine(true, false);
                        txtContacts.setVisibility(View.GONE);
                        txtEdit.setVisibility(View.GONE);
                        viewEdit.setVisibility(View.GONE);
                        // P_CONTACT is 0, so this puts the search bar and the list back to no
                        // translation on the contacts page.
                        changeLayoutParams(P_CONTACT);
                        break;
                    case P_MAIN:
                        if (!isSwitchClick) {
                            if (lastPosition== P_CONTACT) {
                                analyticsUtils.addSingleEvent("contacts_return_slide");
                            } else if (lastPosition == P_CONVERSATION) {
                                // 经由消息列表右滑到主页
                                analyticsUtils.addSingleEvent("message_table_return_slide");
                            }
                        }
                        slide_contacts.setVisibility(View.GONE);
                        changeSplitLine(false, false);
                        txtContacts.setVisibility(View.VISIBLE);
                        txtEdit.setVisibility(View.GONE);
                        viewEdit.setVisibility(View.GONE);
                        // On the centre page the search bar and contact list are moved left by the
                        // page overlap, and they return to 0 when the contacts page is selected.
                        changeLayoutParams(offset);
                        changeConversationViews(false);
                        // Leaving the conversation page for the centre page ends any open delete
                        // mode, and a search that is still typed is cleared.
                        closeConversationEdit();
                        resetContactsList();
                        break;
                    case P_CONVERSATION:
                        analyticsUtils.addSingleEvent("message_table_show_count");
                        changeSplitLine(true, true);
                        txtContacts.setVisibility(View.GONE);
                        txtEdit.setVisibility(View.VISIBLE);
                        viewEdit.setVisibility(View.VISIBLE);
                        changeConversationViews(true);
                        break;
                }
                // Recorded after the switch so the next selection can tell which direction the
                // user came from. isSwitchClick is reset so the next swipe is counted again.
                lastPosition = position;
                isSwitchClick = false;
            }

            private void changeSplitLine(boolean show, boolean isConv) {
                viewSplit.setVisibility(show ? View.VISIBLE : View.GONE);
                // The layout params are changed in place. On the conversation page the divider
                // starts at the conversation avatar's left inset, and elsewhere it starts at 0.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewSplit.getLayoutParams();
                lp.leftMargin = isConv ? getResources().getDimensionPixelSize(R.dimen.item_conv_avatar_l) : 0;
            }

            private void resetContactsList() {
                // Clearing the text runs the TextWatcher, which restores the header and the full
                // list.
                if (isSearchNotEmpty()) {
                    editSearch.setText("");
                    analyticsUtils.addSingleEvent("contacts_search_friend");
                }
            }

            private void changeConversationViews(boolean show) {
                adapterConversation.setShow(show);
                adapterConversation.notifyDataSetChanged();
            }

            private void changeLayoutParams(int right) {
                // A negative translation moves the views left by right pixels. A value of 0 puts
                // them back.
                relative_search.setTranslationX(-right);
                list_contacts.setTranslationX(-right);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixcel) {
                // position is the leftmost visible page and offset runs from 0 to 1 toward the
                // next page. For 0 the scale is offset, and for 1 it is 1 - offset, so in both
                // cases the scale is the share of the centre page on screen: 1 at the centre, 0 at
                // either list. Scrolling past the conversation page has no right neighbour and is
                // ignored.
                switch (position) {
                    case P_CONTACT:
                        changeViews(offset, true);
                        break;
                    case P_MAIN:
                        changeViews(1 - offset, false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:// 滑动停止时
                        // At rest the final state for the landing page is applied. The per-frame
                        // changes in changeViews may have stopped short of it.
                        int p = pagerMain.getCurrentItem();
                        showWeakBrightnessButton(p);
                        // 初始化拖拽状态
                        adapterConversation.setDrag(false);
                        adapterConversation.notifyDataSetChanged();
                        switch (p) {
                            case P_CONTACT:
                                slide_contacts.setVisibility(View.VISIBLE);
                                changeSplitLine(true, false);
                                break;
                            case P_MAIN:
                                // Forces the full centre-page look, as if the scale had reached
                                // exactly 1.
                                changeViews(1, true);
                                showBeautyEntryButton(P_MAIN);
                                closeConversationEdit();
                                break;
                            case P_CONVERSATION:
                                changeSplitLine(true, true);
                                txtEdit.setVisibility(View.VISIBLE);
                                viewEdit.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:// 滑动开始时
                        // Only a drag that starts on the centre page hides the overlay controls
                        // and puts the conversation rows into drag mode. The notify is skipped
                        // when drag mode is already on.
                        if (pagerMain.getCurrentItem() == P_MAIN) {
                            slide_contacts.setVisibility(View.GONE);
                            imgBeautyEntry.setVisibility(View.GONE);
                            changeSplitLine(false, false);
                            txtEdit.setVisibility(View.GONE);
                            viewEdit.setVisibility(View.GONE);
                            if (!adapterConversation.isDrag()) {
                                adapterConversation.setDrag(true);
                                adapterConversation.notifyDataSetChanged();
                            }
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// 非手动滑动要停止时
                        break;
                }
            }
        });
        // Must run before initContactsList, because getPagerViews sets list_contacts,
        // slide_contacts, editSearch and the other page fields.
        adapterPager.addAll(getPagerViews());

        getAllCGContacts();
        // Jumps to the centre page without animation and at normal scroll speed.
        setCurrentPage(P_MAIN, false, false);
        initContactsList();
        adapterConversation.init();
        // The item click listener clamps negative positions to 0 before handing them to
        // conversationItemClick.
        list_convers.setAdapter(adapterConversation);
        list_convers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position < 0 ? 0 : position;
                conversationItemClick(i, view);
            }
        });
        getAllConversations();
    }

    @SuppressLint("InflateParams")
    private List<View> getPagerViews() {
        List<View> views = new ArrayList<>();
        View vContact = LayoutInflater.from(context).inflate(R.layout.layout_view_contacts, null);
        list_contacts = (ListView) vContact.findViewById(R.id.list_contacts);
        slide_contacts = (SlideBarBaseView) vContact.findViewById(R.id.slide_contacts);
        txt_category = (TextView) vContact.findViewById(R.id.list_position);
        editSearch = (EditText) vContact.findViewById(R.id.edit_search);
        relative_search = (RelativeLayout) vContact.findViewById(R.id.relative_search);
        views.add(vContact);

        View vEmpty = LayoutInflater.from(context).inflate(R.layout.layout_view_empty, null);
        views.add(vEmpty);

        View vConv = LayoutInflater.from(context).inflate(R.layout.layout_view_conversation, null);
        list_convers = (ListView) vConv.findViewById(R.id.list_convers);
        views.add(vConv);
        return views;
    }

    //根据ViewPager滑动距离的百分比改变各种控件的显示状态
    private void changeViews(float scale, boolean isContact) {
        // scale is the share of the centre page on screen (1 = centre, 0 = a list page), and
        // isContact tells which side the swipe is toward.
        int page = pagerMain.getCurrentItem();
        // Skips the fully-off-centre value while the current item is still the centre page.
        if (page == P_MAIN && scale == 0) {
            return;
        }
        float alpha = scale;
        // The switch background turns up to 270 degrees, in opposite directions per side. At scale
        // 0.5, roA is 135, so roB is -135 toward contacts and 135 toward conversations. At scale 1
        // both give 0.
        int roA = (int) (270 * scale), roB ;
        if (isContact) {
            roB = roA - 270;
        } else {
            roB = 270 - roA;
        }
        imgSwitchBg.setRotation(roB);
        txtNumber.setAlpha(alpha);
        viewSplit.setVisibility(View.VISIBLE);
        viewSplit.setAlpha(1 - alpha);
        txtContacts.setVisibility(View.VISIBLE);
        txtContacts.setAlpha(alpha);
        if (!isContact) {
            txtEdit.setVisibility(View.VISIBLE);
            viewEdit.setVisibility(View.VISIBLE);
            txtEdit.setAlpha(1 - alpha);
            viewEdit.setAlpha(1 - alpha);
        }
        relativeCover.setAlpha((1 - alpha));
        if (needCamera()) {
            // In the half closest to a list page the preview blur grows linearly: scale 0 gives
            // 15, 0.25 gives 7, and 0.5 or more gives no blur.
            if (scale < 0.5f) {
                float value = 1.0f - (scale * 2);
                int blur = (int) (15 * value * 1.0f);
                cameraPreview.openGaussBlur(blur);
            } else {
                cameraPreview.closeGaussBlur();
                if (isBeautyOn()) {
                    int index = faceBeautySp.templateIndex().get();
                    int offsetColor = faceBeautySp.colorLevel().get() - 10;
                    int offsetLight = faceBeautySp.lightLevel().get() - 10;
                    int strengthOri = cameraHandler.getBeautyTemplateStrength(index);
                    int offsetEpo = faceBeautySp.epoLevel().get() - 10;
                    int offsetStrength = strengthOri - 50;

                    // In the centre half each beauty level moves from its neutral value (10, or 50
                    // for template strength) at scale 0.5 toward its stored value at scale 1.
                    // Example: a stored light level of 16 at scale 0.75 gives value 0.5 and light
                    // (int)(6 * 0.5) + 10 = 13. A template strength of 80 gives (int)(30 * 0.5) +
                    // 50 = 65.
                    float value = scale * 2.0f - 1.0f;
                    int light = (int) (offsetLight * value) + 10;
                    int color = (int) (offsetColor * value) + 10;
                    int epo = (int) (offsetEpo * value) + 10;
                    int strength = (int) (offsetStrength * value) + 50;

                    boolean isDefault = index == 1;

                    // The colour level only applies to template index 1. Other templates get -1.
                    color = isDefault ? color : -1;
                    cameraHandler.setFaceBeautyColor(color);
                    cameraHandler.setFaceBeautyLight(light);
                    cameraHandler.setFaceBeautySmooth(epo);
                    cameraHandler.setFaceBeautyTemplate(index, strength);
                }
            }
        }
        // Toward the contacts page the conversation list shrinks with the scale, down to size 0
        // when contacts fill the screen.
        if (isContact) {
            float sList = scale;
            list_convers.setScaleX(sList);
            list_convers.setScaleY(sList);
        }

        // Above two thirds the switch shows the contact icon and grows back: sA = 3s - 2, so s =
        // 0.8 gives 0.4 and s = 1 gives 1.
        if (scale > 0.6666667f) {
            float sA = scale * 3 - 2;
            imgSwitch.setBackgroundResource(R.drawable.ic_main_contact);
            imgSwitch.setScaleX(sA);
            imgSwitch.setScaleY(sA);
            imgSwitch.setAlpha(sA);
        }
        // Below two thirds it shows a back arrow pointing to the side being opened: sB = (2 - 3s)
        // / 2, so s = 0 gives 1 and s = 0.5 gives 0.25.
        if (scale < 0.6666667f) {
            float sB = (2 - scale * 3) / 2;
            int backRes;
            if (isContact) {
                backRes = R.drawable.ic_main_back_right;
            } else {
                backRes = R.drawable.ic_main_back_left;
            }
            imgSwitch.setBackgroundResource(backRes);
            imgSwitch.setScaleX(sB);
            imgSwitch.setScaleY(sB);
            imgSwitch.setAlpha(sB);
        }
        // At exactly the centre the alphas snap to their final values, whatever the frames before
        // left behind.
        if (scale == 1) {
            txtContacts.setVisibility(View.VISIBLE);
            txtContacts.setAlpha(1);
            txtNumber.setAlpha(1);
            viewSplit.setAlpha(0);
            txtEdit.setAlpha(0);
            viewEdit.setAlpha(0);
            relativeCover.setAlpha(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initContactsList() {
        // Called after getPagerViews, because it uses list_contacts, editSearch and slide_contacts
        // from the contacts page.
        adapterContact.init();
        // Styled as ContactsFragment's main list: over the dark main screen, the right thumb calls.
        adapterContact.setRightThumbVisible(true);
        adapterContact.setRightThumbText(R.string.font_img_contact_video);
        adapterContact.setRightThumbOnClickListenerEnabled(true);
        adapterContact.setImageContactActionVisible(false);
        adapterContact.setContactNameTextColor(R.color.bg_white);
        adapterContact.setIndicatorBackgroundColor(R.color.bg_black_30);
        adapterContact.setIndicatorTextColor(R.color.bg_white);
        // The header is added before setAdapter. Items after it are offset by the header count in
        // contactItemClick and in the index scroll.
        buildListHeader();
        list_contacts.setAdapter(adapterContact);
        adapterContact.setContactClickListener(new ContactListAdapter.ContactClickListener() {
            @Override
            public void contactActionClick(Object item, View view) {
                if (!isCalling) {
                    // The tapped item's index in the adapter data is used as its position. An item
                    // not found gives -1, which requestCall rejects.
                    requestCall(adapterContact.getData().indexOf(item));
                }
            }
        });
        list_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contactItemClick(position);
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContacts(s.toString());
            }
        });
        // A new cache is made whenever the list is rebuilt here. Later data changes only clear it.
        positionsCache = new WeakHashMap<>();
        slide_contacts.setTextColor(Color.WHITE, getResources().getColor(R.color.bg_white_30));
        slide_contacts.setIndexs(SlideBarBaseView.SPECIAL_CHAR_INDEX);
        slide_contacts.setFlipListener(new SlideBarFlipListener());
    }

    private void searchContacts(String str) {
        // The header row is removed while any text is typed and added back once when the field
        // empties. isSearching stops the same header from being added twice.
        if (TextUtils.isEmpty(str)) {
            if (isSearching) {
                isSearching = false;
                list_contacts.addHeaderView(headerView, null, false);
            }
        } else {
            isSearching = true;
            list_contacts.removeHeaderView(headerView);
        }
        // Trimming happens after the header choice. Text made only of spaces therefore hides the
        // header but still lists every contact.
        String keyWord = str.trim();
        // Cancels (interrupting if needed) any queued or running search, so only the latest
        // keyword binds its results.
        BackgroundExecutor.cancelAll("searchTask", true);
        if (TextUtils.isEmpty(keyWord)) {//显示所有的列表
            synchronized (tmpLocalContactsWithGroup) {
                bindTheListAndAdapter(tmpLocalContactsWithGroup);
            }
        } else {
            doSearch(keyWord);
        }
    }

    private boolean isSearchNotEmpty() {
        String str = editSearch.getText().toString();
        // Counts untrimmed text, so spaces alone count as a search.
        return str.length() > 0;
    }

    private void requestCall(int position) {
        // Only in-range positions that hold a TotalContact which is a Dudu contact start a call.
        // LetterHeader rows and other contacts are ignored.
        if (position < adapterContact.getCount() && position >= 0) {
            Object item = adapterContact.getItem(position);
            if (item instanceof TotalContact) {
                TotalContact contact = (TotalContact) item;
                if (contact.isDuduContact()) {
                    callUtils.requestCall(context, contact.getDuduContact(), true);
                    // Blocks further call taps until onPause resets the flag.
                    isCalling = true;
                    analyticsUtils.addSingleEvent("video_call_from_contacts");
                }
            }
        }
    }

    private void contactItemClick(int position) {
        // ListView positions include header rows, so the header count is removed to index the
        // adapter.
        int i = position - list_contacts.getHeaderViewsCount();
        // The key scopes the double-tap check to this list.
        if (!Utils.isFastDoubleClick("list_contacts_MainActivity")) {
            TotalContact contact = (TotalContact) adapterContact.getItem(i);
            enterChat(contact.getDuduUID());
            analyticsUtils.addSingleEvent("chat_enter_from_contacts");
        }
    }

    /**
     * Runs off the UI thread. serial makes searches run one at a time, and id lets searchContacts
     * cancel them.
     */
    @Background(id = "searchTask", serial = "searchTask")
    void doSearch(String keyWord) {
        searchWithoutGroup.clear();
        synchronized (tmpLocalContactsWithoutGroup) {
            for (TotalContact mContact : tmpLocalContactsWithoutGroup) {
                // Matches case-insensitively on the nickname and the pinyin joined by a comma.
                // Nickname "Li Lei" with pinyin "lilei" becomes "li lei,lilei", which contains
                // "LEI" once lower-cased. A keyword containing a comma can also match across the
                // two parts.
                String str = (mContact.getNickName() + "," + mContact.getPinyin()).toLowerCase(Locale.getDefault());
                if (str.contains(keyWord.toLowerCase(Locale.getDefault()))) {
                    searchWithoutGroup.add(mContact);
                }
            }
        }
        synchronized (this) {
            // bindTheListAndAdapter is a @UiThread method, so the binding is posted to the main
            // thread.
            bindTheListAndAdapter(searchWithoutGroup);
        }
        // Records a search event whose label is the stored phone code and mobile number.
        googleAnalyticsUtils.sendEvent("UI",
                "CONTACTS_SEARCH", userInfoSp.phoneCode().get() + "-"
                        + userInfoSp.mobile().get(), 1L);
    }

    @SuppressLint("InflateParams")
    private void buildListHeader() {
        headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_contact_header, null);
        mRequestView = (TextView) headerView.findViewById(R.id.new_contact_notify);
        // isSelectable is false, so the header rows get no list item click. Its two rows handle
        // their own clicks below.
        list_contacts.addHeaderView(headerView, null, false);
        headerView.findViewById(R.id.new_contact_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    // New requests are marked read before the new-friend list opens.
                    contactActions.updateNewRequestAsRead();
                    Intent intent = new Intent(context, ContactsBlacklistActivity_.class);
                    intent.putExtra("contact_list_type", ContactListType.NEW_FRIEND);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        newPeopleYouMayKnowDot = headerView.findViewById(R.id.new_people_you_may_know);
        headerView.findViewById(R.id.may_friends_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    MayFriendActivity_.intent(context).start();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    analyticsUtils.addSingleEvent("contacts_enter_may_know_count");

                    // Opening the page clears both the dot and the stored flag.
                    showHidePeopleYouMayKnowTip(false);
                    peopleYouMayKnowSp.newPeople().put(false);
                }
            }
        });
        list_contacts.setHeaderDividersEnabled(true);

        // Restores the dot from the stored flag, because the broadcast may have come before this
        // activity existed.
        if (peopleYouMayKnowSp.newPeople().get()) {
            showHidePeopleYouMayKnowTip(true);
        }
    }

    private void resumeCamera() {
        // The camera follows the real-time background preference: it starts and previews when
        // enabled and is fully stopped otherwise.
        if (needCamera()) {
            turnOnCamera();
            cameraPreview.turnOn();
            cameraPreview.startPreview();
        } else {
            cameraPreview.turnOff();
            cameraPreview.stopPreview();
        }
        // Both buttons are refreshed as for the centre page.
        showBeautyEntryButton(P_MAIN);
        showWeakBrightnessButton(P_MAIN);
    }

    private void showBeautyEntryButton(int pagePosition) {
        if (pagePosition != P_MAIN) {
            imgBeautyEntry.setVisibility(View.GONE);
        } else {
            // The beauty entry only shows on the centre page and only when the real-time
            // background is enabled.
            imgBeautyEntry.setVisibility(needBeautyEntry() ? View.VISIBLE : View.GONE);
        }
    }

    private void showWeakBrightnessButton(int pagePosition) {
        if (pagePosition != P_MAIN) {
            hideWeakBrightnessButton();
        } else {
            // Exactly one of the two weak-light buttons can show: open while the weak background
            // is hidden, close while it shows. Neither shows unless the feature is enabled and a
            // dark preview was detected.
            if (imgWeakBackground.getVisibility() == View.GONE) {
                imgWeakBrightnessOpen.setVisibility(needWeakBrightness() ? View.VISIBLE : View.GONE);
                imgWeakBrightnessClose.setVisibility(View.GONE);
            } else {
                imgWeakBrightnessClose.setVisibility(needWeakBrightness() ? View.VISIBLE : View.GONE);
                imgWeakBrightnessOpen.setVisibility(View.GONE);
            }
        }
    }

    @UiThread
    void hideWeakBrightnessButton() {
        imgWeakBrightnessOpen.setVisibility(View.GONE);
        imgWeakBrightnessClose.setVisibility(View.GONE);
    }

    @UiThread
    void hideWeakBrightnessBackground() {
        showWeakBrightnessBackground(false);
    }

    private boolean needBeautyEntry() {
        return realTimeBackgroundSP.enable().get();
    }

    private boolean needWeakBrightness() {
        // isWeakBrightness is set by detactweakBright and cleared by any preview frame that is not
        // dark.
        return realTimeBackgroundSP.enable().get() && isWeakBrightness;
    }

    private void turnOnCamera() {
        // Starts the camera, passes the fixed-point aspect from initAfterView, resets the encoder,
        // and switches the hardware video encoder off for the plain preview.
        cameraHandler.startCamera(null, false);
        cameraHandler.setScreen(screenAspect);
        cameraHandler.resetVideoEncoder(null, null);
        HWCodecService.getInstance(context.getApplicationContext()).activeVideoEncoder(false);
        // On the centre page the blur is animated. If the user has left the centre page by the
        // time it ends, full blur is applied then. On a side page full blur is applied at once.
        if (isMainCenter()) {
            cameraHandler.animateVideoBlur(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isMainCenter()) {
                        cameraPreview.openGaussBlur(15);
                    }
                }
            });
        } else {
            cameraPreview.openGaussBlur(15);
        }
    }

    @UiThread
    void turnOnCameraFromError() {
        turnOnCamera();
    }

    private void autoLogin() {
        // Nothing happens when the message server is already logged in. Otherwise the offline
        // banner shows if there is no network, and the server addresses are refreshed when they
        // are stale.
        if (imService.messageServerIsLogined()) {
            Utils.debug("autoLogin cancel.");
        } else {
            if (!network.isNetworkAvailable()) {
                linearNetwork.setVisibility(View.VISIBLE);
            }

            if (checkIsServerOutOfDate()) {
                // The region code is the four-digit form of the stored phone code.
                String regionCode = PhoneFormatterFactory.getCountryCodeFourDigits(configHandler.getPhoneCode());
                systemActions.doGetServerUrl(langCountry, regionCode);
            }
        }
    }

    /**
     * 检查是否需要更新服务器信息
     */
    private boolean checkIsServerOutOfDate() {
        // Addresses count as fresh only when all four checks pass. Both addresses must be present,
        // neither may start with "[Ljava" (the start of an object array's default toString, so
        // such a value is rejected), and the last update must be less than 24 hours (86,400,000
        // ms) ago.
        boolean flag = true;
        if (!Utils.isNull(serverSp.serverTcp().get())
                && !Utils.isNull(serverSp.serverFile().get())
                && !serverSp.serverTcp().get().startsWith("[Ljava")
                && !serverSp.serverFile().get().startsWith("[Ljava")
                && System.currentTimeMillis()
                - serverSp.updateTime().get() < 24 * 60 * 60 * 1000) {
            flag = false;
        }
        return flag;
    }

    @Receiver(actions = "me.torrenor.mobilecg_new_contact_number_change", local = true)
    void receiveNewContact(Intent intent) {
        // A missing extra counts as 0. Counts above 99 show as "N": 5 shows "5" and 120 shows "N".
        int number = intent.getIntExtra("new_contact_number", 0);
        String str;
        if (number > 99) {
            str = "N";
        } else {
            str = number + "";
        }
        // The header badge exists only after buildListHeader and hides itself at 0. The title
        // badge becomes INVISIBLE for any count below 1.
        if (mRequestView != null) {
            if (number > 0) {
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.setText(str);
            } else {
                mRequestView.setVisibility(View.INVISIBLE);
            }
        }
        if (number < 1) {
            txtNumber.setVisibility(View.INVISIBLE);
        } else {
            txtNumber.setText(str);
            txtNumber.setVisibility(View.VISIBLE);
        }
    }

    @Receiver(actions = {"me.torrenor.mobilecg_contact_refresh_all", "me.torrenor.mobilecg_add_friend_success"}, local = true)
    void receiveChangeContacts(Intent intent) {
        // Conversations always reload. Contacts reload only when no list rebuild is under way.
        getAllConversations();
        if (!loadingData) {
            getAllCGContacts();
            if (chattingContact != null){
                // The open chat's contact is read again from the database. If it is gone, the chat
                // is force-closed, and otherwise the chat view gets the fresh data.
                chattingContact =dbHandler.getDuduContact(chattingContact.getDuduUid());
                if (chattingContact==null){
                    exitChat(false,true);
                }else{
                    chatView.setContact(chattingContact);
                }
            }
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_chat_msg_status", local = true)
    void changeMsgStatusReceiver(Intent intent){
        if (chatView != null){
            // The old message id and its new numeric id (0 when missing) go to the chat view with
            // the updated message.
            String msg_uuid = intent.getStringExtra("msg_uuid");
            long uuid = intent.getLongExtra("uuid",0);
            DuduMessage message = (DuduMessage) intent.getSerializableExtra("message");
            chatView.changeMessageStatus(msg_uuid,uuid,message);
        }
    }
    @UiThread
    @ViewInterfaceMethod
    public void showConversations(BaseConversation[] convs){
        // Data that comes before initAfterView has set isInitFinished is dropped.
        if (isInitFinished){
            adapterConversation.addAll(Arrays.asList(convs));
        }
    }

    @Receiver(actions = Intent.ACTION_LOCALE_CHANGED)
    void receiveChangeLocale(Intent intent) {
        // SplashActivity's running flag is cleared before this activity finishes on a locale
        // change.
        SplashActivity.isRunning = false;
        finish();
    }

    @Receiver(actions = "me.torrenor.mobilecg_change_avatar", local = true)
    void receiveModifyAvatar(Intent intent) {
        // Marks the avatar as changed so the blurred background is built again from the new one.
        blurAvatarHandler.setAvatarChanged(true);
        blurAvatarHandler.setBlurAvatarBitmap(avatarBackground);
    }

    @Receiver(actions = "me.torrenor.mobilecg_tcp_disconnect", local = true)
    void receiveDisconnectTCP(Intent intent) {
        Utils.debug("Disconnected from tcp");
        // The stored status is set to 0 and the offline banner shows. Only a successful TCP login
        // or a conversation refresh while logged in hides it again.
        statusSp.status().put(0);
        linearNetwork.setVisibility(View.VISIBLE);
    }

    @Receiver(actions = "me.torrenor.mobilecg_login_tcp", local = true)
    void receiveLoginTCP(Intent intent) {
        TCPLoginIntent_ tcpIntent = TCPLoginIntent_.build(intent);
        // A failed login leaves the banner as it is.
        if (tcpIntent.isSuccess()) {
            linearNetwork.setVisibility(View.GONE);
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_start_chat_activity", local = true)
    void receiveStartChatActivity(Intent intent) {
        String from = intent.getStringExtra("from");
        enterChat(from);
    }

    @Receiver(actions = "me.torrenor.mobilecg_conversation_refresh_all", local = true)
    void receiveRefresh(Intent intent) {
        doRefreshConversation();
    }

    private void doRefreshConversation() {
        if (imService.messageServerIsLogined()) {
            // A refresh while the message server is logged in also hides the offline banner.
            linearNetwork.setVisibility(View.GONE);
        }
        getAllConversations();
    }

    private void getAllConversations() {
        conversationAction.getConversationDatas();
    }

    private void getAllCGContacts() {
        contactActions.loadLocalDuduContacts();
    }

    @UiThread
    @ViewInterfaceMethod
    public void getDuduContactsResp(DuduContact[] mobileAndDuduContacts) {
        // A null array is ignored. Otherwise the grouped list is rebuilt from the valid friends
        // only.
        if (mobileAndDuduContacts != null) {
            // Raised for the whole rebuild so receiveChangeContacts does not start another load in
            // the middle of it.
            loadingData = true;
            localContactsWithoutGroup.clear();
            for (DuduContact contact : mobileAndDuduContacts) {
                if (contact.isValidDuduFriend()) {
                    localContactsWithoutGroup.add(new TotalContact(contact));
                }
            }
            // Sorting must come before addIndicator, whose letter walk expects the contacts in
            // order.
            Collections.sort(localContactsWithoutGroup, new TotalContactsComparator());
            addIndicator(localContactsWithGroup, localContactsWithoutGroup);
            // The snapshots are replaced under their own locks, because doSearch reads the
            // ungrouped one on a background thread.
            synchronized (tmpLocalContactsWithoutGroup) {
                tmpLocalContactsWithoutGroup.clear();
                tmpLocalContactsWithoutGroup.addAll(localContactsWithoutGroup);
            }
            synchronized (tmpLocalContactsWithGroup) {
                tmpLocalContactsWithGroup.clear();
                tmpLocalContactsWithGroup.addAll(localContactsWithGroup);
            }
            bindTheListAndAdapter(localContactsWithGroup);
            loadingData = false;
            // The slide bar marks only the letters that have a header in the new list.
            changeIndexLetters(localContactsWithGroup);
        }
    }

    @UiThread
    void bindTheListAndAdapter(List<Object> cacheWithGroup) {
        if (cacheWithGroup.size() < 1) {
        }
        // Positions move with the new data, so the letter-to-position cache is cleared before the
        // adapter gets it.
        positionsCache.clear();
        adapterContact.setData(cacheWithGroup);
    }

    private void changeIndexLetters(List<Object> datas) {
        // A null list leaves the slide bar unchanged. An empty list gives it an empty letter set.
        List<String> letters = null;
        if (datas != null) {
            letters = new ArrayList<>();
            for (Object data : datas) {
                if (data instanceof LetterHeader) {
                    letters.add(((LetterHeader) data).getLetter());
                }
            }
            if (slide_contacts != null) {
                slide_contacts.setUsedIndexs(letters);
            }
        }
    }

    private void addIndicator(List<Object> cacheWithGroup, List<TotalContact> cacheWithoutGroup) {
        // Rebuilds cacheWithGroup in place by walking the sorted contacts. currChar starts one
        // before 'A' and moves forward until it equals the contact's first pinyin letter, ignoring
        // case. A header is added only when it moved. Pinyins "ann", "bob", "bill" and "zed" give
        // A(1) ann, B(2) bob, bill, Z(3) zed.
        cacheWithGroup.clear();
        boolean flag = false;
        char currChar = FIRST_LETTER - 1;
        int count = 1;
        try {
            boolean hasPound = false;
            for (TotalContact mContact : cacheWithoutGroup) {
                // An empty pinyin throws here. The catch below logs it and leaves the list built
                // up to that contact.
                char currLetter = mContact.getPinyin().toCharArray()[0];
                if (Utils.isLetter(currLetter)) {
                    // 如果是英文字母
                    while (String.valueOf(currChar).compareToIgnoreCase(
                            Character.toString(currLetter)) != 0) {
                        if (!flag) {
                            flag = true;
                        }
                        currChar++;
                    }
                    if (flag) {
                        LetterHeader letterHead = new LetterHeader(count, String.valueOf(currChar));
                        cacheWithGroup.add(letterHead);
                        count++;
                    }
                } else {
                    // 不是英文字母
                    if (!hasPound) {
                        hasPound = true;
                        LetterHeader letterHead = new LetterHeader(count,
                                String.valueOf(OTHER_CHAR));
                        cacheWithGroup.add(letterHead);
                    }
                }
                cacheWithGroup.add(mContact);
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.debug("LocalContactAddIndicatorError : " + e.getMessage());
        }
    }

    private void conversationItemClick(int position, View v) {
        // Fast double taps are ignored.
        if (!Utils.isFastDoubleClick() && !isDraging) {
            int type = adapterConversation.getItemViewType(position);
            // View type 0 is a conversation row and 1 is a game entry. Other types do nothing.
            if (type == 0) {
                DuduConversation data = (DuduConversation) adapterConversation.getItem(position);
                enterChat(data.getConversationId());
                // The analytics label tells whether the tap came from the full conversation page
                // or from a row seen while another page was current.
                String s = isConversationListOpen() ? "chat_enter_from_message_table" : "chat_enter_from_slideboard";
                analyticsUtils.addSingleEvent(s);
            } else if (type == 1) {
                enterGame(position, v);
                analyticsUtils.addSingleEvent("game_enter_main_icon");
            }
        }
    }


    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        switch (resultCode) {
            // Only RESULT_OK with at least one path sends images. The label depends on whether the
            // picture came from the camera. An OK without paths, or any unexpected result code,
            // shows the load-failure toast, and a cancel does nothing.
            case RESULT_OK:
                String[] paths = data.getStringArrayExtra("all_path");
                if (paths != null && paths.length >= 1) {
                    chatView.sendImage(paths);
                    boolean isFromCamera = data.getBooleanExtra("is_from_camera", false);
                    String s = isFromCamera ? "chat_send_picture_take_photo"
                            : "chat_send_picture_album";
                    analyticsUtils.addSingleEvent(s);
                } else {
                    mApp.toast(R.string.tips_image_load_fail);
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                mApp.toast(R.string.tips_image_load_fail);
                break;
        }
    }
    
    @ViewInterfaceMethod
    void changeChatting(String otherFrom) {
        from = otherFrom;
        openChatAnimationOver = true;
        loadChatDatas(otherFrom);
    }

    /**
     * Starts opening a chat. The keyboard closes, the window resizes for the chat input, and both
     * gates of enterChat() are reset. The data load and the fade-out of the home views then run in
     * parallel, and whichever ends last shows the chat.
     */
    private void enterChat(String cid) {
        Utils.autoCloseKeyboard(this, editSearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        messages = null;
        openChatAnimationOver = false;
        loadChatDatas(cid);
        showOrHideAllViews(false, false);
    }

    /**
     * Reads the contact and the newest page of the chat with cid off the main thread and hands
     * them to showChatDatas. The chat view holds a group as a contact with the group's id, name,
     * avatar and setting; a cid that is neither a stored contact nor a group gives a null contact.
     */
    @Background
    void loadChatDatas(String cid) {
        // Long.MAX_VALUE as the upper bound reads the newest ChatView.SIZE messages.
        DuduMessage[] datas = conversationAction.getChatDatas(false, cid, Long.MAX_VALUE, ChatView.SIZE);
        DuduContact contact = dbHandler.getDuduContact(cid);
        DuduGroup group = contact == null ? dbHandler.getDuduGroup(cid) : null;
        if (group != null) {
            contact = new DuduContact().setDuduUid(group.getGroupId()).setDuduNickname(group.getGroupName())
                    .setAvatarUrl(group.getAvatarUrl()).setPersonType(ContactType.NORMAL).setSetting(group.getSetting());
        }
        // A null result becomes an empty array, so messages is never null after this and
        // enterChat() is not held back.
        showChatDatas(contact, false, datas == null ? new DuduMessage[0] : datas);
    }

    void refreshUnReadSum() {
        getAllConversations();
    }



    @Receiver(actions = {"me.torrenor.mobilecg_game_cancel", "me.torrenor.mobilecg_game_result",
            "me.torrenor.mobilecg_game_accept"}, local = true)
    void gameRecevier(Intent intent) {
        String action = intent.getAction();
        Utils.debug("gameRecevier action : " + action);
        // All three game actions refresh the game item in the chat the same way. Actions that are
        // null or empty are skipped.
        if (!Utils.isNull(action)) {
            if (action.equals("me.torrenor.mobilecg_game_cancel")) {
                chatView.refreshGameItem(intent);
            } else if (action.equals("me.torrenor.mobilecg_game_result")) {
                chatView.refreshGameItem(intent);
            } else if (action.equals("me.torrenor.mobilecg_game_accept")) {
                chatView.refreshGameItem(intent);
            }
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_show_empty_tip_in_chat",local = true)
    void emptyTipReceiver(Intent intent){
        // A missing extra counts as no forced clear.
        boolean isForceClear = intent.getBooleanExtra("force_clear_chat_message",false);
        chatView.showEmptyImageTips(isForceClear);
    }

    @Receiver(actions = "me.torrenor.mobilecg_chat_list_bottom", local = true)
    void bottomReceiver(Intent intent){
        chatView.scrollToBottom();
    }

    @Receiver(actions = "me.torrenor.mobilecg_contact_refresh_one", local = true)
    void infoRefreshReceiver(Intent intent){
        String uid = intent.getStringExtra("from");
        // The chat view, the conversation rows and the contact list entry all pick up the changed
        // contact. The contact list uses the copy from the contact cache.
        chatView.updateContact(uid);
        adapterConversation.notifyDataSetChanged();
        adapterContact.updateContact(contactCacheManager.getDuduContact(uid));
    }
    @Receiver(actions = "me.torrenor.mobilecg_finish_chat_activity",local = true)
    void finishReceiver(Intent intent){
        // Only an open chat closes: Block and Delete also run on pages opened outside a chat.
        closeCurrentChatView();
    }
    @Receiver(actions = "me.torrenor.mobilecg_file_upload",local=true)
    void updateProgressReceiver(Intent intent){
        DuduMessage message=(DuduMessage)intent.getSerializableExtra("message");
        // Messages without a DuduMessage extra are ignored.
        if (message!=null)
            chatView.imageUploading(message);
    }
    @Receiver(actions = "me.torrenor.mobilecg_data_refresh_talklist", local = true)
    void messageRefreshReceiver(Intent intent) {
        Utils.debug("messageRefreshReceiver");
        DuduMessage[] datas = (DuduMessage[]) intent.getSerializableExtra("message");
        // New messages only reach the chat view while a chat is open.
        if (chatting){
            chatView.addNewMessage(datas);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void showChatDatas(DuduContact contact,boolean more,DuduMessage[] messages){
        // Runs on the UI thread. It stores both parts, then tries to show the chat, which succeeds
        // only if the fade-out has already ended.
        chattingContact=contact;
        this.messages = messages;
        enterChat();
    }


    /**
     * Synchronized and called from two places: after the data arrive and after the fade-out ends.
     * The early return makes the first of the two do nothing, so the chat is only set up once both
     * gates are met.
     */
    private synchronized void enterChat() {
        if (!openChatAnimationOver||messages==null){
            return;
        }
        // No contact or group was found for the id, so the home views come back without animation
        // and no chat opens.
        if (chattingContact==null){
            showOrHideAllViews(true,true);
        } else{
            // Pauses the camera page, then cancels this contact's notifications before the chat
            // view is filled and shown.
            cameraHandler.handlePagePause();
            notifyUtils.cancelUserNotifications(chattingContact.getDuduUid());
            chatView.setVisibility(View.VISIBLE);
            chatView.setContact(chattingContact);
            chatView.setDatas(messages);
            chatting = true;
            chattingUser=chattingContact.getDuduUid();
            chatView.show();
            chatView.playEnterAnimation();
            // While a chat is open, Back and closeCurrentChatView close it through this object.
            // closeChat clears it.
            closable=new IClosable() {
                @Override
                public void close(FragmentActivity activity,boolean closeByLogout) {
                    exitChat(false,closeByLogout);
                }
            };
        }
    }
    
    @ViewInterfaceMethod
    public void callClick(DuduMessage message) {
        // The message argument is not used. The call always targets the chat's contact.
        chatView.requestCall();
    }
    @Receiver(actions = "me.torrenor.mobilecg_delete_message_in_chat",local = true)
    void deleteMessageReceiver(Intent intent){
        String uuid =intent.getStringExtra("msg_uuid");
        chatView.deleteDataByUUID(uuid);
        
    }
    @Receiver(actions = "me.torrenor.mobilecg_has_offline_msg",local = true)
    void hasOfflineMessageOver(){
        chatView.refreshChatData();
    }
    @Receiver(actions = "me.torrenor.mobilecg_game_time_update", local = true)
    void receiveGameTimeUpdate(Intent intent) {
        String uuid = intent.getStringExtra("msg_uuid");
        chatView.updateGameTime(uuid);
    }
    @Receiver(actions = Intent.ACTION_HEADSET_PLUG,local = false)
    void onEarphoneReceiver(Context context,Intent intent){
        chatView.changeSpeaker(); 
    }
    @Receiver(actions = "me.torrenor.mobilecg_update_message_in_chat", local = true)
    void updateMessageReceiver(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("message");
        if (serializable != null && serializable instanceof DuduMessage) {
            DuduMessage data=(DuduMessage) serializable;            
            chatView.updateMessage(data);
        }
    }
    @Receiver(actions = "me.torrenor.mobilecg_game_timeout", local = true)
    void receiveGameTimeout(Intent intent) {
        String uuid = intent.getStringExtra("msg_uuid");
        chatView.gameTimeout(uuid);
    }

    @OnActivityResult(ReqCode.FORWARD)
    void onResultOfForward(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Both the forward target ids and their settings arrays go to the chat view. Nothing
            // is sent without a message or without at least one id.
            String[] uids = data.getStringArrayExtra("selected_contacts");
            int[] settings = data.getIntArrayExtra("selected_contacts_settings");
            if (uids != null && uids.length >= 1) {
                DuduMessage message = (DuduMessage) data.getSerializableExtra("message");
                if (message != null)
                    chatView.batchSend(message, uids,settings);
            }
        }
    }

    @OnActivityResult(509)
    void onResultOfAddContact(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 509 returning OK adds a member to the open chat.
            chatView.addMember();
        }
    }
    @ViewInterfaceMethod
    void refreshConversation() {
        doRefreshConversation();
    }

    

    @ViewInterfaceMethod
    void exitChat(boolean doubleClick, boolean force) {
        // Removes any pending delayed blur message, and restarts the camera with the current
        // parameters when it is enabled.
        cameraHandler.removeDelayBlurMessage();
        if (needCamera()) {
            cameraHandler.startCamera(getParamsMap(), isVideoEncoding());
        }
        // exit returns true when the chat view does not close. The home views then stay hidden.
        boolean fail = chatView.exit(force);
        if (!fail) {
            // Fades the home views back in. When the fade ends, closeChat hides and resets the
            // chat view.
            showOrHideAllViews(true, false, doubleClick, new NormalCallback() {
                @Override
                public void onCallback() {
                    closeChat();
                }
            });
            // A chat opened for a caller that passed come_from ends the activity itself.
            if (comeFrom != null) {
                finish();
            }
        }
    }

    /**
     * Closes an open chat the way a logout does, so the offline dialog is not hidden behind it.
     * closable is set only while a chat is open.
     */
    public void closeCurrentChatView() {
        if (closable != null) {
            closable.close(this, true);
        }
    }

    private void closeChat() {
        // Alpha and translation are reset so the next enterChat() starts from a clean view.
        chatView.setAlpha(0.0f);
        chatView.setTranslationX(0);
        chatView.setVisibility(View.GONE);
        closable = null;
        chatting = false;
        // Back to panning for the soft keyboard, undoing the resize mode set by enterChat(String).
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    private void enterGame(int position, View v) {
        Intent intent = new Intent(context, GameDetailActivity_.class);
        // Only called for view type 1 rows, so the item is a GameInfoResult.
        GameInfoResult gameInfoResult = (GameInfoResult) adapterConversation.getItem(position);
        intent.putExtra("game_info", gameInfoResult);
        intent.putExtra("need_anim", true);
        startActivity(intent);

        // Turns off the system transition. need_anim leaves the animation to the game screen.
        overridePendingTransition(0, 0);
    }

    private void showOrHideAllViews(boolean show, boolean disableAnim) {
        // Without a double click or a callback, the animated path fades the chat view.
        showOrHideAllViews(show, disableAnim, false, null);
    }

    private void showOrHideAllViews(final boolean show, boolean disableAnim, boolean doubleClick, final NormalCallback callback) {
        // The instant path only toggles visibility. A hidden view is INVISIBLE, not GONE, so it
        // keeps its layout size. On show it also resets the alpha and scale the animated path may
        // have left. When the conversation page is current, the contacts label and badge are
        // hidden to match what changeViews would show there.
        if (disableAnim) {
            int visibility = show ? View.VISIBLE : View.INVISIBLE;
            layoutTitle.setVisibility(visibility);
            relativeContent.setVisibility(visibility);
            if (show) {
                layoutTitle.setAlpha(1);
                relativeContent.setAlpha(1);
                relativeContent.setScaleX(1);
                relativeContent.setScaleY(1);
                if (isConversationListOpen()) {
                    txtContacts.setAlpha(0.0f);
                    txtNumber.setAlpha(0.0f);
                }
            }
        } else {
            // Content fades between 0 and 1 and scales between 0.9 and 1. Showing goes 0 to 1, and
            // hiding the reverse.
            float aS = show ? 0 : 1, aE = show ? 1 : 0, sS = show ? 0.9f : 1, sE = show ? 1 : 0.9f;
            chatView.setAlpha(show ? 1 : 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(150);
            ObjectAnimator beautyA = ObjectAnimator.ofFloat(imgBeautyEntry, View.ALPHA, aS, aE);
            ObjectAnimator contentA = ObjectAnimator.ofFloat(relativeContent, View.ALPHA, aS, aE);
            ObjectAnimator contentSX = ObjectAnimator.ofFloat(relativeContent, View.SCALE_X, sS, sE);
            ObjectAnimator contentSY = ObjectAnimator.ofFloat(relativeContent, View.SCALE_Y, sS, sE);
            ObjectAnimator chatViewShow = null;
            // After a double click the chat view slides horizontally. On show it goes from 0 to
            // its width, moving off to the right. On hide it goes from its width to 0. Otherwise
            // its alpha goes the opposite way to the content's.
            if (doubleClick) {
                float tS = show ? 0 : chatView.getWidth();
                float endX = show ? chatView.getWidth() : 0;
                chatViewShow = ObjectAnimator.ofFloat(chatView, View.TRANSLATION_X, tS, endX);
            } else {
                chatViewShow = ObjectAnimator.ofFloat(chatView, View.ALPHA, aE, aS);
            }
            set.playTogether(beautyA, contentA, contentSX, contentSY, chatViewShow);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The callback runs first, so closeChat has reset the chat view before the
                    // flags change.
                    if (callback != null) {
                        callback.onCallback();
                    }
                    isAnimating = false;
                    // The end of a hide is the second gate of enterChat(). If the data are already
                    // there, the chat shows now.
                    if (!show) {
                        openChatAnimationOver=true;
                        enterChat();
                    }
                }
            });
            // onKeyDown ignores Back while this is true.
            isAnimating = true;
            set.start();
        }
    }

    @Click(R.id.txt_edit) void btnEditClick() {
        if (isConversationListOpen()) {
            handleConversationEdit();
        }
    }

    private void handleConversationEdit() {
        // isDelete true means edit mode is on now, so the label, colour and icon go back to "edit"
        // and the delete area animates closed. Otherwise they switch to "done" and it opens.
        boolean delete = adapterConversation.isDelete();
        int txtId = delete ? R.string.main_conv_edit : R.string.main_conv_done;
        int colorId = delete ? R.color.color_4 : R.color.txt_conv_edit_done;
        int resId = delete ? R.drawable.ic_conv_edit : R.drawable.ic_conv_edit_done;
        txtEdit.setText(txtId);
        txtEdit.setTextColor(getResources().getColor(colorId));
        viewEdit.setBackgroundResource(resId);
        animateToShowEdit(!delete);
    }

    private void animateToShowEdit(final boolean show) {
        int maxW = getResources().getDimensionPixelSize(R.dimen.item_conv_delete_out_w);
        // Animates the delete area width between 0 and the full delete width over 200 ms.
        int tS = show ? 0 : maxW;
        ValueAnimator anim = ValueAnimator.ofInt(tS, show ? maxW : 0);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                changeConversationDeleteWidth(width);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    animateToShowDeleteButton();
                } else {
                    adapterConversation.setDelete(false);
                    adapterConversation.notifyDataSetChanged();
                }
            }
        });
        // Delete mode is set before the animation in both directions, so rows have a delete area
        // to resize. When closing, it is turned off at the end.
        adapterConversation.setDelete(true);
        adapterConversation.notifyDataSetChanged();
        anim.start();
    }

    private void animateToShowDeleteButton() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        // Only rows currently attached to the list fade their delete icon in, and rows without one
        // are skipped.
        for (int i = 0; i < list_convers.getChildCount(); i++) {
            ImageView img_delete = (ImageView) list_convers.getChildAt(i).findViewById(R.id.img_delete);
            if (img_delete != null) {
                img_delete.setVisibility(View.VISIBLE);
                set.play(ObjectAnimator.ofFloat(img_delete, "alpha", 0, 1));
            }
        }
        set.start();
    }

    private void changeConversationDeleteWidth(int width) {
        // Resizes the delete area of every attached row on each animation frame, keeping the icon
        // hidden until the width animation ends.
        for (int i = 0; i < list_convers.getChildCount(); i++) {
            View view = list_convers.getChildAt(i);
            RelativeLayout relative_delete = (RelativeLayout) view.findViewById(R.id.relative_delete);
            ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
            if (relative_delete != null) {
                img_delete.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relative_delete.getLayoutParams();
                lp.width = width;
                relative_delete.setLayoutParams(lp);
            }
        }
    }

    @Click(R.id.linear_network) void networkDownClick() {
        // Opens the system settings screen.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    @Click(R.id.button_game) void buttonGameClick() {
        analyticsUtils.addSingleEvent("homepage_click_game_count");
        GameListActivity_.intent(context).start();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Click(R.id.button_setting) void buttonSettingClick() {
        analyticsUtils.addSingleEvent("homepage_click_setting_count");
        // The result comes back to onSetting.
        SettingActivity_.intent(this).startForResult(ReqCode.REQUEST_CODE_SETTING);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Click(R.id.img_beauty_entry) void buttonBeautyEntryClick() {
        if (!Utils.isFastDoubleClick()) {
            // The home views fade out while the beauty fragment is put into relative_root on the
            // back stack. beautyClose pops it.
            showOrHideBeautySetting(true);
            beautyFragment = new BeautyFragment_();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.relative_root, beautyFragment);
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.addToBackStack(null);
            // Unlike commit, this does not throw when the state has already been saved. Such a
            // commit may be lost if the state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    private void showOrHideBeautySetting(final boolean show) {
        // The animators go from aE to aS. Showing the settings fades the home views out (1 to 0)
        // and hiding fades them in (0 to 1).
        float aS = show ? 0 : 1, aE = show ? 1 : 0;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(ObjectAnimator.ofFloat(layoutTitle, View.ALPHA, aE, aS),
                ObjectAnimator.ofFloat(relativeContent, View.ALPHA, aE, aS),
                ObjectAnimator.ofFloat(imgBeautyEntry, View.ALPHA, aE, aS));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    // At the end of a show the faded views become GONE. A GONE beauty entry with
                    // the feature on is what isBeautySettingOpen checks for.
                    layoutTitle.setVisibility(View.GONE);
                    relativeContent.setVisibility(View.GONE);
                    imgBeautyEntry.setVisibility(View.GONE);
                } else {
                    showWeakBrightnessButton(P_MAIN);
                }
            }
        });
        // All three views are made visible before the animation so a fade-in can be seen.
        layoutTitle.setVisibility(View.VISIBLE);
        relativeContent.setVisibility(View.VISIBLE);
        imgBeautyEntry.setVisibility(View.VISIBLE);
        if (show) {
            // The weak-light buttons hide when the settings open and come back when they close.
            hideWeakBrightnessButton();
        }
        set.start();
    }

    @Click(R.id.img_weak_brightness_open) void buttonWeakBrightnessOpenClick() {
        showWeakBrightnessBackground(true);
        showWeakBrightnessButton(pagerMain.getCurrentItem());
    }

    @Click(R.id.img_weak_brightness_close) void buttonWeakBrightnessCloseClick() {
        showWeakBrightnessBackground(false);
        showWeakBrightnessButton(pagerMain.getCurrentItem());
    }

    private void showWeakBrightnessBackground(boolean isVisible) {
        if (isVisible) {
            // The two weak-light images are set the first time only.
            if (!isSetResource) {
                isSetResource = true;
                imgWeakBackgroundTitle.setImageResource(R.drawable.ic_weak_background_titlebar);
                imgWeakBackground.setImageResource(R.drawable.ic_weak_background);
            }
            imgWeakBackground.setVisibility(View.VISIBLE);
            imgWeakBackgroundTitle.setVisibility(View.VISIBLE);
        } else {
            imgWeakBackground.setVisibility(View.GONE);
            imgWeakBackgroundTitle.setVisibility(View.GONE);
        }
    }

    private void showWeakBrightAnimation() {
        // Loads the pulse animation for the open button and replays it from its end listener for
        // as long as weak light is detected.
        final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.weak_brightness_anim);
        set.setTarget(imgWeakBrightnessOpen);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isWeakBrightness) {
                    set.start();
                }
            }
        });
        set.start();
    }

    @OnActivityResult(ReqCode.REQUEST_CODE_SETTING)
    public void onSetting(int resultCode) {
        // Result code 101 from the settings screen means log out. It logs out of the TCP server
        // and clears the last user's info, then starts the register screen.
        if (resultCode == 101) {
            systemActions.logoutTcpServer();
            Utils.clearLastUserInfo();
            performLogout();
        }
    }

    @Click(R.id.button_add) void buttonAddClick() {
        analyticsUtils.addSingleEvent("homepage_click_add_friend_count");
        FindContactActivity_.intent(context).start();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Click(R.id.img_switch) void buttonContactsClick() {
        // Set before the page change, so onPageSelected does not count it as a swipe.
        isSwitchClick = true;
        // From either list page the switch returns to the centre page. From the centre it opens
        // contacts at slow scroll speed.
        if (isConversationListOpen() || isContactListOpen()) {
            String s = isContactListOpen() ? "contacts_return_icon"
                    : "message_table_return_click";
            analyticsUtils.addSingleEvent(s);
            backToMainView();
        } else {
            setCurrentPage(P_CONTACT, true, true);
            analyticsUtils.addSingleEvent("contacts_enter_icon");
        }
    }

    private void setCurrentPage(int page, boolean anim, boolean slow) {
        // Any open delete mode ends before the page moves.
        closeConversationEdit();
        // A factor of 3 slows the page scroll. delayToSetScrollDurationFactor puts it back to
        // normal 300 ms later, after the slow scroll has started.
        pagerMain.setScrollDurationFactor(slow ? 3.0 : 1.0);
        pagerMain.setCurrentItem(page, anim);

        delayToSetScrollDurationFactor();
    }

    @UiThread(delay = 300L)
    void delayToSetScrollDurationFactor() {
        pagerMain.setScrollDurationFactor(1.0);
    }

    private void closeConversationEdit() {
        if (adapterConversation.isDelete()) {
            handleConversationEdit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in this order: nothing during a home fade, then close an open chat,
            // then return from either list page, then close the beauty settings. On the bare home
            // page a double press is needed to leave. Keys other than Back go to the superclass.
            if (!isAnimating) {
                if (closable != null) {
                    closable.close(this, false);
                } else if (isConversationListOpen()) {
                    backToMainView();
                } else if ((isContactListOpen())) {
                    backToMainView();
                } else if (isBeautySettingOpen()) {
                    beautyClose();
                } else {
                    // The first press, or one more than 1000 ms after the last, only shows a
                    // toast. A press at 0 ms shows the toast, a press at 600 ms moves the task
                    // back, and a press at 1700 ms shows the toast again. The time is stored on
                    // every press.
                    if (fristBackKeyDown == 0 || System.currentTimeMillis() - fristBackKeyDown > TIME_PERIOD_MAX) {
                        app.toastShort(R.string.tips_press_to_exit);
                    } else {
                        // If this activity is not the task root, true is passed so the task still
                        // moves back. The value is then overwritten because the press is always
                        // consumed.
                        isConsumed = !isTaskRoot();
                        moveTaskToBack(isConsumed);
                    }
                    fristBackKeyDown = System.currentTimeMillis();
                    isConsumed = true;
                }
            }
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    private boolean isBeautySettingOpen() {
        // The beauty settings count as open when the feature is on and its entry icon is GONE.
        // Side pages also hide that icon, so onPause also checks for the centre page.
        return needBeautyEntry() && imgBeautyEntry.getVisibility() == View.GONE;
    }

    private boolean isBeautyOn() {
        return faceBeautySp.enable().get();
    }

    private boolean isMainCenter() {
        return pagerMain.getCurrentItem() == P_MAIN;
    }

    private boolean isConversationListOpen() {
        return pagerMain.getCurrentItem() == P_CONVERSATION;
    }

    private boolean isContactListOpen() {
        return pagerMain.getCurrentItem() == P_CONTACT;
    }

    private void backToMainView() {
        setCurrentPage(P_MAIN, true, true);
    }

    @Override protected void onResume() {

    	// The memory check, and the offline-message fetch after coming back from the background,
    	// run before super.onResume.
    	Utils.hasEnoughMemory(MAX_COUNT);
        if (mApp.wasInBackground) {
            conversationAction.getOfflineMessages();
        }
        super.onResume();
        // Clears the notifications shown by the push client.
        MiPushClient.clearNotification(getApplicationContext());
        resumeCount++;
        syncLocalWithServer();
        registerDetector();
        sendAnalyticsDatasToServer();
        chatView.setPause(false);
        // The first resume follows afterViews, which already set the camera up. Later resumes
        // restart the message service and camera and check the avatar. They also go back to the
        // centre page, animated only when the contacts page was open.
        if (resumeCount != 1) {
            MessageService_.intent(context).start();
             resumeCamera();
            boolean avatarChanged = !userInfoSp.avatarUrl().get().equals(currentAvatar);
            blurAvatarHandler.setAvatarChanged(avatarChanged);
            setCurrentPage(P_MAIN, isContactListOpen(), false);
        }
    }

    private void sendAnalyticsDatasToServer() {
        long lastTime = settingSP.analyticsDatasUploadTime().get();
        // Analytics are sent only when more than an hour (3,600,000 ms) has passed since the
        // stored upload time.
        if (System.currentTimeMillis() - lastTime > 60 * 60 * 1000) {
            analyticsUtils.sendEvents();
        }
    }

    @UiThread(delay = 300L)
    void delayToShowAllViews() {
        showOrHideAllViews(true, false);
    }

    @UiThread(delay = 1000L)
    void syncLocalWithServer() {
        // Runs one second after the call. Local contacts are uploaded at most once a minute per
        // activity instance, because the timestamp is only kept in a field. Server contacts load
        // until the stored flag says they have been loaded.
        systemActions.update(false, getClass().getName());
        if (System.currentTimeMillis() - lastUpdateLocalContacts > 60000) {
            contactActions.uploadLocalContacts();
            lastUpdateLocalContacts = System.currentTimeMillis();
        }
        if (!systemSp.serverContactLoaded().get()) {
            contactActions.loadContactsFromServer();
        }
    }

    @Override protected boolean needCamera() {
        return realTimeBackgroundSP.enable().get();
    }

    @Override
    protected void onDestroy() {
        // Stores the exit time, clears the running flags and all notifications, and unsubscribes
        // from events before the superclass teardown.
        timestampSp.exitTime().put(System.currentTimeMillis());
        SplashActivity.isRunning = false;
        isInMain = false;
        NotifyUtils_.getInstance_(this).cancelAllNotification();
        eventSender.unregister(this);
        super.onDestroy();
    }

    private void performLogout() {
        // The register screen starts first, and this activity finishes 500 ms later.
        RegisterActivity_.intent(context).start();
        delayToFinishThis();
    }

    @UiThread(delay = 500L)
    void delayToFinishThis() {
        finish();
    }

    @Override
    public void onPreviewFrame(HWVideoCodec.HWDecodeOut out) {
        if (out.darkness == 1) {
            if (!isWeakBrightness) {
            }
        } else {
            // Any frame that is not dark clears the weak-light flag. needWeakBrightness then turns
            // false, and the pulse animation stops after its current run.
            isWeakBrightness = false;
        }
    }

    @UiThread void detactweakBright() {
        // The button refresh is limited to the centre page. The pulse animation is restarted
        // either way.
        isWeakBrightness = true;
        if (isMainCenter()) {
            showWeakBrightnessButton(P_MAIN);
        }
        showWeakBrightAnimation();
    }

    @Override protected void onPause() {
        super.onPause();
        // A new call can be started again after the activity pauses.
        isCalling = false;
        chatView.setPause(true);
        audioHandler.stopPlay();
        // Beauty settings open on the centre page are closed on pause.
        if (isBeautySettingOpen() && isMainCenter()) {
            beautyClose();
        }
        if(mDetector != null)
        	mDetector.ungister();
        // When the whole app has left the foreground, the camera preview stops 600 ms later.
        if (!isAppOnForeground()) {
            delayToRemoveListener();
        }
    	Utils.autoCloseKeyboard(this, chatView);
        
    }

  private void registerDetector() {
	// The detector is made once and registered again on every resume. onPause unregisters it.
	if(mDetector == null)
    	mDetector = new PickupDetector( context);
	mDetector.register(this);
	}
  private PickupDetector mDetector;
    @UiThread(delay = 600L)
    void delayToRemoveListener() {
        cameraPreview.stopPreview();
    }

    @UiThread(delay = 300L)
    void initAfterViewDelay() {
        initAfterView();
    }

    @ViewInterfaceMethod
    public void beautyClose() {
        // Pops the beauty fragment added by buttonBeautyEntryClick, then fades the home views back
        // in.
        getSupportFragmentManager().popBackStack();
        beautyFragment = null;
        showOrHideBeautySetting(false);
    }

    @ViewInterfaceMethod
    public void beautyThinChange(int thin) {
        cameraPreview.setThin(thin);
    }

 
	@Override
	public void OnPickupDetected(boolean isPickingUp) {
		// Lifting the phone with no audio playing is ignored. Putting it down always passes, so
		// the speaker is switched back even after playback has ended.
		if( isPickingUp && ! audioHandler.isPlaying())
	    	return; // Ignore for now.
		 speakerHandler.changeSpeaker(isPickingUp, false);
		 mApp.onProximityChangedNeedPowerLock(isPickingUp);
	    		// The analytics label is only recorded while audio plays: earphone when the phone
	    		// is lifted, speaker when it is put down.
	    		if (  audioHandler.isPlaying()){
	    			 String s = isPickingUp ? "chat_sound_play_earphone"
					            : "chat_sound_play_speaker";
	            analyticsUtils.addSingleEvent(s);
	    	}
	}
	@ViewInterfaceMethod
    public void takePicture() {
        cameraPreview.takePicture();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// HARDKEYBOARDHIDDEN_NO means a hardware keyboard is available. Any other value, such as
		// undefined, leaves the chat view's setting unchanged.
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
			Utils.debug("HardKeyboard being connected.");
			chatView.setHardKeyboard(true);
		}else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			Utils.debug("HardKeyboard disconnected.");
			chatView.setHardKeyboard(false);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity opens the requested chat and game call like afterViews does. An intent
		// whose from Utils.isNull rejects is ignored.
		if (intent != null){
			String from = intent.getStringExtra("from");
			if(Utils.isNull(from)){
				return;
			}
			enterChat(from);
			requestGameCall(intent);
		}

	}

	private class SlideBarFlipListener implements SlideBarBaseView.onSlideBarBaseViewFlipListener {

		@Override
		public void onFlip(int index, String mChar) {
			txt_category.setVisibility(View.VISIBLE);
			txt_category.setText(mChar);

			// Positions found once are cached per letter. A letter with no match (-1) is neither
			// cached nor scrolled to.
			Integer indexInList = positionsCache.get(mChar);
			if (indexInList != null) {
				list_contacts.setSelection(indexInList);
			} else {
				if (adapterContact.getData() != null) {
					indexInList = adapterContact.findIndexOf(mChar);
					if (indexInList != -1) {
						// The adapter index does not count header rows, so they are added before
						// selecting. For one header, a letter found at adapter index 4 selects
						// list position 5.
						indexInList += list_contacts.getHeaderViewsCount();
						positionsCache.put(mChar, indexInList);
						list_contacts.setSelection(indexInList);
					}
				}
			}
		}

		@Override
		public void onFlipUp() {
			// Hides the letter bubble when the finger lifts, then logs two slide events: one with
			// the phone code and mobile as its label, and a plain one.
			txt_category.setVisibility(View.GONE);
			googleAnalyticsUtils.sendEvent("UI",
					"CONTACTS_SLIDE", userInfoSp.phoneCode().get() + "-"
							+ userInfoSp.mobile().get(), 1L);
			analyticsUtils.addSingleEvent("contacts_starboard_work");
		}
	}
}
